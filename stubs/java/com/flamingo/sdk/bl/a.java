// Stand-in for the channel SDK (sign-in and billing) com.flamingo.sdk, written from its caller com.talrator.sdk.guopan.MogeSDK.init.
package com.flamingo.sdk.bl;

/**
 * 渠道 SDK 内部的测试环境开关（替身）：MogeSDK.init 在 GP_ENVTEST 为 "debug" 时通过反射把 b 置为 true。
 */
public class a {

	public static boolean b = false;
}
