package wa.android.common.network;

/**
 * Told on the main thread when a request has its reply, or has failed (code: the HTTP status, or -1
 * when the server could not be reached or its reply could not be read).
 */
public interface WARequestListener {

	void onRequested(WARequestVO vo);

	void onRequestFailed(int code);
}
