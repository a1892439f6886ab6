/*
 * Plain public fields; LoginConfig fills memkey from the server's signType.
 */
package com.pelvavik.sdk.domain;

/**
 * 登录成功后回调给游戏的用户信息。
 */
public final class LogincallBack {

	public String username;
	public long logintime;
	public String sign;
	public String memkey;
}
