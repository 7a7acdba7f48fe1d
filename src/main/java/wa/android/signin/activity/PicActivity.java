package wa.android.signin.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * Shows one sign-in photo: "currentpos" (counted from 1) of the paths in "picpathlist". Deleting it
 * returns its index in the list (counted from 0) as "posDelete".
 */
public class PicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic);
		setCommonTitle(R.string.pic_title);
		final int index = getIntent().getIntExtra("currentpos", 1) - 1;
		List<String> paths = (List<String>) getIntent().getSerializableExtra("picpathlist");
		((ImageView) findViewById(R.id.pic_image)).setImageBitmap(BitmapFactory.decodeFile(paths.get(index)));
		findViewById(R.id.pic_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("posDelete", index));
				finish();
			}
		});
	}
}
