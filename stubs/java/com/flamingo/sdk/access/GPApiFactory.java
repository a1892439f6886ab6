// Stand-in for the channel SDK (sign-in and billing) com.flamingo.sdk.access, written from its callers in com.talrator.sdk.guopan.
package com.flamingo.sdk.access;

/**
 * 取得渠道 SDK 的唯一实例。
 */
public class GPApiFactory {

	private static GPApi api;

	public static synchronized GPApi getGPApi() {
		if (api == null) {
			api = new GPApi();
		}
		return api;
	}
}
