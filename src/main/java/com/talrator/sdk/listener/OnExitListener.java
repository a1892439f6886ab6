package com.talrator.sdk.listener;

/**
 * 退出结果回调。
 */
public interface OnExitListener {

	/**
	 * 玩家确认退出。
	 */
	void onSuccess();

	/**
	 * 玩家取消退出。
	 */
	void onFailure();
}
