/*
 * Runs a sign-in or sign-out screen: it gets permissions, takes one location fix, turns it into
 * nearby place names, lets the user attach up to three watermarked photos and a comment, and
 * submits them through SignInDataProvider. A permission grant starts locate. Its fix fills
 * gpsInfoVO and gpsinfo, then a reverse geocode or a POI search runs, and handlePoiItems sets the
 * address label and arms the place picker. Photos arrive in onActivityResult and are kept in three
 * parallel lists, filelist, bitmaplist and picpathlist, which a deletion trims at the same index.
 * The provider answers through mhandler, which on success returns a result intent and finishes.
 */
package wa.android.signin.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PicCompressUtil;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.bitmap.BitmapWaterMarkerUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.dictation.SpeechButton;
import wa.android.libs.location.MapUtil;
import wa.android.signin.data.AttachmentVO;
import wa.android.signin.dataprovider.SignInDataProvider;
import wa.android.task.util.PicUtil;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.vo.GpsInfoVO;

public class SignInActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		applyPermissions();
		// mhandler is handed to the provider below. Message 0 carries the status string in msg.obj
		// and ends the screen, 1 shows msg.obj as the error text, and 10 shows a generic failure
		// toast. Each branch hides the progress shown at submit.
		mhandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				System.out.println("msg.what" + msg.what);
				switch (msg.what)
				{
					case 0:
						String status = (String) msg.obj;
						hideProgress();
						Toast.makeText(SignInActivity.this, "提交成功",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// The fix list goes back only when the user agreed in handleAddress to
						// report the current position as the customer's location.
						if ("Y".equals(cuslocationflag))
						{
							intent.putExtra("gpsinfo", (Serializable) gpsinfo);
						}
						// position and clickposition are echoed back unchanged from the launching
						// intent, -1 when absent.
						intent.putExtra("position", getIntent().getIntExtra(
								"position", -1));
						intent.putExtra("clickposition", getIntent()
								.getIntExtra("clickposition", -1));
						intent.putExtra("state", status);
						if (isSignIn)
						{
							intent.putExtra("type", "Signin");
							// A non-empty status yields the fixed visited-today text; an empty
							// status yields today's month and day in MM-dd form.
							if (!"".equals(status))
								intent.putExtra("lastvisittime", "今天已拜访");
							else
							{
								SimpleDateFormat format = new SimpleDateFormat(
										"MM-dd");
								intent.putExtra("lastvisittime",
										format.format(new Date()));

							}

						}
						else
							intent.putExtra("type", "Signout");

						// Result code 22 is set before finish so it reaches the caller with this
						// intent.
						setResult(22, intent);
						finish();
						break;
					case 1:
						hideProgress();
						Toast.makeText(SignInActivity.this, msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
						break;
					case 10:
						hideProgress();
						Toast.makeText(SignInActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};

		leftpic = (ImageView) findViewById(R.id.signin_leftPic);
		midpic = (ImageView) findViewById(R.id.signin_midPic);
		rightpic = (ImageView) findViewById(R.id.signin_rightPic);

		// Before any photo exists the left slot acts as the add button; onActivityResult reassigns
		// the slot listeners as photos are added or removed.
		leftpic.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				takePhoto();
			}
		});

		submitbtn = (Button) findViewById(R.id.signintitle_rightBtn);
		location_btn = (LinearLayout) findViewById(R.id.location_surround);
		backbtn = (Button) findViewById(R.id.signintitle_leftBtn);
		comment = (EditText) findViewById(R.id.signin_comment);
		speechBtn = (SpeechButton) findViewById(R.id.speech_btn);
		// 判断“语音输入开关”是否打开
		String voiceopenflag = PreferencesUtil.readPreference(
				SignInActivity.this, "voicerecordflag");
		// Speech input is bound to the comment box only when the stored flag is exactly Y; any
		// other value hides and disables the button.
		if (voiceopenflag.equals("Y")) {
			speechBtn.setEditText(comment);
			speechBtn.setVisibility(View.VISIBLE);
			speechBtn.setEnabled(true);
		} else {
			speechBtn.setVisibility(View.GONE);
			speechBtn.setEnabled(false);
		}

		addressText = (TextView) findViewById(R.id.signin_headtextaddress);
		TextView titleText = (TextView) findViewById(R.id.signin_titletext);
		textname = (TextView) findViewById(R.id.signin_headtextname);
		textname.setText(getIntent().getStringExtra("name"));
		funInfo = (FunInfoVO) getIntent().getSerializableExtra("funinfo");
		gpsinfos = (List<GpsInfoVO>) getIntent().getSerializableExtra("gpsinfo");
		customerid = getIntent().getStringExtra("customerid");
		eventid = getIntent().getStringExtra("eventid");
		String itemtype = getIntent().getStringExtra("itemtype");
		// Any itemtype other than Signin, including none, makes this a sign-out.
		if ("Signin".equals(itemtype))
		{
			isSignIn = true;
			titleText.setText(R.string.signIn);
		}
		else
		{
			titleText.setText(R.string.signOut);
			isSignIn = false;
		}
		// The first entry of the passed list is the customer's stored location. It serves as the
		// reference for the range check and as an address fallback. Without a list it stays empty,
		// as for a customer with no stored location.
		if (gpsinfos != null && gpsinfos.size() > 0){
			corpGps = gpsinfos.get(0);
		}
		provider = new SignInDataProvider(SignInActivity.this, mhandler, 0,
				isSignIn);

		// 读取是否允许超范围打卡、签到
		final String signflag = PreferencesUtil.readPreference(
				SignInActivity.this, "signinoutofrangeflag");
		// Both preferences are read once here and captured by the submit listener, so changes made
		// while the screen is open are not seen.
		final String signrange = PreferencesUtil.readPreference(
				SignInActivity.this, "signinrange");
		backbtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Leaving is immediate only with no photos and a blank comment; otherwise a
				// confirmation dialog is posted, the same logic onKeyDown applies to the hardware
				// back key.
				if (bitmaplist.size() <= 0 && "".equals(comment.getText().toString().trim()))
					finish();
				else
				{
					handler.post(new Runnable()
					{

						@Override
						public void run() {
							AlertDialog alert = new AlertDialog.Builder(SignInActivity.this).create();
							alert.setMessage("存在未提交的信息，确定退出?");
							// The negative button carries the confirm label and finishes; the
							// positive one carries the cancel label and only closes the dialog.
							alert.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getText(com.yonyou.utils.R.string.sure),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															int whichButton) {
											finish();
											dialog.dismiss();
										}
									});
							alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(com.yonyou.utils.R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															int whichButton) {
											dialog.dismiss();
										}
									});
							alert.show();
						}
					});

				}

			}
		});

		submitbtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Submission needs a fix: gpsInfoVO stays null until onLocatedSuccess runs, and a
				// 0.0 coordinate string counts as no fix.
				if (null==gpsInfoVO||"0.0".equals(gpsInfoVO.getWlatitude())||"0.0".equals(gpsInfoVO.getJlongitude())
						) {
					ToastUtil.toast(SignInActivity.this,"暂无位置信息，提交失败");
				} else {
					// clientid is the submit time in milliseconds, fresh on each tap.
					clientid = String.valueOf(System.currentTimeMillis());
					// The label text, possibly a POI picked in PoiActivity, overwrites the fix's
					// address. gpsInfoVO is the same object stored in gpsinfo, so the list sent to
					// the provider carries it.
					gpsInfoVO.setAddress(addressText.getText().toString());
					Date tdate = new Date(System.currentTimeMillis());
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					date = sdf.format(tdate);
					// The comment is wrapped as one paramid/paramvalue map under the id context
					// and converted with ParamItem.decode into the list passed to submitLocation.
					Map<String, String> oneMap = new HashMap<String, String>();
					oneMap.put("paramid", "context");
					oneMap.put("paramvalue", comment.getText().toString().trim());

					ArrayList<Object> lop = new ArrayList<Object>();
					lop.add(oneMap);

					ArrayList<ParamItem> lpi = ParamItem.decode(lop);

					// Progress is shown before the range check, so every branch that does not
					// submit must hide it again.
					showProgress(false);
					// 判断超范围距离
					float distance = 0;
					// With no stored customer coordinates the distance stays 0, so no range limit
					// can reject the sign-in.
					if (!TextUtils.isEmpty(corpGps.getWlatitude()) && !TextUtils.isEmpty(corpGps.getJlongitude()))
					{
						distance = AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(gpsInfoVO.getWlatitude()), Double.parseDouble(gpsInfoVO.getJlongitude())), new LatLng(Double.parseDouble(corpGps.getWlatitude()), Double.parseDouble(corpGps.getJlongitude())));
					}
					// A non-empty flag other than Y, in any case, forbids out-of-range sign-ins:
					// past signrange the attempt is refused with a toast. A flag of Y or an empty
					// flag allows them after a confirmation. An empty signrange disables the limit
					// in both cases. Example: signrange 500 and distance 620 is refused under the
					// first rule and asks under the second.
					if(!"Y".equalsIgnoreCase(signflag) && !"".equals(signflag))
					{

						if (!"".equals(signflag))
						{
							// 判断超范围最远距离
							if (!"".equals(signrange) && distance > Integer.parseInt(signrange))
							{
								hideProgress();
								ToastUtil.toast(SignInActivity.this, "不在可允许签到范围内，签到失败!");
							}
							else{
								provider.submitLocation("", "", clientid,
										funInfo, customerid, eventid, date,
										gpsinfo, cuslocationflag, filelist, lpi);
							}
						}
						else{
							provider.submitLocation("", "", clientid,
									funInfo, customerid, eventid, date,
									gpsinfo, cuslocationflag, filelist, lpi);
						}
					}
					else if (!"".equals(signrange) && distance > Integer.parseInt(signrange))
					{
						// 判断超范围最远距离
						handler.post(new Runnable()
						{

							@Override
							public void run()
							{
								// Confirming submits with the values captured at tap time;
								// cancelling hides the progress shown before the check.
								AlertDialog alert = new AlertDialog.Builder(SignInActivity.this).create();
								alert.setMessage("当前签到位置不在客户的签到范围内，是否继续签到？");
								alert.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getText(com.yonyou.utils.R.string.sure), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										provider.submitLocation("", "", clientid,
												funInfo, customerid, eventid, date,
												gpsinfo, cuslocationflag, filelist, lpi);
										dialog.dismiss();
									}
								});
								alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(com.yonyou.utils.R.string.cancel), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
										hideProgress();
									}
								});
								alert.show();
							}
						});
					}
					else
					{
						provider.submitLocation("", "", clientid, funInfo,
								customerid, eventid, date, gpsinfo,
								cuslocationflag, filelist, lpi);
					}
				}
				}
		});

	}

	/**
	 * 客户无位置信息时判断
	 */
	private void handleAddress()
	{

		// The answer sets cuslocationflag to Y or N, which submitLocation and the success result
		// read; if the dialog is never answered the flag keeps its default N.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog alert = new AlertDialog.Builder(SignInActivity.this).create();
				alert.setMessage("该客户暂无位置信息，是否把当前位置作为客户位置上报?");
				alert.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getText(com.yonyou.utils.R.string.sure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						cuslocationflag = "Y";
						dialog.dismiss();
					}
				});
				alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(com.yonyou.utils.R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						cuslocationflag = "N";
						dialog.dismiss();

					}
				});
				alert.show();
			}
		});

	}

	private void locate()
	{
		// A new client is built on each call; locate runs from the permission grant, or directly
		// below API 23.
		mlocationClient = new AMapLocationClient(getApplicationContext());
		// MapUtil drives the client and calls back: onLocatedSuccess with the fix, and
		// onPoiSuccess once the nearby-place search answers.
		mapUtil = new MapUtil(SignInActivity.this)
		{

			@Override
			public void onLocatedSuccess(AMapLocation aMapLocation)
			{
				latitude = aMapLocation.getLatitude();
				longitude = aMapLocation.getLongitude();
				// A fresh GpsInfoVO holds the coordinates as strings, the form the submit check
				// compares with 0.0, and is appended to gpsinfo.
				gpsInfoVO = new GpsInfoVO();
				gpsInfoVO.setJlongitude(String.valueOf(longitude));
				gpsInfoVO.setWlatitude(String.valueOf(latitude));
				gpsInfoVO.setAddress(aMapLocation.getAddress());
				gpsinfo.add(gpsInfoVO);
				final LatLonPoint lp = new LatLonPoint(latitude, longitude);
				// Without an address from the fix, reverse geocoding fills it before the POI
				// search; otherwise the POI search starts at once. Both routes end in
				// onPoiSuccess.
				if (TextUtils.isEmpty(gpsInfoVO.getAddress()))
				{
					checkGPSforLA(lp);
				}
				else
				{
					poiSearch("", "", "", lp, 100);
				}
				// Stopping after the first fix makes location one-shot, so a later move is not
				// picked up.
				mlocationClient.stopLocation();

			}

			@Override
			public void onPoiSuccess(PoiResult poiResult)
			{
				List<PoiItem> poiItems = poiResult.getPois();
				handlePoiItems(poiItems);
				hideProgress();
				// If the stored customer record lacks an address or either coordinate, the user is
				// asked whether to adopt the current position.
				if (corpGps.getAddress() == null || "".equals(corpGps.getAddress())
						|| corpGps.getJlongitude() == null || "".equals(corpGps.getJlongitude())
						|| corpGps.getWlatitude() == null || "".equals(corpGps.getWlatitude())
						){
					handleAddress();
				}
			}

		};

		// High-accuracy mode; the progress message stays up until onPoiSuccess hides it.
		mapUtil.initLocationClient(mlocationClient, AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mlocationClient.startLocation();
		showProgress("正在定位位置，请稍后。。。");

	}

	/**
	 * 根据经纬度获取周围位置
	 *
	 * @param lp
	 *            经纬度信息
	 */
	private void checkGPSforLA(final LatLonPoint lp)
	{
		// Only reverse results are handled; the forward-geocode callback is left empty.
		GeocodeSearch geocoderSearch = new GeocodeSearch(SignInActivity.this);
		geocoderSearch
				.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener()
				{
					public void onRegeocodeSearched(RegeocodeResult result,
													int rCode)
					{
						String addressName = "";
						// A failed lookup (no network, say) brings no address: the POI search
						// still runs, and handlePoiItems falls back as for an empty address.
						if (result != null && result.getRegeocodeAddress() != null)
							addressName = result.getRegeocodeAddress()
									.getFormatAddress();
						gpsInfoVO.setAddress(addressName);
						mapUtil.poiSearch("", "", "", lp, 100);
					}

					public void onGeocodeSearched(GeocodeResult result,
												  int rCode)
					{
					}
				});
		// Reverse geocodes lp with radius 200 in the AMap coordinate type, then runs the same POI
		// search as the direct path.
		RegeocodeQuery query = new RegeocodeQuery(lp, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);

	}

	@Override
	protected void onDestroy()
	{
		// 未获得权限时不会创建定位客户端
		if (mlocationClient != null)
		{
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Fills the parallel poiTitle and poiSnippet arrays and shows element 0 as the current
	 * address; PoiActivity receives both arrays and returns an index into them.
	 */
	private void handlePoiItems(List<PoiItem> poiItems)
	{
		int n = poiItems.size();
		if (n == 0)
		{
			// With no POIs, single-element arrays keep poiTitle[0] valid. The fallback order is
			// the located address, then the customer's stored address, then raw coordinates.
			poiTitle = new String[1];
			poiSnippet = new String[1];
			if (TextUtils.isEmpty(gpsInfoVO.getAddress()))
			{
				if(TextUtils.isEmpty(corpGps.getAddress())){
					poiTitle[0] = "经度" + gpsInfoVO.getJlongitude() + ", 纬度" + gpsInfoVO.getWlatitude();
					poiSnippet[0] = "经度" + gpsInfoVO.getJlongitude() + ", 纬度" + gpsInfoVO.getWlatitude();
				}else{
					poiSnippet[0] = corpGps.getAddress();
					poiTitle[0] = corpGps.getAddress();
				}

			}
			else
			{
				poiTitle[0] = gpsInfoVO.getAddress();
				poiSnippet[0] = gpsInfoVO.getAddress();
			}
		}
		else
		{
			// Titles and snippets share indexes, which the swap in onActivityResult relies on.
			poiTitle = new String[n];
			poiSnippet = new String[n];
			for (int i = 0; i < n; i++)
			{
				poiTitle[i] = poiItems.get(i).getTitle();
				poiSnippet[i] = poiItems.get(i).getSnippet();
			}
		}
		addressText.setText(poiTitle[0]);

		// The place picker is armed only here, so tapping the location row before the first POI
		// result does nothing. It sends the current coordinates and both arrays, and REQUEST_POS
		// brings back the picked index.
		location_btn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Bundle bl = new Bundle();
				bl.putDouble("latitude", latitude);
				bl.putDouble("longitude", longitude);
				bl.putCharSequenceArray("POITittle", poiTitle);
				bl.putCharSequenceArray("POISnippet", poiSnippet);
				Intent it = new Intent(SignInActivity.this, PoiActivity.class);
				it.putExtras(bl);
				startActivityForResult(it, REQUEST_POS);
			}
		});

	}

	private void startPicActivity()
	{
		// Opens the viewer on all photo paths with currentpos, the 1-based slot tapped; a
		// REQUEST_DEL result removes one photo.
		Intent intent = new Intent(SignInActivity.this, PicActivity.class);
		intent.putExtra("picpathlist", (Serializable) picpathlist);
		intent.putExtra("currentpos", currentpos);
		startActivityForResult(intent, REQUEST_DEL);
	}

	/**
	 * AndPermission 请求相关权限
	 */
	private void applyPermissions()
	{
		// From API 23 permissions are requested at runtime with code 400 and location starts only
		// from getPermissionYes; below that they are granted at install, so locate runs at once.
		if (Build.VERSION.SDK_INT >= 23)
		{
			AndPermission.with(this).requestCode(400)//
					// 请求获取照相机、录音、位置、读写数据、读手机权限
					.permission(Manifest.permission.CAMERA,
							Manifest.permission.RECORD_AUDIO,
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.READ_PHONE_STATE)
					// 请求权限回调监听，解释为何要权限
					.rationale(mRationaleListener)//
					// 发送请求
					.send();
			Log.d("AndPermission", "send requestCode=" + 400);
		}
		else
		{
			/* 初始化，定位位置操作，定位成功之后的监听 */
			locate();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults)
	{
		// AndPermission matches the code to the method annotated @PermissionYes(400) or
		// @PermissionNo(400).
		AndPermission.onRequestPermissionsResult(this, requestCode,
				permissions, grantResults);
	}

	@PermissionYes(400)
	private void getPermissionYes()
	{
		/* 初始化，定位位置操作，定位成功之后的监听 */
		Log.d("AndPermission", "getPermissionYes400");
		locate();
	}

	@PermissionNo(400)
	private void getPermissionNo()
	{
		// On refusal no location client is created, so gpsInfoVO stays null and every submit stops
		// at the no-location toast.
		Toast.makeText(SignInActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
		Log.d("AndPermission", "getPermissionNo400");
	}

	/**
	 * 拍照获取图片
	 */
	private void takePhoto()
	{
		// 判断sd卡是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			// filePath and fileName are kept in fields because the camera returns no path;
			// onActivityResult rebuilds it from them.
			filePath = Environment.getExternalStorageDirectory() + "/myImage/";

			// 创建目录文件夹
			File dir = new File(filePath);
			if (!dir.exists())
			{
				dir.mkdirs();
			}

			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// 创建图片文件

			fileName = createFileName();
			File f = new File(dir, fileName);

			// resolveActivity 解决activityNotFountException异常
			if (it.resolveActivity(getPackageManager()) != null)
			{
				// 指定摄像头拍摄完图片的保存位置
				it.putExtra("orientation", 0);
				if (Build.VERSION.SDK_INT >= 24)
				{
					Uri imageUri = FileProvider.getUriForFile(this,
							"wa.android.yonyoucrm.yuehai.provider", f);//通过FileProvider创建一个content类型的Uri
					it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
				else
				{
					it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				}

				startActivityForResult(it, REQUEST_PHOTO);
			}
		}
		else
		{
			toastMsg(getString(R.string.cf_noSDCard));
		}
	}

	/**
	 * 以当前系统时间创建文件名
	 *
	 * @return 文件名
	 */
	private String createFileName()
	{
		// Yields 14 digits from year to second plus .jpg, so names are unique only to the second.
		Date tdate = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String imagename = sdf.format(tdate);
		imagename = imagename + ".jpg";
		return imagename;
	}

	/**
	 * 读取图片属性：旋转的角度
	 *
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path)
	{
		// Only the three pure rotation tags map to an angle; a normal, flipped or missing
		// orientation and any read error give 0, leaving the image unturned.
		int degree = 0;
		try
		{
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation)
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return degree;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK)
		{
			// A bounds-only decode reads the photo's size without allocating pixels, for the
			// sample-size step.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath + fileName,
					opts);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int winH = wm.getDefaultDisplay().getHeight();
			int winW = wm.getDefaultDisplay().getWidth();
			int imgHeight = opts.outHeight;
			int imgWidth = opts.outWidth;
			// Integer division makes each rate the whole number of screen heights or widths the
			// image spans. Downsampling happens when either rate exceeds 1, and then it uses the
			// larger one. For example, a 3120x4160 portrait photo on a 1080x1920 screen gives
			// heightRate 2 and widthRate 2, so be is 2 and the image decodes at 1560x2080. A
			// 4000x3000 photo on the same screen gives widthRate 3, so it is downsampled too.
			int heightRate = imgHeight / winH;
			int widthRate = imgWidth / winW;
			int be = 1;
			if (heightRate > 1 || widthRate > 1)
			{
				if (heightRate > widthRate)
					be = heightRate;
				else
					be = widthRate;
			}
			opts.inSampleSize = be;
			opts.inJustDecodeBounds = false;// 读出图片

			Bitmap photobit = BitmapFactory
					.decodeFile(filePath + fileName, opts);
			int iOrientation = readPictureDegree(filePath + fileName);
			/* 在原图bitmap的基础上维持原图的大小，原高宽比例等其他属性的情况下产生一个旋转了angle角度的新图 */
			Matrix matrix = new Matrix();
			matrix.reset();
			// The EXIF angle is applied so the watermark and thumbnail are upright; an angle of 0
			// gives an identity rotation.
			matrix.setRotate(iOrientation);
			// If decoding fails no list gains an entry, and the slots below are redrawn from the
			// unchanged count.
			if (photobit != null)
			{
				photobit = Bitmap.createBitmap(photobit, 0, 0,
						photobit.getWidth(), photobit.getHeight(), matrix,
						true);// 转出摄像头的竖排数据
				Date tdate = new Date(System.currentTimeMillis());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Log.e("date", sdf.format(tdate));
				String customname = getIntent().getStringExtra("name");
				String employeename = PreferencesUtil.readPreference(
						SignInActivity.this, "username_real");
				String address = addressText.getText().toString();

				// Watermark text is clipped to 10 characters of customer name, 4 of employee name
				// and 15 of address; the first two are joined with two spaces.
				if (customname.length() > 10)
					customname = customname.substring(0, 10);
				if (employeename.length() > 4)
					employeename = employeename.substring(0, 4);
				if (address.length() > 15)
					address = address.substring(0, 15);

				String firstText = customname + "  " + employeename;
				// Text scales with the bitmap-to-screen width ratio times density; a 1560-pixel
				// bitmap on a 1080-pixel screen at density 3 gives about 4.33.
				float textPx = (float) photobit.getWidth() / winW * getResources().getDisplayMetrics().density;
				photobit = BitmapWaterMarkerUtil.watermarkBitmap(photobit, null, new String[]{firstText, address}, textPx);
				// The path is recorded first; the rotated, watermarked JPEG at quality 100 then
				// replaces the camera's file at that path, so the viewer and the compressor both
				// read the marked image.
				picpathlist.add(filePath + fileName);
				FileOutputStream fos = null;
				try
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
					photobit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					fos = new FileOutputStream(filePath + fileName);
					fos.write(baos.toByteArray());
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (fos != null)
					{
						try
						{
							fos.flush();
							fos.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				// Rounded corners are applied only to the in-memory thumbnail, after the file is
				// written.
				photobit = PicUtil.getRoundedCornerBitmap(photobit, 10);
				bitmaplist.add(photobit);
				// picfile holds what PicCompressUtil returns for the written file, sized against
				// screen width, and becomes the attachment's file under the same name. The three
				// lists have each gained one entry at the same index.
				picfile = PicCompressUtil.getCompressBitmap(filePath + fileName, fileName, winW);
				AttachmentVO filedata = new AttachmentVO();
				filedata.setFile(picfile);
				filedata.setFilename(fileName);
				filelist.add(filedata);
			}

			// Slots are redrawn from the count: photos fill from the left, each opening the viewer
			// with its 1-based position, and the next free slot shows the add icon and opens the
			// camera. With three photos no add slot remains.
			switch (bitmaplist.size())
			{
				case 1:
					leftpic.setImageBitmap(bitmaplist.get(0));
					midpic.setImageDrawable(getResources().getDrawable(
							R.drawable.add_phones));
					midpic.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							takePhoto();
						}
					});
					leftpic.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							currentpos = 1;
							startPicActivity();
						}
					});
					break;
				case 2:
					leftpic.setImageBitmap(bitmaplist.get(0));
					midpic.setImageBitmap(bitmaplist.get(1));
					rightpic.setImageDrawable(getResources().getDrawable(
							R.drawable.add_phones));
					rightpic.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							takePhoto();
						}
					});
					leftpic.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							currentpos = 1;
							startPicActivity();
						}
					});

					midpic.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							currentpos = 2;
							startPicActivity();
						}
					});
					break;
				case 3:
					leftpic.setImageBitmap(bitmaplist.get(0));
					midpic.setImageBitmap(bitmaplist.get(1));
					rightpic.setImageBitmap(bitmaplist.get(2));
					leftpic.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							currentpos = 1;
							startPicActivity();
						}
					});

					midpic.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							currentpos = 2;
							startPicActivity();
						}
					});

					rightpic.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							currentpos = 3;
							startPicActivity();
						}
					});
					break;

				default:
					break;
			}
		}
		else if (requestCode == REQUEST_POS && resultCode == RESULT_OK)
		{
			// Pos indexes the arrays given to PoiActivity; swapping it to 0 makes it the shown and
			// submitted address, so pos 2 turns titles A, B, C into C, B, A. Pos 0 or a missing
			// extra keeps the order.
			int pos = data.getIntExtra("Pos", 0);
			if (pos != 0)
			{
				String temp = poiTitle[0];
				poiTitle[0] = poiTitle[pos];
				poiTitle[pos] = temp;
				temp = poiSnippet[0];
				poiSnippet[0] = poiSnippet[pos];
				poiSnippet[pos] = temp;
			}
			addressText.setText(poiTitle[0]);
		}
		else if (requestCode == REQUEST_ID && resultCode == RESULT_OK)
		{
			// Replaces the customer and event ids used by the next submit.
			customerid = data.getStringExtra("customerid");
			eventid = data.getStringExtra("eventid");
		}
		else if (requestCode == REQUEST_DEL && resultCode == RESULT_OK)
		{
			// posDelete is used as a 0-based index into all three lists, removing the same photo
			// from each; a missing extra removes the first.
			int posdel = data.getIntExtra("posDelete", 0);
			Log.e("DEL", "" + posdel);
			filelist.remove(posdel);
			bitmaplist.remove(posdel);
			picpathlist.remove(posdel);
			// Redrawn as after a capture, and freed slots are cleared of old images; with no
			// photos left the left slot opens the camera again.
			switch (bitmaplist.size())
			{
				case 0:
					leftpic.setImageDrawable(getResources().getDrawable(
							R.drawable.add_phones));
					midpic.setImageBitmap(null);
					rightpic.setImageBitmap(null);
					leftpic.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							takePhoto();
						}
					});
					break;
				case 1:
					leftpic.setImageBitmap(bitmaplist.get(0));
					midpic.setImageDrawable(getResources().getDrawable(
							R.drawable.add_phones));
					rightpic.setImageBitmap(null);
					midpic.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							takePhoto();
						}
					});
					leftpic.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							currentpos = 1;
							startPicActivity();
						}
					});
					break;
				case 2:
					leftpic.setImageBitmap(bitmaplist.get(0));
					midpic.setImageBitmap(bitmaplist.get(1));
					rightpic.setImageDrawable(getResources().getDrawable(
							R.drawable.add_phones));
					rightpic.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							takePhoto();
						}
					});
					leftpic.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							currentpos = 1;
							startPicActivity();
						}
					});

					midpic.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							currentpos = 2;
							startPicActivity();
						}
					});
					break;
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) /* 监控/拦截“后退键” */
		{
			if (bitmaplist.size() <= 0 && "".equals(comment.getText().toString().trim()))
				finish();
			else {
				handler.post(new Runnable()
				{

					@Override
					public void run() {
						AlertDialog alert = new AlertDialog.Builder(SignInActivity.this).create();
						alert.setMessage("存在未提交的信息，确定退出?");
						alert.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getText(com.yonyou.utils.R.string.sure),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int whichButton) {
										finish();
										dialog.dismiss();
									}
								});
						alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(com.yonyou.utils.R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int whichButton) {
										dialog.dismiss();
									}
								});
						alert.show();
					}
				});
			}
			// Handled here: the default would finish the screen past the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sign_in, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// The settings item is consumed without any action.
		if (id == R.id.action_settings)
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Request codes tell the camera, place picker, id and viewer results apart in
	 * onActivityResult.
	 */
	private static final int REQUEST_PHOTO = 1111;
	private static final int REQUEST_POS = 1;
	private static final int REQUEST_ID = 2;
	private static final int REQUEST_DEL = 3;
	private FunInfoVO funInfo;
	/**
	 * Every fix is appended here; this list is what submit and the success result send.
	 */
	private List<GpsInfoVO> gpsinfo = new ArrayList<GpsInfoVO>();
	private List<GpsInfoVO> gpsinfos;
	private List<AttachmentVO> filelist = new ArrayList<AttachmentVO>();
	private boolean isSignIn;
	private TextView textname, addressText;
	private SignInDataProvider provider;
	private Button backbtn, submitbtn;
	private ImageView leftpic, midpic, rightpic;
	private LinearLayout location_btn;
	private List<Bitmap> bitmaplist = new ArrayList<Bitmap>();
	private String filePath;
	private String fileName;
	private String date;
	/**
	 * gpsInfoVO is the latest fix, null until one arrives; corpGps starts as an empty object so it
	 * is never null when no stored location is passed.
	 */
	private GpsInfoVO gpsInfoVO, corpGps = new GpsInfoVO();
	private double latitude, longitude;// 纬度、经度
	/**
	 * Element 0 is the address shown on the label and submitted.
	 */
	private String[] poiTitle;
	private String[] poiSnippet;
	private Handler mhandler;
	private EditText comment;
	private SpeechButton speechBtn;
	private String picfile;
	/**
	 * 1-based slot of the photo opened in the viewer.
	 */
	private int currentpos;
	private List<String> picpathlist = new ArrayList<String>();
	private ArrayList<FuncVO> childList;
	private String clientid = "1";
	private String customerid = "235";
	private String eventid = "110";
	private MapUtil mapUtil;
	private AMapLocationClient mlocationClient;
	/**
	 * Becomes Y only after the user accepts the handleAddress prompt.
	 */
	private String cuslocationflag = "N";

	/**
	 * Rationale支持，这里自定义对话框。
	 */
	private RationaleListener mRationaleListener = new RationaleListener()
	{
		@Override
		public void showRequestPermissionRationale(int requestCode,
												   final Rationale rationale)
		{
			// 自定义对话框：
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SignInActivity.this);
			// Agreeing resumes the pending permission request; refusing cancels it.
			builder.setTitle("友情提醒");
			builder.setMessage("没有相关权限将不能为您提供相关功能，谢谢！");
			builder.setPositiveButton("同意",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
							// 用户同意，继续申请权限
							rationale.resume();
						}
					});
			builder.setNegativeButton("拒绝",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
							// 用户不同意，取消申请权限
							rationale.cancel();
						}
					});
			builder.show();
		}
	};
}
