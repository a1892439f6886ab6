/*
 * Receives a switch-account outcome; success reuses the LoginResult type of a normal login.
 */
package com.talrator.sdk.listener;

/**
 * 切换账号结果回调：取消、失败、成功。
 */
public interface OnSwitchAccountListener {

	void onCancel();

	void onFailure(int code, String message);

	void onSuccess(LoginResult loginResult);
}
