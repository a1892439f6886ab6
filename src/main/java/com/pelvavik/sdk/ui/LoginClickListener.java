/*
 * Turns clicks on the login screens into moves on LoginActivity's view stack, a login request, or
 * opening the forgot-password web page. Each click is matched by comparing the view id with ids
 * looked up by resource name, and the first branch that matches wins. Register and agreement views
 * are pushed onto the activity's stack. They are wired back to activity.onclick, so their own
 * buttons (back, switch, login) return to this same dispatcher. Back and switch-account pop the
 * stack.
 */
package com.pelvavik.sdk.ui;

import android.content.Intent;
import android.view.View;

import com.pelvavik.sdk.floatwindow.FloatWebActivity;
import com.pelvavik.sdk.ui2.LoginConfig;
import com.pelvavik.sdk.ui2.LoginTask;
import com.pelvavik.sdk.ui2.UserAgreementView;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.MResource;

/**
 * 登入注册点击事件监听器。
 */
final class LoginClickListener implements View.OnClickListener {

	/**
	 * Owning activity; supplies the shared static listeners, the view stack, the login form and
	 * the click listener handed to new views.
	 */
	final LoginActivity activity;

	LoginClickListener(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	@Override
	public final void onClick(final View v) {

		// Resource ids are looked up by name on every click, not cached; a name with no matching
		// id on the clicked view just falls through to the next branch.
		if (v.getId() == MResource.getIdByName(activity, "id", "btn_phoneRegister")) { // 手机注册
			// The two register paths build the same LoginConfig and differ only in the last
			// argument: false here, true for tv_register/ll_register_back.
			LoginConfig loginConfig = new LoginConfig(activity,LoginActivity.realNameListener,LoginActivity.loginListener,LoginActivity.switchAccountListener,false);
			activity.pushView2Stack(loginConfig.getContentView());
			// The listener is set after the view is pushed and is activity.onclick, so clicks
			// inside the new view come back through the activity's shared dispatcher.
			loginConfig.setClickListener(activity.onclick);
			
		} else if (v.getId() == MResource.getIdByName(activity, "id", "tv_register") ||
				v.getId() == MResource.getIdByName(activity, "id", "ll_register_back")) { // 快速注册
			LoginConfig loginConfig = new LoginConfig(activity,LoginActivity.realNameListener,LoginActivity.loginListener,LoginActivity.switchAccountListener,true);
			activity.pushView2Stack(loginConfig.getContentView());
			loginConfig.setClickListener(activity.onclick);
		} else if (v.getId() == MResource.getIdByName(activity, "id","tv_cut")) { // 切换账号

			// Switch-account and back both only pop the top view, returning to whatever was pushed
			// before it.
			activity.popViewFromStack();

		} else if (v.getId() == MResource.getIdByName(activity, "id",
				"tv_user_aggrement")) { // 用户协议

			UserAgreementView userAgreementView = new UserAgreementView(
					activity);
			activity.pushView2Stack(userAgreementView.getContentView());
			// Only the agreement view's back control is wired; it reaches the tv_back branch only
			// if that control carries the tv_back id.
			userAgreementView.backView.setOnClickListener(activity.onclick);

		} else if (v.getId() == MResource.getIdByName(activity, "id","tv_back")) { // 返回

			activity.popViewFromStack();
		} else if (v.getId() == MResource.getIdByName(activity, "id", "btn_login")) { // 登录
			// Input is trimmed before it is stored, so a username of "  abc " is sent as "abc" and
			// all-space input becomes empty.
			activity.login.loginConfig.username = activity.login.usernameInput.getText().toString().trim();
			activity.login.loginConfig.password = activity.login.passwordInput.getText().toString().trim();
			DialogHelper.showLoadingDialog(activity, "正在登录...");
			// The loading dialog is shown before the task starts; nothing in this branch dismisses
			// it.
			new LoginTask(activity.login, false).execute();
		} else if (v.getId() == MResource.getIdByName(activity, "id", "tv_forget")) { // 忘记密码
			Intent intent = new Intent(activity, FloatWebActivity.class);
			intent.putExtra("url", "");
			intent.putExtra("title", "忘记密码");
			activity.startActivity(intent);
		}
	}
}
