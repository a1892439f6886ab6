/*
 * LoginConfig calls loginSuccess after registering, except in switch-account mode.
 */
package com.pelvavik.sdk.domain;

/**
 * 登录结果回调。
 */
public interface OnLoginListener {

	void loginSuccess(LogincallBack logincallBack);

	void loginError(LoginErrorMsg errorMsg);
}
