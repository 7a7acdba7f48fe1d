/*
 * Shows one Base64-encoded picture in a zoomable view and can first save the decoded bytes to a
 * file. onCreate takes the Base64 text from one of two places. When fromWhere says
 * MarketPhotoActivity, it reads the shared temp-data container under the key passed as TEMP_TRANS.
 * Otherwise it reads the "content" extra. initView then decodes the text once and uses that one
 * byte array for both the file write and the bitmap. The temp container is shared static state, so
 * onDestroy clears it only when the activity is finishing.
 */
package wa.android.task.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import wa.android.constants.TempStaticDataContainerForTransmit;
import wa.android.module.v63task.R;
import wa.android.task.view.ZoomImageView;

public class PicDetaiActivity extends BaseTaskActivity {
	
	private Button title_common_leftBtn;
	private TextView  title_common_title;
	String content = "";
	private ZoomImageView pic_view;
	private String savepicName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_detai);
		Intent intent = getIntent();
		String fromWhere = intent.getStringExtra("fromWhere");
		savepicName = intent.getStringExtra("savepic_name");
		// The constant is compared first, so a missing fromWhere extra (null) simply takes the
		// else branch.
		if("MarketPhotoActivity".equals(fromWhere)){
			String transKey = intent.getStringExtra(TempStaticDataContainerForTransmit.TEMP_TRANS);
			// content must hold Base64 text before initView runs, because initView decodes it
			// without any check.
			content = (String) TempStaticDataContainerForTransmit.getTempData(transKey);
		}else{
			content = intent.getStringExtra("content");
		}
		initView();
	}

	private void initView() {
		pic_view = (ZoomImageView) findViewById(R.id.pic_view);
		byte[] data = Base64.decode(content, Base64.DEFAULT);//将字符串转换成Byte数组
		// A file is written only when the caller passed a non-empty savepic_name; otherwise the
		// picture is only shown.
		if(!TextUtils.isEmpty(savepicName)){
			String filepath = Environment.getExternalStorageDirectory()+ "/myImage/";
	     	File dirFile = new File(filepath);
	        if(!dirFile.exists()){
	          // mkdirs also creates any missing parent directories of myImage.
	          dirFile.mkdirs();
	        }
			File file = new File(dirFile,savepicName);
			try {
				// The canonical-path prefix test keeps the write inside myImage. For example, a
				// name such as "../x.png" resolves outside dirFile, fails the test, and nothing is
				// written.
				if (file.getCanonicalPath().startsWith(dirFile.getCanonicalPath() + File.separator)) {
					FileOutputStream fos  = new FileOutputStream(file);
					try {
						fos.write(data,0,data.length);
						fos.flush();
					} finally {
						// Closing in finally releases the stream even when write or flush throws;
						// that exception still reaches the catch blocks below.
						fos.close();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch(ActivityNotFoundException e){
				e.printStackTrace();
				toastMsg(R.string.typetopc);
			}
		}
       
		pic_view.setVisibility(View.VISIBLE);
		// decodeByteArray returns null when the bytes are not a decodable image.
		Bitmap bitMap = BitmapFactory.decodeByteArray(data, 0, data.length);//将Byte数组转换成Bitmap
		pic_view.setImageBitmap(bitMap);
		
		
		title_common_leftBtn = (Button)findViewById(R.id.title_common_leftBtn); 
		title_common_leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		title_common_title = (TextView)findViewById(R.id.title_common_title); 
		title_common_title.setVisibility(View.VISIBLE);
		title_common_title.setText("图片详情");
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared temp data is cleared when the screen is left, whichever way the picture
		// arrived. A screen made again (e.g. on rotation) still reads its picture from it.
		if (isFinishing())
			TempStaticDataContainerForTransmit.clearTempData();
	}
}
