package wa.android.common;

import java.util.ArrayList;
import java.util.List;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import wa.android.common.activity.SetConnectionActivity;
import wa.android.common.activity.SettingOption;
import wa.android.common.activity.SettingOptionNormal;
import wa.android.yonyoucrm.R;

/**
 * The application: sets up the image loader the screens display pictures with, and holds the
 * app's config.
 */
public class App extends Application {

	/**
	 * The rows the app adds to the settings tab.
	 */
	public static class Config {

		private List<SettingOption> setOptions = new ArrayList<SettingOption>();

		public List<SettingOption> getSetOptions() {
			return setOptions;
		}
	}

	private Config config = new Config();

	public Config getConfig() {
		return config;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		SettingOption connection = new SettingOptionNormal();
		connection.setDes(getString(R.string.server_setting));
		connection.setTriggerClazz(SetConnectionActivity.class);
		connection.setImageResID(R.drawable.set_ic_connection);
		config.getSetOptions().add(connection);
	}
}
