/*
 * LoginConfig calls success last, after it has asked the activity to finish.
 */
package com.pelvavik.sdk.domain;

/**
 * 登录成功后开始实名认证检查。
 */
public interface OnRealnameListener {

	void success();
}
