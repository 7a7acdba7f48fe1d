package wa.android.yonyoucrm.vo;

/**
 * The app's name for the position VO of the common-form library.
 */
public class GpsInfoVO extends wa.android.libs.commonform.data.GpsInfoVO {

	private static final long serialVersionUID = 1L;

	public GpsInfoVO() {
	}

	/** A position as TempVisitActivity makes it from the last known one. */
	public GpsInfoVO(String jlongitude, String wlatitude, String helevation, String address) {
		setJlongitude(jlongitude);
		setWlatitude(wlatitude);
		setHelevation(helevation);
		setAddress(address);
	}
}
