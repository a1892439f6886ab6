package com.pelvavik.sdk;

/**
 * 微信支付结果
 */
public interface PayCallback {
	
	/**
	 * 成功回调
	 */
	public void onSuccess();
	
	/**
	 * 用户取消
	 */
	public void onCancel();
	/**
	 * 失败回调
	 */
	public void onFail();
}
