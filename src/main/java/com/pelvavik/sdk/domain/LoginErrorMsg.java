/*
 * Holds a login failure's int code and message in public mutable fields.
 */
package com.pelvavik.sdk.domain;

/**
 * 登录失败的错误码和提示。
 */
public final class LoginErrorMsg {

	public int code;
	public String msg;

	public LoginErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
