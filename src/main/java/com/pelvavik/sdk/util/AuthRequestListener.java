/*
 * Called with no arguments when a real-name verification request succeeds.
 */
package com.pelvavik.sdk.util;

/**
 * 实名认证请求成功的回调。
 */
public interface AuthRequestListener {

	void onSuccess();
}
