/*
 * Two callbacks, one for logout success and one for failure, each given a code and a message.
 */
package com.pelvavik.sdk.domain;

/**
 * 用户退出登录的结果回调。
 */
public interface OnUserOutListener {

	void useroutSuccess(int code, String msg);

	void useroutFail(int code, String msg);
}
