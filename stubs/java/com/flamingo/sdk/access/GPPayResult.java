// Stand-in for the channel SDK (sign-in and billing) com.flamingo.sdk.access, written from its callers in com.talrator.sdk.guopan.
package com.flamingo.sdk.access;

/**
 * 支付结果：0 成功，4 用户取消（其余码见 PayObserver）。
 */
public class GPPayResult {

	public int mErrCode;

	@Override
	public String toString() {
		return "GPPayResult{mErrCode=" + mErrCode + "}";
	}
}
