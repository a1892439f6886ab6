/*
 * Reports a login either with its LoginResult or with an error code and message.
 */
package com.talrator.sdk.listener;

/**
 * 登录结果回调。
 */
public interface OnLoginListener {

	void onLoginSuccess(LoginResult loginResult);

	void onLoginFailure(int code, String message);
}
