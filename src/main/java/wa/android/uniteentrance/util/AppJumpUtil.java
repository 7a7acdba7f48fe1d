/*
 * Opens another installed app described by an item. If that app already has a task, it is brought
 * back to the activity it last showed. Otherwise its entry activity is started with the saved
 * server address and login passed as extras. When that activity cannot be found, the user is asked
 * whether to download the app through DownloadAppService. isAppRunning must run first, because it
 * stores the running app's top activity class on the item, and showInstalledAppDetails then
 * targets that class.
 */
package wa.android.uniteentrance.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

import wa.android.common.network.login.SavedLoginConfig;
import wa.android.uniteentrance.data.AppItemVO;
import wa.android.uniteentrance.service.DownloadAppService;

public class AppJumpUtil {
	/**
	 * Used for system services, signature checks, the download prompt and for starting activities
	 * and the service.
	 */
	private Context context;
	
	public AppJumpUtil(Context context){
		this.context=context;
	}
	/**
	 * 应用跳转到相应界面
	 * @param item
	 */
   public  void jumpIntent(AppItemVO item){
    if(isAppRunning(item))
    {
    	//该应用正在运行，跳到其当前界面
    	try
    	{
    	 // Any failure to reach the recorded activity falls back to a fresh launch through the
    	 // entry activity.
    	 showInstalledAppDetails(context,item);
    	}
    	catch(Exception e)
    	{
    		launchInstalledApp(item);
    	}
    }
    else
    {
    	try
    	{
      //已安装
      launchInstalledApp(item);
    	}
    	catch(ActivityNotFoundException e)
    	{
    		e.printStackTrace();
    	  // Only a missing activity leads to the download prompt; other exceptions propagate to
    	  // the caller.
    	  alertDialogBuilder(item.getLoadurl(),item.getName(),item.getIconpath());
    	}
    }
   }
   /**
    * 启动已经运行的应用到其当前界面
    * 
    * @param context
    * @param item
    */
   public void showInstalledAppDetails(Context context,AppItemVO item){
       Intent intent = new Intent(Intent.ACTION_MAIN);
       intent.addCategory(Intent.CATEGORY_LAUNCHER);
       intent.setClassName(item.getPackageName(), item.getCurrentPageDesc());
       // NEW_TASK allows a start from a non-activity context and targets the app's own task rather
       // than this one.
       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
       context.startActivity(intent);
   }
   
   /**
    * 启动已安装应用程序
    * 
    */
   
   private void launchInstalledApp(AppItemVO item){
       SavedLoginConfig savedLoginConfig = SavedLoginConfig.getInstance(context);
       Intent localIntent = new Intent();
       // An empty first-page value falls back to the common welcome activity class inside the
       // target package.
       localIntent.setClassName(item.getPackageName(), item.getFirstPageDesc().equals("")?"wa.android.common.activity.WelcomeActivity":item.getFirstPageDesc());
       localIntent.putExtra("serverIp", savedLoginConfig.getIp());
       // The saved port is sent as an Integer extra, so the receiving app must read it as an int.
       localIntent.putExtra("serverPort", Integer.valueOf(savedLoginConfig.getPort()));
       localIntent.putExtra("loginName", savedLoginConfig.getUserName());
       // the password goes only to an app signed with this app's key
       if (context.getPackageManager().checkSignatures(context.getPackageName(), item.getPackageName()) == PackageManager.SIGNATURE_MATCH) {
           localIntent.putExtra("loginPass", savedLoginConfig.getPassword());
       }
       // A fixed tag that lets the target app tell that this launch came by package name.
       localIntent.putExtra("type","包名跳转");
       context.startActivity(localIntent);
   }
   
   private void alertDialogBuilder(final String loadurl, final String appname, final String iconpath) {
       AlertDialog.Builder dialog = new AlertDialog.Builder(context);
       dialog.setMessage("未安装的应用是否下载？");
       dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

           @Override
           public void onClick(DialogInterface dialogInterface, int position) {
               // Runs only on the confirm button; the three values were captured from the item
               // when the prompt was built.
               handleAppDownload(loadurl, appname, iconpath);
           }
       });
       dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

           @Override
           public void onClick(DialogInterface dialogInterface, int position) {
               dialogInterface.dismiss();
           }
       });
       dialog.show();
   }
   /***
    * 程序下载
    */
   private void handleAppDownload(String loadurl,String appname,String iconpath){
       Intent intent = new Intent(context, DownloadAppService.class);
       intent.putExtra("appname", appname);
       intent.putExtra("url", loadurl);
       intent.putExtra("iconpath", iconpath);
       // The download itself runs in DownloadAppService, which receives the name, URL and icon
       // path as extras.
       context.startService(intent);
   }
   /**
    * 判断应用是否打开
    * 
    * @param item
    * @return
    */
	private boolean isAppRunning(AppItemVO item) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 tasks are examined, and a match on either the top or the base
		// activity's package counts.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		boolean isAppRunning = false;
		final String MY_PKG_NAME = item.getPackageName();
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
					|| info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
				isAppRunning = true;
				Log.i("appisrunning", info.topActivity.getPackageName()
						+ " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
				// The caller relies on this side effect: the item now names the activity to return
				// to.
				item.setCurrentPageDesc(info.topActivity.getClassName());
				break;
			}
		}
		return isAppRunning;
	}
}
