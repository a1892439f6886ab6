/*
 * Both outcomes of a logout carry a code and a message.
 */
package com.talrator.sdk.listener;

/**
 * 注销账号结果回调。
 */
public interface OnUserLogoutListener {

	void onLogoutSuccess(int code, String message);

	void onLogoutFailure(int code, String message);
}
