package wa.android.common.activity;

/**
 * A row of the settings tab: its text, its icon and the screen it opens.
 */
public abstract class SettingOption {

	private String des;
	private Class<?> triggerClazz;
	private int imageResID;

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public Class<?> getTriggerClazz() {
		return triggerClazz;
	}

	public void setTriggerClazz(Class<?> triggerClazz) {
		this.triggerClazz = triggerClazz;
	}

	public int getImageResID() {
		return imageResID;
	}

	public void setImageResID(int imageResID) {
		this.imageResID = imageResID;
	}
}
