/*
 * Submits a name and ID number for verification and continues once verification succeeds.
 */
package com.pelvavik.sdk.util;

/**
 * 实名认证对话框的处理：提交认证信息，以及认证完成后继续。
 */
public interface RealNameVerifier {

	void requestAuth(String name, String idNumber, AuthRequestListener resultListener);

	void onAuthSuccess();
}
