/*
 * Mutable device and channel settings; channel defaults to "aa", loginType to 2.
 */
package com.pelvavik.sdk.domain;

public final class SdkConfig {
	public String deviceId;
	public String phoneInfo;
	public String channel = "aa";
	public int loginType = 2;
}
