/*
 * A form field that collects photo attachments for one record and shows how many there are on the
 * right of its row. When the form is editable, a click starts a location fix that is
 * reverse-geocoded into an address string. The same click then either asks whether to take a photo
 * or pick one from the gallery, or, once the field has photos, opens MarketPhotoActivity with the
 * list handed over through a shared static container. Results come back through
 * processResultIntent, which either stores one new picture through handlePic or replaces the list
 * with the one the photo screen returns. getValue gives the form the list and the default value as
 * a FieldValue2File.
 */
package wa.android.crm.commonform.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.poisearch.PoiResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.constants.TempStaticDataContainerForTransmit;
import wa.android.crm.commonform.filed.AbsFieldValue;
import wa.android.crm.commonform.filed.FieldValue2File;
import wa.android.crm.customer.activity.MarketPhotoActivity;
import wa.android.crm.customer.data.PicDetailVO;
import wa.android.crm.customer.dataprovider.MarketingCamDetailProvider;
import wa.android.libs.commonform.data.AttachmentVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.location.MapUtil;
import wa.android.libs.util.PhotoHandler;
import wa.android.yonyoucrm.R;

@SuppressLint("ShowToast")
public class CFPhotoView extends AbsCommonFormView implements View.OnClickListener{
	private View rootView = null;
	private ImageView iconView = null;
	private TextView textView = null;
	private TextView textRightView = null;
	private Context context = null;
	/**
	 * Chooses what a click does: false opens the source dialog, true opens the photo screen.
	 * handlePic, setDefaultValue, setSameValue and setMapValue set it.
	 */
	private boolean isHavePhoto = false;
	/**
	 * Set when a source is picked, so processResultIntent knows whether to read a camera shot at
	 * filePath/fileName or a gallery Uri.
	 */
	private boolean isTakePhoto;
	private AttachmentVO newAttachItem = null;
	private ArrayList<AttachmentVO> photoList = new ArrayList<AttachmentVO>();
	private String mainid;
	private Handler handler;
	private MarketingCamDetailProvider detailProvider;
	private FunInfoVO funInfo;
	private ElementDataVO viewAttribute;
	private String filePath;
	private String value;
	private String title;
	/**
	 * Stays "0" until the photo screen returns a list with result code 888, then becomes "1"; it
	 * is passed back to that screen as an extra.
	 */
	private String isClicked = "0";
	/**
	 * -1 means no count is known yet. The remote list, the returned list or the local list size
	 * can each set it.
	 */
	public int photoCount = -1;
	AMapLocationClient mlocationClient;
	MapUtil mapUtil;
	private double latitude;
	private double longitude;
	/**
	 * Stays empty until a reverse geocode succeeds.
	 */
	String formatAddress="";	
	/**
	 * When true, no remote list is fetched and setMapValue shows the local count itself.
	 */
	private boolean isCache;

	public CFPhotoView(Context context, ElementDataVO viewAttribute) {
		super(context, viewAttribute);
		this.context = context;
		this.viewAttribute = viewAttribute;
		initView(context);		
	}

	public CFPhotoView(Context context, ElementDataVO viewAttribute,FunInfoVO funInfo,String mainid,boolean isCache) {
		super(context, viewAttribute);
		this.context = context;
		this.funInfo = funInfo;
		this.mainid = mainid;
		this.viewAttribute = viewAttribute;
		this.isCache = isCache;
		initView(context);
	}

	private void initView(Context context) {
		photoCount = -1;
		rootView = inflate(context, R.layout.layout_cf_view_file, null);
		textView = (TextView) rootView.findViewById(R.id.cf_view_left);
		textRightView = (TextView) rootView.findViewById(R.id.cf_view_right);
		iconView = (ImageView) rootView.findViewById(R.id.cf_view_right_icon);		
		iconView.setBackgroundResource(R.drawable.icon_takephoto_selector);
		iconView.setVisibility(View.GONE);
		addView(rootView);
		rootView.setOnClickListener(this);
		// The listener is removed again when the form is not editable, so taps on the row do
		// nothing.
		if (!isEdit()) {
			rootView.setOnClickListener(null);
		}
		
		// The handler is built before the provider because the provider reports to it.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {

				// Message 7 from the provider carries the remote picture list. Its size becomes
				// photoCount, the shown count.
				switch (msg.what) {
					case 7:
						List<PicDetailVO> picList = (List<PicDetailVO>) msg.obj;
						if (picList != null) {
							int num = picList.size();
							photoCount = num;
							textRightView.setText(num + "");
						}
						break;
				}
				return false;
			}
		});
		
		// The first constructor leaves funInfo null, so it never fetches. A fetched count arrives
		// later as message 7 and overwrites whatever count is shown at that time.
		if(!isCache&&funInfo!= null){
			detailProvider = new MarketingCamDetailProvider((BaseActivity)context, handler, 100);
			detailProvider.getMarketingPicZipList(mainid, funInfo, viewAttribute);
		}
		

	}
	public void processResultIntent(Intent data,int resultCode) {
		super.processResultIntent(data);
		// RESULT_OK is a camera or gallery result. Code 888 is the photo screen returning, and it
		// is matched on itemkey so that other photo fields on the same form ignore it.
		if (resultCode == Activity.RESULT_OK) {
			// With no mounted external storage the result is only logged and then dropped.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Log.v("TestFile", "SD card is not avaiable/writeable right now.");
			} else if(isTakePhoto){
				handlePic();
			}else{
				Uri selectedImage = data.getData();
				String picturePath;
				// A file Uri gives its path directly. Any other Uri is looked up through the
				// MediaStore DATA column, and a missing column leaves the path null.
				if("file".equals(selectedImage.getScheme())){
					picturePath = data.getData().getPath();
				}else{
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = context.getContentResolver().query(
							selectedImage, filePathColumn, null, null, null);
					try {
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
					} finally {
						cursor.close();
					}
				}
				// A picture the provider gives no file path for cannot be stored, so the user
				// gets the message of a failed store.
				if (picturePath == null) {
					Toast.makeText(context, context.getString(R.string.storePhotoFailed), Toast.LENGTH_SHORT).show();
					return;
				}
			
				// For example, "/sdcard/DCIM/a.jpg" gives fileName "a.jpg" and filePath
				// "/sdcard/DCIM/". The trailing slash matters because handlePic passes the two
				// parts separately.
				File file = new File(picturePath);
				fileName = file.getName();
				filePath = file.getParent()+"/";
				handlePic();
			}
		}else if(resultCode==888&&getItemKey().equals(data.getStringExtra("itemkey"))){
			// The list is replaced, not merged. photoCount counts only entries whose flag is not
			// "Y". For example, three entries with one flagged "Y" show 2.
			photoList = (ArrayList<AttachmentVO>) TempStaticDataContainerForTransmit.getTempData("pics");
			isClicked = "1";
			// An empty returned list leaves the shown count as it was.
			if(photoList.size()>0){
				photoCount=0;
				for (int i = 0; i < photoList.size(); i++) {
					if(!"Y".equals(photoList.get(i).getFlag())){
						photoCount++;
					}
				}
				textRightView.setText(photoCount+"");
			}
		}
	}
	
	private String fileName; 
	/**
	 * Reads the filePath and fileName that takeNewPhoto or the gallery branch set just before it.
	 * The size is stored in KB with integer division, so 1500 bytes becomes "1". The type keeps
	 * its dot: "a.jpg" gives ".jpg", and a name with no dot leaves the type unset. The count
	 * becomes the full list size, flagged entries included. An exception at any step shows the
	 * failure toast.
	 */
	private void handlePic() {
		try {
			PhotoHandler ph = new PhotoHandler();
			final File file = ph.handlerPhoto(context, filePath, fileName);
			
			newAttachItem = new AttachmentVO();
			newAttachItem.setFileid("");
			newAttachItem.setPath(filePath);
			newAttachItem.setFilename(fileName);
			
			newAttachItem.setFilesize(file.length() / 1024 + "");
			isHavePhoto = true;
			if (fileName.contains(".")) {
				String type = fileName.substring(fileName.lastIndexOf('.'));
				newAttachItem.setFiletype(type);
			}
			photoList.add(newAttachItem);
			photoCount = photoList.size();
			textRightView.setText(photoCount + "");
			groupView.setView(this);
			groupView.setSamekeyValue(getItemKey(), "", "", null);			
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.storePhotoFailed), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		getFocus(rootView);
		if (isEdit()) {
			
    		// The location lookup runs on every editable click, before the dialog or the photo
    		// screen opens.
    		locate();
    		
			if(!isHavePhoto){
				handlePicItemClick();
			}else{
				Intent intent = new Intent(context,MarketPhotoActivity.class);
				// The list goes under the key "pics", and the same key is read back when result
				// 888 arrives.
				TempStaticDataContainerForTransmit.setTempData("pics", photoList);
				intent.putExtra(TempStaticDataContainerForTransmit.TEMP_TRANS, "pics");
				intent.putExtra("isClicked", isClicked);
				// Item keys that start with "photo" ask the photo screen not to compress.
				if(viewAttribute.getItemKey().startsWith("photo")){
					intent.putExtra("isCompress", false);
				}
				intent.putExtra("itemkey", getItemKey());
				// value is the default string that setDefaultValue stored.
				intent.putExtra("fileid", value);
				intent.putExtra("title", title);
				intent.putExtra("funinfo", funInfo);
				intent.putExtra("mainid", mainid);
				intent.putExtra("viewAttribute", viewAttribute);
				((BaseActivity) context).startActivityForResult(intent,getId());
			}			
		}		
	}
	/**
	 * The camera writes to myImage/<timestamp>.jpg under external storage through EXTRA_OUTPUT.
	 * filePath and fileName are kept so that handlePic can find the file after RESULT_OK.
	 */
	private void takeNewPhoto(){
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			filePath = Environment.getExternalStorageDirectory()
					+ "/myImage/";
			File path = new File(filePath);
			if (!path.exists()) {
				path.mkdirs();
			}
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			fileName = createFileName();
			File file = new File(path, fileName);
			Uri photoUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			((BaseActivity) context).startActivityForResult(intent,getId());
		} else {
			Toast.makeText(getContext(),
					context.getString(R.string.noSDCard), Toast.LENGTH_SHORT).show();
		}
	}
	@SuppressLint("SimpleDateFormat") 
	private String createFileName(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String filename = dateFormat.format(date);
		return filename+".jpg";
	}
	
	@Override
	public AbsFieldValue getValue() {
		return new FieldValue2File(getItemKey(),photoList, value);
	}
	
	@Override
	public void setTitle(String title) {
		this.title = title;
		textView.setText(title);
		super.setTitle(title);
	}

	@Override
	public void setDefaultValue(String defaultPk, String defaultString) {
		// Any default, even an empty one, marks the field as having photos, so a click opens the
		// photo screen instead of the source dialog.
		this.value = defaultString;
		isHavePhoto = true;
	}

	public void setSameValue(View view) {
		// Copies only the other field's last added attachment, not its list or its count.
		CFPhotoView fileView = (CFPhotoView) view;
		isHavePhoto = true;
		newAttachItem = fileView.newAttachItem;
	}

	private void handlePicItemClick(){
		
		final String[] sourceLabels = { context.getString(R.string.takePhoto), "照片"};
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				context)
				.setTitle(context.getString(R.string.uploadAttachment))
				.setAdapter(
						new ArrayAdapter<String>(context,R.layout.photo_type_item,R.id.photo_type,sourceLabels),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int item) {
								
								// The two items are told apart by their label text: the fixed
								// second label picks from the gallery, and the localized takePhoto
								// label starts the camera. isTakePhoto is set before either intent
								// starts.
								if (sourceLabels[item].equals("照片")) {
									isTakePhoto = false;
									Intent intent = new Intent(Intent.ACTION_PICK);
									intent.setType("image/*");
									((BaseActivity) context).startActivityForResult(intent,getId());
								} else if (sourceLabels[item]
										.equals(context.getString(R.string.takePhoto))) {
									isTakePhoto = true;
									takeNewPhoto();
								}
								dialog.dismiss();
							}
						})
				.setPositiveButton(com.yonyou.utils.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

		dialog.show();
	}

	@Override
	public void setMapValue(Map map) {
		// Only a non-empty ArrayList replaces the list; any other value leaves the field
		// unchanged. The count is shown here only when no remote fetch was started, because
		// otherwise message 7 sets it.
		if(map.get("value")!=null&&map.get("value") instanceof ArrayList<?>){
			ArrayList<AttachmentVO> attachList = (ArrayList<AttachmentVO>)map.get("value");
			if(attachList!=null&&attachList.size()>0){
				isHavePhoto = true;
				photoList.clear();
				photoList.addAll(attachList);
				if(isCache||funInfo==null){
					photoCount = photoList.size();
					textRightView.setText(photoCount + "");
				}
				groupView.setView(this);
			}
		}
	}

	/**
	 * Asks for a high-accuracy fix. On the first fix it stores latitude and longitude, starts the
	 * reverse geocode and stops the client.
	 */
	private void locate(){
		// The client of the previous click is released before a new one starts.
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
		mlocationClient = new AMapLocationClient(context);    		
    	    mapUtil = new MapUtil(context){
				@Override
				public void onLocatedSuccess(AMapLocation aMapLocation) {
					latitude = aMapLocation.getLatitude();
					longitude = aMapLocation.getLongitude();
					LatLonPoint lp = new LatLonPoint(latitude,longitude);
					checkGPSforLA(lp);
					mlocationClient.stopLocation();	
				}
				@Override
				public void onPoiSuccess(PoiResult poiResult) {
					
				}
    	   };	
    	   mapUtil.initLocationClient(mlocationClient, AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		   mlocationClient.startLocation();	 
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The field goes with its form, so a click's location client with no fix yet is released.
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
			mlocationClient = null;
		}
	}

	/**
	 * Searches asynchronously within 200 metres of the point, and the listener writes
	 * formatAddress once the search returns.
	 */
	private void checkGPSforLA(LatLonPoint lp) {
		GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
				// 1000 is AMap's success. A failed search, e.g. with no network, keeps the
				// address as it was.
				if (rcode != 1000 || result == null || result.getRegeocodeAddress() == null) {
					return;
				}
				RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
				StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
				// When the city is empty the province takes its place. The parts are joined with
				// no separators, e.g. province P with an empty city gives P followed by district,
				// township, street and number.
				formatAddress = (regeocodeAddress.getCity().equals("")?regeocodeAddress.getProvince():regeocodeAddress.getCity())+regeocodeAddress.getDistrict()+regeocodeAddress.getTownship()+streetNumber.getStreet()+streetNumber.getNumber();
			}
			
			@Override
			public void onGeocodeSearched(GeocodeResult result, int rcode) {	
			
			}
		});
		RegeocodeQuery query = new RegeocodeQuery(lp,200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

}
