/*
 * Plain data holder filled after login and passed to the game's login callbacks.
 */
package com.talrator.sdk.listener;

/**
 * 登录成功后交给游戏的用户信息。
 */
public class LoginResult {

	public String username;
	public long logintime;
	public String sign;
	public String memkey;
}
