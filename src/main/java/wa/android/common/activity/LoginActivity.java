/*
 * Login screen. It checks the two fields, sends one "login" action to component WA00049 at the
 * saved server, and on flag 0 writes the user's details, settings and function lists to
 * preferences. It then opens MainBoardActivity and finishes. The server address comes from
 * SetConnectionActivity through CommonServers, so it must be saved before a login can reach the
 * server. A failed reply or a failed request hides the dialog and shows a toast.
 */
package wa.android.common.activity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;

/**
 * The launcher: logs the user in to the server set on SetConnectionActivity, stores the login, the
 * user's settings and function lists, and opens the main board.
 */
public class LoginActivity extends BaseActivity {

	/** The user's settings the screens read, stored under the same names. */
	private static final String[] USER_FLAGS = { "voicerecordflag", "signinrange", "signinoutofrangeflag" };

	private EditText userEdit;
	private EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		userEdit = (EditText) findViewById(R.id.login_user);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		// Prefills the last saved user name, which reads as "" if none has been saved.
		userEdit.setText(SavedLoginConfig.getInstance(this).getUserName());
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.login_connection).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, SetConnectionActivity.class));
			}
		});
	}

	private void login() {
		// The user code is trimmed but the password is taken as typed.
		final String user = userEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString();
		if (user.length() == 0 || password.length() == 0) {
			toastMsg(R.string.login_empty);
			return;
		}
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("login");
		action.addPar("usercode", user);
		action.addPar("password", password);
		// The anonymous requester also serves as the listener passed to request(), so the reply
		// comes back to these two methods.
		WAVORequester requester = new WAVORequester(this, handler, 100) {
			@Override
			public void onRequested(WARequestVO vo) {
				hideProgress();
				// The reply is looked up under the same component id that was sent, and its first
				// action is the login action, whose resActionVO was filled by readReply.
				WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
				// Any nonzero flag counts as failure, including the default of 1 that is used when
				// the reply has no flag.
				if (res.flag != 0) {
					toastMsg(res.desc);
					return;
				}
				// The first value of the first response holds the user map and the function lists
				// that save() reads.
				save((Map<String, Object>) res.responseList.get(0).returnValue.get(0), user, password);
				startActivity(new Intent(LoginActivity.this, MainBoardActivity.class));
				// Finishing keeps the login screen out of the back stack behind the main board.
				finish();
			}

			@Override
			public void onRequestFailed(int code) {
				hideProgress();
				toastMsg(R.string.login_failed);
			}
		};
		// Not cancelable, so the dialog stays until one of the two callbacks hides it.
		showProgress(false);
		requester.request(CommonServers.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, requester);
	}

	/**
	 * Writes one preference per value. Each funclist entry is stored as a JSON array string under
	 * FuncVO.PREF_PREFIX plus the entry's key, so a list named "a" goes under the prefix followed
	 * by "a".
	 */
	private void save(Map<String, Object> reply, String user, String password) {
		Map<String, String> info = (Map<String, String>) reply.get("user");
		PreferencesUtil.writePreference(this, SavedLoginConfig.USER_ID, info.get("userid"));
		PreferencesUtil.writePreference(this, SavedLoginConfig.USER_NAME, user);
		PreferencesUtil.writePreference(this, SavedLoginConfig.PASSWORD, password);
		PreferencesUtil.writePreference(this, "username_real", info.get("username"));
		PreferencesUtil.writePreference(this, Constants.ORG_ID, info.get("orgid"));
		for (String flag : USER_FLAGS) {
			PreferencesUtil.writePreference(this, flag, info.get(flag));
		}
		for (Map.Entry<String, Object> list : ((Map<String, Object>) reply.get("funclist")).entrySet()) {
			PreferencesUtil.writePreference(this, FuncVO.PREF_PREFIX + list.getKey(), new JSONArray((List<?>) list.getValue()).toString());
		}
	}
}
