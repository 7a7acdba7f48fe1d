package wa.android.crm.customer.activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.constants.TempStaticDataContainerForTransmit;
import wa.android.libs.commonform.data.AttachmentVO;
import wa.android.module.v63task.R;
import wa.android.task.activity.PicDetaiActivity;
import wa.android.task.adapter.PicGridViewAdapter;

/**
 * The pictures of a form's photo field in a grid (those not flagged "Y" for deletion). A picture
 * opens full size; going back hands the list back with result 888 and the field's itemkey.
 */
public class MarketPhotoActivity extends BaseActivity {

	private ArrayList<AttachmentVO> pics;
	private ArrayList<String> contents = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_photos);
		pics = TempStaticDataContainerForTransmit.getTempData(
				getIntent().getStringExtra(TempStaticDataContainerForTransmit.TEMP_TRANS));
		for (AttachmentVO pic : pics) {
			if (!"Y".equals(pic.getFlag())) {
				contents.add(TextUtils.isEmpty(pic.getFilecontent())
						? fileContent(new File(pic.getPath(), pic.getFilename())) : pic.getFilecontent());
			}
		}
		findViewById(R.id.titlePanel_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.titlePanel_rightBtn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titlePanel_titleTextView)).setText(getIntent().getStringExtra("title"));
		GridView grid = (GridView) findViewById(R.id.task_photo_grid);
		PicGridViewAdapter adapter = new PicGridViewAdapter(this, new ArrayList<>(), new ArrayList<>());
		adapter.setPicList(contents);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TempStaticDataContainerForTransmit.setTempData("picdetail", contents.get(position));
				Intent intent = new Intent(MarketPhotoActivity.this, PicDetaiActivity.class);
				intent.putExtra("fromWhere", "MarketPhotoActivity");
				intent.putExtra(TempStaticDataContainerForTransmit.TEMP_TRANS, "picdetail");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		TempStaticDataContainerForTransmit.setTempData("pics", pics);
		setResult(888, new Intent().putExtra("itemkey", getIntent().getStringExtra("itemkey")));
		finish();
	}

	private static String fileContent(File file) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
