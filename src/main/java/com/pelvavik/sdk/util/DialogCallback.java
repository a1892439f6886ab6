/*
 * Handlers for the float window logout dialog's close, switch, logout and cancel actions.
 */
package com.pelvavik.sdk.util;

/**
 * 悬浮窗注销对话框各按钮的处理。
 */
public interface DialogCallback {

	void onClose();

	void onSwitchAccount();

	void onLogout();

	void onCancelClick();
}
