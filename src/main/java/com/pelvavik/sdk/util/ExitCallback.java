package com.pelvavik.sdk.util;

/**
 * 退出对话框回调接口。
 */
public interface ExitCallback {

	/**
	 * 玩家按下退出。
	 */
	void onExitConfirmed();

	/**
	 * 玩家取消退出。
	 */
	void onExitCancelled();
}
