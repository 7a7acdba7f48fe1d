/*
 * Collects what is needed to open a formal account for one customer and submits it through
 * CustomerActionProvider. The launching intent supplies the customer id and name, function info,
 * and an OpenAccountInfoVO whose display and input lists feed two list adapters. The user picks a
 * customer type in a child activity and may attach photos from the camera or the gallery. Each
 * photo is compressed on a worker thread and added to a shared attachment list of at most ten
 * entries. submit checks required inputs, builds ParamItems and calls the provider, whose outcome
 * comes back through handleMessage, which either closes the screen with a result or shows an error
 * toast.
 */
package wa.android.crm.customer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PicCompressUtil;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.customer.data.BaseCustomTypeVO;
import wa.android.crm.customer.dataprovider.CustomerActionProvider;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.nc631.message.activity.NewMessagePhotoDetailActivity;
import wa.android.nc631.message.view.YYAttachmentListView;
import wa.android.uploadattachment.data.AttachmentShowVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.vo.OpenAccountInfoVO;
import wa.android.yonyoucrm.vo.PreFabricatedDisplayInfoVO;

public class CustomerAccountActivity extends BaseActivity implements
		Handler.Callback {

	/**
	 * Customer id from the "id" extra; it is sent with the submission and returned to the caller
	 * on success.
	 */
	private String objID;
	private TextView titleText;
	private String cusname;
	private Button backButton;
	private Button submitBtn;
	/**
	 * Read from the "funinfo" extra and passed unchanged to createCustomerAccount.
	 */
	private ArrayList<FunInfoVO> listf;
	private EditText note;
	private CustomerActionProvider dp;
	private ListView editListView;
	private ListView showListView;
	/**
	 * Its display list is shown read-only and also sent as parameters; its input list backs the
	 * editable rows.
	 */
	private OpenAccountInfoVO openAccountInfoVO;
	private TextView custypeView;
	public static final int GET_CUS_TYPE = 33;
	private YYAttachmentListView attachmentView;
	/**
	 * Stays null until a type is returned under GET_CUS_TYPE, and submit sends nothing while it is
	 * null.
	 */
	private BaseCustomTypeVO custype;
	/**
	 * Built with this activity as callback, so provider messages are delivered to handleMessage.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Filled on the worker thread through updateAttformResult, shown in attachmentView and sent
	 * whole on submit.
	 */
	private ArrayList<AttachmentShowVO> attachmentlist = new ArrayList<AttachmentShowVO>();
	/**
	 * fileName and filePath together name the image being processed; filePath ends in "/" so plain
	 * concatenation forms the full path.
	 */
	private String fileName;
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_account);
		// initData must run first because initView's adapters read openAccountInfoVO.
		initData();
		initView();
	}

	private void initView() {
		// updateAttformResult sets the dialog back to cancelable after an image is added.
		progress.setCancelable(false);
		titleText = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		RelativeLayout typeLayout = (RelativeLayout) findViewById(R.id.cus_account_type);
		custypeView = (TextView) findViewById(R.id.cus_account_type_text);
		titleText.setText(cusname);
		note = (EditText) findViewById(R.id.account_note);
		attachmentView = (YYAttachmentListView) findViewById(R.id.account_attachment);
		backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomerAccountActivity.this.finish();

			}
		});

		submitBtn = (Button) this
				.findViewById(R.id.tasktitlepanel_rightBtn);
		// The right title button is restyled as a text-only submit button.
		submitBtn.setBackgroundResource(0);
		submitBtn.setText("提交");
		submitBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		submitBtn.setPadding(2, 0, 2, 0);
		submitBtn.setTextColor(Color.parseColor("#666666"));
		submitBtn.setVisibility(View.VISIBLE);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		showListView = (ListView) findViewById(R.id.show_list);
		showListView.setAdapter(new ShowListViewAdapter(this, openAccountInfoVO
				.getPrefabricateddisplayinfolist()));

		editListView = (ListView) findViewById(R.id.edit_list);
		editListView.setAdapter(new EditListViewAdapter(this, openAccountInfoVO
				.getPrefabricatedinputinfolist()));

		typeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerAccountActivity.this,
						CustomerTypeListActivity.class);
				// The current type id goes to the picker only once a type has been chosen.
				if (custype != null)
					intent.putExtra("cusid", custype.getId());
				startActivityForResult(intent, GET_CUS_TYPE);

			}
		});

	}
	// 处理图片条目的点击
			private void handlePicItemClick(int position) {
				ArrayList<AttachmentShowVO> pics = attachmentView.getPics();
				// The last entry acts as the add button and opens the source chooser; any other
				// position opens a preview.
				if (position != pics.size() - 1) {
					ArrayList<AttachmentShowVO> tempPics = new ArrayList<AttachmentShowVO>();
					// tempPics holds the same AttachmentShowVO objects as pics, so the content
					// reset below also applies to the entries sent with the preview intent.
					tempPics.addAll(pics);
					for (AttachmentShowVO vo : tempPics) {
						vo.setAttachmentContent("");
					}
					// 预览图片
					Intent intent = new Intent();
					intent.putExtra("position", position);
					intent.putExtra("pics", pics);
					intent.setClass(this, NewMessagePhotoDetailActivity.class);
					startActivityForResult(intent, 30);
				} else {
					final String[] items = new String[] { getString(R.string.takePhoto),
							"照片" };
					new AlertDialog.Builder(this).setTitle(
							getString(R.string.uploadAttachment))
							.setItems(items, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The choice is matched by item text: the gallery starts a
									// pick under request code 10, and the other item launches the
									// camera.
									if (items[which].equals("照片")) {
										Intent intent = new Intent(Intent.ACTION_PICK);
										intent.setType("image/*");
										startActivityForResult(intent, 10);
									} else if (items[which]
											.equals(getString(R.string.takePhoto))) {
										handleCamera();
									}
									dialog.dismiss();
								}
							}).setPositiveButton(com.yonyou.utils.R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}

			}
	
	// 拍照
			private void handleCamera() {
				// 获取SDCard状态
				String state = Environment.getExternalStorageState();
				// 判断SDCard是否存在
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					
					// The target path is stored in fields before launch because the camera result
					// carries no path, and handlePic reads these fields when request code 3
					// returns.
					filePath = Environment.getExternalStorageDirectory() + "/myImage/";
					// 根据文件地址创建文件
					File file = new File(filePath);
					if (!file.exists()) {
						file.mkdirs();
					}
					// 设置Action为拍照
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					fileName = createFileName();
					// 创建文件夹并创建文件
					File file1 = new File(file, fileName);
					Uri uri = Uri.fromFile(file1);
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, 3);
				} else{
					toastMsg(R.string.noSDCard);
				}
			}

			@SuppressLint("SimpleDateFormat")
			public static String createFileName() {
				// 创建照片的名称
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				String fileName = dateFormat.format(date);
				return fileName + ".jpg";
			}

	

	private void initData() {
		Intent intent = getIntent();
		objID = intent.getStringExtra("id");
		cusname = intent.getStringExtra("cusname");
		listf = (ArrayList<FunInfoVO>) intent.getSerializableExtra("funinfo");
		openAccountInfoVO = (OpenAccountInfoVO) intent
				.getSerializableExtra("openaccountinfo");

		dp = new CustomerActionProvider(this, handler);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Codes come from the provider: -10 is a network error, 0 is success, and 9 and 10 carry
		// an exception map under different keys.
		switch (msg.what) {

		case -10:
			toastMsg(getResources().getString(R.string.net_error));
			progress.dismiss();
			break;
		case 0:
			progress.dismiss();
			toastMsg("提交成功");
			Intent i = new Intent();
			i.putExtra("objectid", objID);
			i.putExtra("isofficial", "isofficial");
			// The caller gets result code 1 with the object id and an "isofficial" marker.
			setResult(1, i);
			finish();
			break;
		case 9:
			Map<String, Object> sur = (Map<String, Object>) msg.obj;
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) sur
					.get("exception");
			// Only the first message of the list is shown.
			toastMsg(ex.getMessageList().get(0));
			progress.dismiss();
			break;
		case 10:
			Map<String, Object> surflag = (Map<String, Object>) msg.obj;
			ExceptionEncapsulationVO flagException = (ExceptionEncapsulationVO) surflag
					.get("flagexception");
			toastMsg(flagException.getFlagmessageList().get(0));
			progress.dismiss();
			break;
		}
		return false;
	}

	/**
	 * 提交开户的信息
	 */
	private void submit() {
		// Order is: check required inputs, add edited values, add display values, then require a
		// customer type before sending.
		progress.show(false);
		ArrayList<ParamItem> paramItems = new ArrayList<ParamItem>();

		EditListViewAdapter editListViewAdapter = (EditListViewAdapter) editListView
				.getAdapter();
		List<EditListViewAdapter.ViewHolder> viewHolders = editListViewAdapter.getViewHolders();
		for (EditListViewAdapter.ViewHolder viewHolder : viewHolders) {
			// "Y" in isEmpty marks a required row; an empty or whitespace-only value shows its
			// label with the must-input text and aborts.
			if ("Y".equals(viewHolder.isEmpty)) {
				if (viewHolder.editText.getText() == null
						|| viewHolder.editText.getText().toString().trim()
								.equals("")) {
					toastMsg(viewHolder.textView.getText()
							+ getResources().getString(R.string.mustinput));
					progress.dismiss();
					return;
				}
			}
			// Values are sent untrimmed, and optional blank rows are still sent as empty strings.
			ParamItem paramItem = new ParamItem(viewHolder.itemKey,
					viewHolder.editText.getText().toString());
			paramItems.add(paramItem);
		}

		List<PreFabricatedDisplayInfoVO> displayInfoVOs = openAccountInfoVO
				.getPrefabricateddisplayinfolist();
		for (PreFabricatedDisplayInfoVO displayInfoVO : displayInfoVOs) {
			ParamItem paramItem = new ParamItem(displayInfoVO.getKey(),
					displayInfoVO.getValue());
			paramItems.add(paramItem);
		}

		if (custype == null) {
			ToastUtil.toast(this, "请选择客户类型");
			progress.dismiss();
		} else {
			// The type id and the customer name are added under the keys pk_custclass and name.
			ParamItem paramItem = new ParamItem("pk_custclass", custype.getId());
			ParamItem paramItem1 = new ParamItem("name", cusname);
			paramItems.add(paramItem);
			paramItems.add(paramItem1);

			// The outcome arrives later through the handler in handleMessage, which dismisses the
			// progress dialog.
			dp.createCustomerAccount(objID, listf, attachmentlist, note.getText()
					.toString(), paramItems);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode);

		// A cancelled pick returns here, before its null data is read.
		if (resultCode == RESULT_CANCELED)
			return;

		switch (requestCode) {

		case 3:
			// The camera result relies on filePath and fileName set by handleCamera.
			handlePic();

			break;
		case 10:
			String picturePath;
			Uri selectedImage = data.getData();
			// A file URI gives the path directly; a content URI is looked up through the
			// MediaStore DATA column.
			if ("file".equals(selectedImage.getScheme())) {// 当标识为file时
				picturePath = data.getData().getPath();
			} else {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (cursor == null)
					break;
				boolean found = cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				// With no row or no such column picturePath is null, and the break below drops the
				// pick silently.
				picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
				cursor.close();
			}
			if (picturePath == null)
				break;
			File file = new File(picturePath);
			fileName = file.getName();
			// The path is split into name and parent-with-slash so handlePic can rebuild it by
			// concatenation.
			filePath = file.getParent() + "/";

			handlePic();
			break;

		case GET_CUS_TYPE:
			custype = (BaseCustomTypeVO) data.getSerializableExtra("custype");
			custypeView.setText(custype.getName());
			break;
		}
	}
	
	/**
	 * The progress dialog is shown on the UI thread, then the file is checked and compressed on a
	 * new thread; if no regular file exists at the path, only the dialog is dismissed.
	 */
	private void handlePic() {
		progress.setCancelable(false);
		progress.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				File file1 = new File(filePath + fileName);
				System.out.println(file1.getAbsolutePath());
				if (file1.exists() && !file1.isDirectory()) {
					String fileStr = "";
					try {
						// Compression rewrites the image in place; if it throws, the attachment
						// content stays as the empty string.
						fileStr = createCompressFile(fileName, filePath);// 创建一个压缩文件
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The file is read again after the rewrite, so path and length describe the
					// compressed image.
					File file = new File(filePath + fileName);
					System.out.println(file.length());
					AttachmentShowVO attachmentcam = new AttachmentShowVO();
					attachmentcam.setAttachmentPath(file.getPath());
					attachmentcam.setAttachmentName(file.getName());
					attachmentcam.setAttachmentContent(fileStr);
					String f = file.getName();
					if (f.contains(".")) {
						// The type is the text after the last dot, e.g. "photo.jpg" gives "jpg"; a
						// name without a dot leaves the type unset.
						String type = f.substring(f.lastIndexOf('.') + 1);
						attachmentcam.setAttachmentType(type);
					}
					updateAttformResult(attachmentcam);
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progress.dismiss();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Called on the worker thread; the list changes there and view updates run on the UI thread.
	 * Once ten attachments exist, further images are dropped and only the dialog is dismissed.
	 */
	private void updateAttformResult(AttachmentShowVO attachment) {

		if (attachmentlist.size() < 10) {
			attachmentlist.add(attachment);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					attachmentView.setData(attachmentlist, null, handler);
					progress.dismiss();
					progress.setCancelable(true);
				}
			});
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progress.dismiss();
				}
			});
		}
	}
	
	private String createCompressFile(String fileName, String filePath) {
		// 只读取图片尺寸
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the image bounds and loads no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath + fileName, opts);
		// 得到当前手机的分辨率，压缩比例时会用到
		WindowManager wm = (WindowManager) this
				.getSystemService(WINDOW_SERVICE);
		int windowH = wm.getDefaultDisplay().getHeight();
		int windowW = wm.getDefaultDisplay().getWidth();
		// 根据分辨率得到压缩比例
		int imageHeight = opts.outHeight;
		int imageWidth = opts.outWidth;
		// scaleX divides heights and scaleY divides widths. Example: a 4000-high by 3000-wide
		// image on a 1920 by 1080 screen gives 2 and 2, so scale is 2. If either ratio is 1 or
		// less, scale stays 1.
		int scaleX = imageHeight / windowH;
		int scaleY = imageWidth / windowW;
		int scale = 1;
		if ((scaleX > 1) && (scaleY > 1)) {
			if (scaleX > scaleY) {
				scale = scaleX;
			} else {
				scale = scaleY;
			}
		}
		opts.inSampleSize = scale;
		opts.inJustDecodeBounds = false;
		// The second decode loads pixels, reduced by inSampleSize.
		Bitmap photobit = BitmapFactory.decodeFile(filePath + fileName, opts);
		FileOutputStream out = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(2 * 1024);
			// The bitmap is written back over the source file as JPEG at quality 100.
			photobit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			out = new FileOutputStream(filePath + fileName);
			out.write(baos.toByteArray());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The returned string, built by PicCompressUtil from the rewritten file and the screen
		// width, becomes the attachment content in handlePic.
		return PicCompressUtil.getCompressBitmap(filePath + fileName,
				fileName, windowW);
	}



}
