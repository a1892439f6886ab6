// Stand-in for the channel SDK (sign-in and billing) com.flamingo.sdk.access, written from its callers in com.talrator.sdk.guopan.
package com.flamingo.sdk.access;

/**
 * 登录结果：0 成功，1 未初始化。
 */
public class GPUserResult {

	public int mErrCode;
}
