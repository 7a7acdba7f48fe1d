package wa.android.crm.customer.activity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.Base64;
import wa.android.constants.TempStaticDataContainerForTransmit;
import wa.android.crm.commonform.util.ReadUtil;
import wa.android.crm.customer.adapter.MarkerGridViewAdapter;
import wa.android.crm.customer.data.PicDetailVO;
import wa.android.crm.customer.dataprovider.MarketingCamDetailProvider;
import wa.android.libs.commonform.data.AttachmentVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.util.PhotoHandler;
import wa.android.module.v63task.R;
import wa.android.task.activity.PicDetaiActivity;

/**
 * The pictures of a form's photo field in a grid (those not flagged "Y" for deletion): the add cell
 * takes a photo (scaled down by PhotoHandler unless isCompress is false), a picture's badge removes
 * it, a picture opens full size. On the field's first opening (isClicked "0") the stored pictures of
 * its fileid come first. Going back hands the list back with result 888 and the field's itemkey: a
 * removed stored picture stays in it flagged "Y", a removed new one leaves it. With isCanDel false
 * (a detail's photo row) it only shows them.
 */
public class MarketPhotoActivity extends BaseActivity implements MarkerGridViewAdapter.OnGridClick, Handler.Callback {

	private static final int REQUEST_PHOTO = 1;

	private ArrayList<AttachmentVO> pics;
	private List<AttachmentVO> shown = new ArrayList<AttachmentVO>();
	private MarkerGridViewAdapter adapter;
	private String filePath;
	private String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_photos);
		Intent intent = getIntent();
		pics = TempStaticDataContainerForTransmit.getTempData(intent.getStringExtra(TempStaticDataContainerForTransmit.TEMP_TRANS));
		findViewById(R.id.titlePanel_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.titlePanel_rightBtn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titlePanel_titleTextView)).setText(intent.getStringExtra("title"));
		// at most five pictures, the adapter's own default
		adapter = new MarkerGridViewAdapter(this, shown, 5, intent.getBooleanExtra("isCanDel", true));
		MarkerGridViewAdapter.setOnGridClick(this);
		((GridView) findViewById(R.id.task_photo_grid)).setAdapter(adapter);
		showPics();
		String fileid = intent.getStringExtra("fileid");
		if ("0".equals(intent.getStringExtra("isClicked")) && !TextUtils.isEmpty(fileid)) {
			ElementDataVO item = (ElementDataVO) intent.getSerializableExtra("viewAttribute");
			item.setDefaultValue(fileid);
			new MarketingCamDetailProvider(this, new Handler(this), 100).getMarketingPicZipList(
					intent.getStringExtra("mainid"), (FunInfoVO) intent.getSerializableExtra("funinfo"), item);
		}
	}

	/** The stored pictures (message 7), before the list's own. */
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 7) {
			List<AttachmentVO> stored = new ArrayList<AttachmentVO>();
			for (PicDetailVO pic : (List<PicDetailVO>) msg.obj) {
				AttachmentVO vo = new AttachmentVO();
				vo.setFileid(pic.getFileid());
				vo.setFilename(pic.getFilename());
				vo.setFilecontent(pic.getZipcontent());
				stored.add(vo);
			}
			pics.addAll(0, stored);
			showPics();
		}
		return true;
	}

	private void showPics() {
		shown.clear();
		for (AttachmentVO pic : pics) {
			if (!"Y".equals(pic.getFlag())) {
				if (TextUtils.isEmpty(pic.getFilecontent())) {
					pic.setFilecontent(Base64.encodeBase64(ReadUtil.writeToXml(pic.getPath() + pic.getFilename())));
				}
				shown.add(pic);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void imgClick(int position, List<AttachmentVO> attachmentVOList) {
		if (position == attachmentVOList.size()) {
			takePhoto();
			return;
		}
		TempStaticDataContainerForTransmit.setTempData("picdetail", attachmentVOList.get(position).getFilecontent());
		Intent intent = new Intent(this, PicDetaiActivity.class);
		intent.putExtra("fromWhere", "MarketPhotoActivity");
		intent.putExtra(TempStaticDataContainerForTransmit.TEMP_TRANS, "picdetail");
		startActivity(intent);
	}

	@Override
	public void imgDelClick(int position, List<AttachmentVO> attachmentVOList) {
		AttachmentVO pic = attachmentVOList.get(position);
		if (TextUtils.isEmpty(pic.getFileid())) {
			pics.remove(pic);
		} else {
			pic.setFlag("Y");
		}
		showPics();
	}

	private void takePhoto() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			toastMsg(R.string.noSDCard);
			return;
		}
		filePath = Environment.getExternalStorageDirectory() + "/myImage/";
		new File(filePath).mkdirs();
		fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath, fileName)));
		startActivityForResult(intent, REQUEST_PHOTO);
	}

	/** A taken photo joins the list as a new picture (no file id), as the photo field makes it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK) {
			return;
		}
		try {
			File file = new File(filePath, fileName);
			if (getIntent().getBooleanExtra("isCompress", true)) {
				file = new PhotoHandler().handlerPhoto(this, filePath, fileName);
			}
			AttachmentVO pic = new AttachmentVO();
			pic.setFileid("");
			pic.setPath(filePath);
			pic.setFilename(fileName);
			pic.setFilesize(file.length() / 1024 + "");
			pic.setFiletype(".jpg");
			pics.add(pic);
			showPics();
		} catch (IOException e) {
			toastMsg(R.string.storePhotoFailed);
		}
	}

	@Override
	public void onBackPressed() {
		TempStaticDataContainerForTransmit.setTempData("pics", pics);
		setResult(888, new Intent().putExtra("itemkey", getIntent().getStringExtra("itemkey")));
		finish();
	}
}
