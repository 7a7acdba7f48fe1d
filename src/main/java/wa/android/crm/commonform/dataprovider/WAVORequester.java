/*
 * A subclass builds a WARequestVO, calls request, and implements onRequested. request reads the
 * user id on the calling thread, then a new thread posts the request's JSON and reads the whole
 * reply into the same vo. The callback is then posted to the main looper. Each request ends in one
 * call, either onRequested or onRequestFailed, on the main thread. That call goes to the listener
 * stored in vo, which need not be this requester. makeMessage builds the messages that subclasses
 * send to their handler.
 */
package wa.android.crm.commonform.dataprovider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestListener;
import wa.android.common.network.WARequestVO;
import wa.android.common.utils.PreferencesUtil;

/**
 * Sends a request to the server on a background thread and tells its listener on the main thread:
 * onRequested with the replies filled in, or onRequestFailed with the HTTP status (-1 when the server
 * cannot be reached or its reply cannot be read).
 */
public abstract class WAVORequester implements WARequestListener {

	protected Context context;
	protected Handler handler;
	/**
	 * The message number a subclass uses for its main success reply; each subclass gives it its
	 * own meaning.
	 */
	protected int msgId;

	public WAVORequester(Context context, Handler handler, int msgId) {
		this.context = context;
		this.handler = handler;
		this.msgId = msgId;
	}

	/**
	 * Wraps a single action in a new WARequestVO that reports to the given listener.
	 */
	public void request(String url, String componentId, WAReqActionVO actionVO, WARequestListener listener) {
		WARequestVO vo = new WARequestVO(listener);
		vo.addWAActionVO(componentId, actionVO);
		request(url, vo);
	}

	public void request(final String url, final WARequestVO vo) {
		// Bound to the main looper, so the listener can touch views even though the network work
		// runs on another thread.
		final Handler main = new Handler(Looper.getMainLooper());
		// Read once when the request is made and captured for the thread, so the JSON carries the
		// user id of that moment.
		final String usrid = PreferencesUtil.readPreference(context, "USER_ID");
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Allows 15 s to connect and 30 s to read; a timeout throws and ends as code
					// -1.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(vo.toJson(usrid).getBytes("UTF-8"));
					out.close();
					// Any status other than 200, for example 500, skips reading the body and is
					// passed as-is to onRequestFailed.
					code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						byte[] buf = new byte[8192];
						// Copies the body in 8 KB chunks until read signals the end of the stream.
						for (int n; (n = in.read(buf)) > 0;) {
							body.write(buf, 0, n);
						}
						in.close();
						// Puts the replies into the same vo the listener then receives. A parse
						// error here lands in the catch and becomes -1.
						vo.readReply(body.toString("UTF-8"));
						main.post(new Runnable() {
							@Override
							public void run() {
								vo.getListener().onRequested(vo);
							}
						});
						// Returning skips the failure post below, so the listener is told only
						// once.
						return;
					}
				} catch (Exception e) {
					// Overwrites any status already read, so a 200 whose body could not be read is
					// reported as -1.
					code = -1;
				}
				final int failed = code;
				main.post(new Runnable() {
					@Override
					public void run() {
						vo.getListener().onRequestFailed(failed);
					}
				});
			}
		}).start();
	}

	public Message makeMessage(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		return msg;
	}

	@Override
	public abstract void onRequested(WARequestVO vo);

	@Override
	public void onRequestFailed(int code) {
		// Default failure message: what is -10 and arg1 is the status, or -1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
