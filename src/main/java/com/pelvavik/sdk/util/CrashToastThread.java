/*
 * Shows the crash toast from a fresh thread: it prepares a Looper so Toast can run there, then
 * loops until the process is killed.
 */
package com.pelvavik.sdk.util;

import android.os.Looper;
import android.widget.Toast;

/**
 * 异常的toast消息线程。
 */
final class CrashToastThread extends Thread {
	final CrashHandler crashHandler;

	CrashToastThread(CrashHandler ch) {
		this.crashHandler = ch;
	}

	public final void run() {
		Looper.prepare();
		Toast.makeText(crashHandler.context, "很抱歉，程序异常", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
