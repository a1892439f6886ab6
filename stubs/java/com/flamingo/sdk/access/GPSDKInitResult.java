// Stand-in for the channel SDK (sign-in and billing) com.flamingo.sdk.access, written from its callers in com.talrator.sdk.guopan.
package com.flamingo.sdk.access;

/**
 * 初始化结果：0 成功，1 网络错误，2 配置错误，3 需要更新。
 */
public class GPSDKInitResult {

	public int mInitErrCode;
}
