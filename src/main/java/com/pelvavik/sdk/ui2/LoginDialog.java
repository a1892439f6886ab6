/*
 * Builds the first page of the login flow: a username and password form, a dropdown of saved
 * accounts, a cancellable auto-login panel and an optional one-click register button. The
 * constructor stores the activity and the three callbacks in static fields, which the static id
 * helper and the delayed auto-login read, so the most recently built dialog's values win. One view
 * holds both layouts: resetLoginState shows the form and showSavedAccount shows the auto-login
 * panel. startAutoLogin waits two seconds, then copies the trimmed inputs into loginConfig and
 * runs LoginTask, unless a cancel, a back press or a finishing activity got there first.
 */
package com.pelvavik.sdk.ui2;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvavik.sdk.db.account.AccountDatabase;
import com.pelvavik.sdk.domain.OnLoginListener;
import com.pelvavik.sdk.domain.OnRealnameListener;
import com.pelvavik.sdk.domain.RequestInfo;
import com.pelvavik.sdk.domain.SdkCallback;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面（LoginActivity 页面栈的第一页）：账号密码输入、已保存账号下拉、
 * 上次账号的自动登录和一键注册。
 */
public final class LoginDialog {

	/**
	 * Static, so it is shared by every instance and replaced each time a dialog is constructed.
	 */
	public static Activity activity;
	static OnLoginListener loginCallback;
	/**
	 * 切换账号时的登录回调
	 */
	static SdkCallback switchCallback;
	/**
	 * 登录成功后开始实名认证检查
	 */
	static OnRealnameListener realnameCallback;

	final LayoutInflater layoutInflater;
	private final View contentView;
	private final View loginLayout;
	private final View autoLoginLayout;

	public Button loginButton;
	public TextView registerButton;
	public TextView forgetButton;
	public EditText usernameInput;
	public EditText passwordInput;
	/**
	 * 自动登录时显示的账号
	 */
	TextView quickUsername;

	PopupWindow accountPopup;
	final List<RequestInfo> accountList = new ArrayList<RequestInfo>();
	AccountAdapter accountAdapter;
	RequestInfo currentAccount;

	/**
	 * 本次登录请求的账户信息
	 */
	public RequestInfo loginConfig = new RequestInfo();

	/**
	 * 切换账号模式
	 */
	final boolean switchMode;
	/**
	 * True exactly when the launching intent did not ask for account switching.
	 */
	final boolean autoLoginEnabled;
	/**
	 * 登录界面已停止
	 */
	public boolean stopped;
	/**
	 * 用户按返回取消了登录
	 */
	public boolean canceled;
	/**
	 * 用户打断了自动登录
	 */
	boolean autoLoginCanceled;

	public LoginDialog(Activity loginActivity, OnRealnameListener realnameListener,
			OnLoginListener loginListener, SdkCallback switchListener) {
		// Must be set before the first id() call below, because id() resolves resources through
		// this static field.
		activity = loginActivity;
		realnameCallback = realnameListener;
		loginCallback = loginListener;
		switchCallback = switchListener;
		// 登录请求里的平台与包名
		loginConfig.platform = "Android";
		loginConfig.packageName = loginActivity.getPackageName();
		// A missing extra counts as false, so a plain launch is not switch mode.
		switchMode = loginActivity.getIntent().getBooleanExtra("isSwitchAccount", false);
		autoLoginEnabled = !switchMode;

		layoutInflater = LayoutInflater.from(loginActivity);
		contentView = layoutInflater.inflate(id("layout", "mgsdk_ttw_login"), null);
		loginLayout = contentView.findViewById(id("id", "ll_login"));
		autoLoginLayout = contentView.findViewById(id("id", "ll_auto_login"));
		usernameInput = (EditText) contentView.findViewById(id("id", "et_username"));
		passwordInput = (EditText) contentView.findViewById(id("id", "et_password"));
		loginButton = (Button) contentView.findViewById(id("id", "btn_login"));
		registerButton = (TextView) contentView.findViewById(id("id", "tv_register"));
		forgetButton = (TextView) contentView.findViewById(id("id", "tv_forget"));
		quickUsername = (TextView) contentView.findViewById(id("id", "tv_quick_username"));

		// 已保存账号下拉列表
		contentView.findViewById(id("id", "ib_dropdown")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAccountList();
			}
		});
		// 打断自动登录，回到账号密码登录
		contentView.findViewById(id("id", "btn_cancel_auto")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the panel is hidden, so a runnable still pending from startAutoLogin
				// sees the flag and returns without logging in.
				autoLoginCanceled = true;
				resetLoginState();
			}
		});
		// 一键注册
		View visitorButton = contentView.findViewById(id("id", "btn_visitor"));
		// Shown only when the intent carries isShowQuikLogin as true; otherwise GONE, so it takes
		// no space.
		visitorButton.setVisibility(loginActivity.getIntent().getBooleanExtra("isShowQuikLogin", false)
				? View.VISIBLE : View.GONE);
		visitorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showLoadingDialog(activity, "正在注册...");
				new VisitorRegisterTask(LoginDialog.this).execute();
			}
		});

		// The password form is what shows first, before AccountLoadTask has run.
		resetLoginState();
		new AccountLoadTask(this).execute();
	}

	/**
	 * Works only after the constructor has assigned the static activity.
	 */
	private static int id(String type, String name) {
		return MResource.getIdByName(activity, type, name);
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * 显示自动登录中的上次账号
	 */
	void showSavedAccount() {
		loginLayout.setVisibility(View.GONE);
		autoLoginLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 回到账号密码登录
	 */
	void resetLoginState() {
		autoLoginLayout.setVisibility(View.GONE);
		loginLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 稍候自动登录输入框里的账号，用户可在此之前打断。
	 */
	static void startAutoLogin(final LoginDialog owner) {
		// Cleared first so that a cancel from an earlier round does not block this one.
		owner.autoLoginCanceled = false;
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, normally the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Checked when the delay ends: a cancel-auto click, a back press or a finishing
				// activity within those two seconds drops the login.
				if (owner.autoLoginCanceled || owner.canceled || activity.isFinishing()) {
					return;
				}
				// The inputs are read when the delay ends, so edits made during it are what get
				// sent.
				owner.loginConfig.username = owner.usernameInput.getText().toString().trim();
				owner.loginConfig.password = owner.passwordInput.getText().toString().trim();
				new LoginTask(owner, true).execute();
			}
		}, 2000);
	}

	/**
	 * 切换账号登录的请求参数
	 */
	static String buildSwitchParams(RequestInfo info) {
		// Serialises the whole RequestInfo through its own toJson.
		return info.toJson().toString();
	}

	private void showAccountList() {
		// Cleared first so repeated opens do not append the same rows again.
		accountList.clear();
		SQLiteDatabase db = AccountDatabase.getInstance(activity).dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from  userlogin", null);
		while (cursor.moveToNext()) {
			RequestInfo info = new RequestInfo();
			// Only the username goes through decodeAccount; the password column is taken as
			// stored.
			info.username = AccountDatabase.decodeAccount(cursor.getString(cursor.getColumnIndex("username")));
			info.password = cursor.getString(cursor.getColumnIndex("password"));
			accountList.add(info);
		}
		cursor.close();
		// With no saved rows no popup is created.
		if (accountList.isEmpty()) {
			return;
		}
		// The adapter is created once and reused; notifyDataSetChanged makes it pick up the
		// refilled list.
		if (accountAdapter == null) {
			accountAdapter = new AccountAdapter(this);
		}
		accountAdapter.notifyDataSetChanged();
		ListView listView = new ListView(activity);
		listView.setAdapter(accountAdapter);
		listView.setOnItemClickListener(new AccountItemClickListener(this));
		// The popup is as wide as the username field's parent and drops under it; the last
		// argument makes it focusable.
		View anchor = (View) usernameInput.getParent();
		accountPopup = new PopupWindow(listView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		accountPopup.setOutsideTouchable(true);
		// PopupWindow on older Android releases dismisses on outside touches only when it has a
		// background.
		accountPopup.setBackgroundDrawable(new BitmapDrawable());
		accountPopup.showAsDropDown(anchor);
	}
}
