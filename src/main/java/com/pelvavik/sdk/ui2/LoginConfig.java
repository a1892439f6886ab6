/*
 * Builds a quick or phone registration page and carries out the registration. register trims and
 * checks the input, then sends a RequestInfo as JSON: through switchRegister in switch-account
 * mode, or registerNew otherwise. On code 1 it saves the account locally, fills YTAppService's
 * login state, calls the switch or login listener, starts YTAppService with a login flag, finishes
 * the activity and finally calls the real-name listener. The three static fields carry the typed
 * credentials over to the next login page.
 */
package com.pelvavik.sdk.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.db.account.AccountDatabase;
import com.pelvavik.sdk.domain.LogincallBack;
import com.pelvavik.sdk.domain.OnLoginListener;
import com.pelvavik.sdk.domain.OnRealnameListener;
import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.domain.RequestInfo;
import com.pelvavik.sdk.domain.SdkCallback;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.MResource;
import com.pelvavik.sdk.util.SdkServerApi;

/**
 * 注册页面（快速注册 / 手机注册），压入登录界面的页面栈。
 * 注册成功即登录成功；注册的账号密码留给下次打开登录界面时填入。
 */
public final class LoginConfig {

	/**
	 * 下次登录界面是否填入刚注册的账号
	 */
	static boolean useSavedAccount;
	/**
	 * Static, so the values are shared by every instance; they are set only after a successful
	 * registration.
	 */
	static String savedUsername;
	static String savedPassword;

	private final Activity activity;
	private final OnRealnameListener realnameListener;
	private final OnLoginListener loginListener;
	private final SdkCallback switchListener;
	private final boolean switchMode;
	private final boolean quickRegister;
	private final View contentView;
	private final EditText usernameInput;
	private final EditText passwordInput;

	public LoginConfig(Activity activity, OnRealnameListener realnameListener,
			OnLoginListener loginListener, SdkCallback switchListener, boolean quickRegister) {
		this.activity = activity;
		this.realnameListener = realnameListener;
		this.loginListener = loginListener;
		this.switchListener = switchListener;
		this.quickRegister = quickRegister;
		// Read once from the hosting activity's intent; it picks both the server call and the
		// listener that gets the result.
		switchMode = activity.getIntent().getBooleanExtra("isSwitchAccount", false);
		// Both layouts must contain et_username, et_password and btn_register, because the lookups
		// below don't depend on the mode.
		contentView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout",
				quickRegister ? "mgsdk_ttw_quick_register" : "mgsdk_ttw_phone_register"), null);
		usernameInput = (EditText) contentView.findViewById(MResource.getIdByName(activity, "id", "et_username"));
		passwordInput = (EditText) contentView.findViewById(MResource.getIdByName(activity, "id", "et_password"));
		contentView.findViewById(MResource.getIdByName(activity, "id", "btn_register"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						register();
					}
				});
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * 页面切换按钮（手机注册/快速注册、已有账号、用户协议、返回）交给登录界面处理。
	 */
	public void setClickListener(View.OnClickListener listener) {
		// Only the first id depends on the mode: the quick page uses btn_phoneRegister, the phone
		// page ll_register_back.
		contentView.findViewById(MResource.getIdByName(activity, "id",
				quickRegister ? "btn_phoneRegister" : "ll_register_back")).setOnClickListener(listener);
		contentView.findViewById(MResource.getIdByName(activity, "id", "tv_cut")).setOnClickListener(listener);
		contentView.findViewById(MResource.getIdByName(activity, "id", "tv_user_aggrement")).setOnClickListener(listener);
		contentView.findViewById(MResource.getIdByName(activity, "id", "tv_back")).setOnClickListener(listener);
	}

	private void register() {
		final String username = usernameInput.getText().toString().trim();
		final String password = passwordInput.getText().toString().trim();
		// The values are trimmed first, so input made only of spaces counts as empty.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			Toast.makeText(activity, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		final RequestInfo info = new RequestInfo();
		info.platform = "Android";
		info.packageName = activity.getPackageName();
		info.username = username;
		info.password = password;
		DialogHelper.showLoadingDialog(activity, "正在注册...");
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				// SdkServerApi is set up with the activity itself rather than the application
				// context.
				SdkServerApi.getInstance(activity);
				String json = info.toJson().toString();
				// The JSON is built on the background thread from the info filled in on the main
				// thread before execute.
				return switchMode ? SdkServerApi.switchRegister(json) : SdkServerApi.registerNew(json);
			}

			@Override
			protected void onPostExecute(Object result) {
				PayOrder order = (PayOrder) result;
				// Any exception from dismissal is printed and ignored.
				try {
					DialogHelper.dismissLoadingDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the activity is finishing, the result is dropped: a registration the server
				// accepted gets no local save and no callback.
				if (activity.isFinishing()) {
					return;
				}
				if (order == null || order.code != 1) {
					// A null result shows a toast with empty text; on failure the server's message
					// is in sign.
					Toast.makeText(activity, order == null ? "" : order.sign, Toast.LENGTH_SHORT).show();
					return;
				}
				AccountDatabase accountDb = AccountDatabase.getInstance(activity);
				// Remove then insert keeps a single row for the account and moves it to the end.
				// The response's payUrl is the username, and timeStr goes into the password
				// column.
				if (accountDb.hasAccount(order.payUrl)) {
					accountDb.removeAccount(order.payUrl);
				}
				accountDb.saveAccount(order.payUrl, order.timeStr);
				// Unlike the saved row, these keep the text typed here rather than the server's
				// values.
				useSavedAccount = true;
				savedUsername = username;
				savedPassword = password;

				// Login state is filled in before any callback, so listeners already see the user
				// as logged in.
				YTAppService.userInfo = info;
				YTAppService.loggedIn = true;
				YTAppService.memkey = order.signType;
				YTAppService.loginMessage = order.sign;
				YTAppService.adPending = true;
				LogincallBack callbackResult = new LogincallBack();
				// The callback's fields come from the response: timestamp, extra as sign, payUrl
				// as username and signType as memkey.
				callbackResult.logintime = order.timestamp;
				callbackResult.sign = order.extra;
				callbackResult.username = order.payUrl;
				callbackResult.memkey = order.signType;
				// Exactly one listener is called: switchListener in switch mode, loginListener
				// otherwise.
				if (switchMode) {
					switchListener.onSuccess(callbackResult);
				} else {
					loginListener.loginSuccess(callbackResult);
				}
				Intent intent = new Intent(activity, YTAppService.class);
				intent.putExtra("login_success", "login_success");
				activity.startService(intent);
				activity.finish();
				// finish only requests closing, so this still runs, after the activity has been
				// asked to finish.
				realnameListener.success();
			}
		}.execute();
	}
}
