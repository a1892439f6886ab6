/*
 * Shows a LoginDialog built from the static realname, login and switch-account listeners, which
 * must be set before this activity starts. It wires the dialog's three buttons to
 * LoginClickListener and pushes its view onto the BaseActivity view stack. Back pops one view.
 * When the stack is at its top, back either starts the switch-account callback or reports a cancel
 * with code 2 to loginListener.
 */
package com.pelvavik.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvavik.sdk.domain.LoginErrorMsg;
import com.pelvavik.sdk.domain.OnLoginListener;
import com.pelvavik.sdk.domain.OnRealnameListener;
import com.pelvavik.sdk.domain.SdkCallback;
import com.pelvavik.sdk.ui2.LoginDialog;

public class LoginActivity extends BaseActivity {
	public static OnRealnameListener realNameListener;
	public static OnLoginListener loginListener;
	public static SdkCallback switchAccountListener;
	LoginDialog login;
	// 点击切换账号会回调到这
	private boolean isSwitchAccount;

	View.OnClickListener onclick = new LoginClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		isSwitchAccount = intent.getBooleanExtra("isSwitchAccount", false);
		login = new LoginDialog(this, realNameListener, loginListener,
				switchAccountListener);
		login.loginButton.setOnClickListener(onclick);
		login.registerButton.setOnClickListener(onclick);
		login.forgetButton.setOnClickListener(onclick);

		pushView2Stack(login.getContentView());

	}

	@Override
	protected void onStop() {
		super.onStop();
		// The dialog is flagged as stopped once the activity is no longer visible.
		login.stopped = true;
	}

	@Override
	public void onBackPressed() {
		if (!isTop()) {
			popViewFromStack();
		} else {
			popViewFromStack();
			if (isSwitchAccount) {
				switchAccountListener.onStart();
			} else {
				// The dialog is marked canceled before the error reaches loginListener.
				login.canceled = true;
				LoginErrorMsg errorMsg = new LoginErrorMsg(
						2, "取消登录");
				loginListener.loginError(errorMsg);
			}
		}
	}
}
