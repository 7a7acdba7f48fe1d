package wa.android.utils;

/** 
 *To provide a fake R
 *
 */
public final class R {

	/**
	 * To provide style's Id
	 */
	public static final class style {
		public static final int AppBaseTheme= 2131296264;
		public static final int AppTheme=2131296257;
		
	}
}
