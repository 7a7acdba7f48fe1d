package wa.android.common.utils;

/**
 * Base64 text of a file's bytes, as attachments are sent.
 */
public class Base64 {

	public static String encodeBase64(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
