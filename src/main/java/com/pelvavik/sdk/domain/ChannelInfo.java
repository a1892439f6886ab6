/*
 * Mutable holder for a channel; the constructor takes name, code, then url.
 */
package com.pelvavik.sdk.domain;

public final class ChannelInfo {
	public int id;
	public String url;
	public String name;
	public String code;
	
	public ChannelInfo(int id, String name, String code, String url) {
		this.id = id;
		this.url = url;
		this.name = name;
		this.code = code;
	}
}
