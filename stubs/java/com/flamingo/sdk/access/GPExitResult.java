// Stand-in for the channel SDK (sign-in and billing) com.flamingo.sdk.access, written from its callers in com.talrator.sdk.guopan.
package com.flamingo.sdk.access;

/**
 * 退出结果：1 退出游戏，6 留在游戏。
 */
public class GPExitResult {

	public int mResultCode;
}
