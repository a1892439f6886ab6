/*
 * Uncaught-exception handler that logs the error and shows a toast on a helper thread. It waits
 * three seconds, then kills the process. The single instance is created eagerly. Callers must set
 * context before a crash, because the toast thread reads it, and may set defaultHandler as a
 * fallback.
 */
package com.pelvavik.sdk.util;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 应用的异常捕捉操作。
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	public Thread.UncaughtExceptionHandler defaultHandler;
	public static String logDirectory;
	public static String info;
	public Context context;
	private Map infos = new HashMap();
	private Properties deviceProps = new Properties();

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	// 当有未捕获异常时调用此方法
	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		// handleException returns true for every non-null throwable, so the saved default handler
		// is reached only when the throwable is null and defaultHandler is set.
		boolean handled = throwable == null ? false
				: handleException(throwable);
		if ((!handled) && (defaultHandler != null)) {
			defaultHandler.uncaughtException(thread, throwable);
		} else {
			try {
				// The pause gives CrashToastThread time to show its toast before the process ends.
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}

			// Kills the process and then exits with status 1, so the app does not keep running in
			// a broken state.
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}

	// 提示用户并记录异常信息
	private boolean handleException(Throwable throwable) {
		if (throwable == null) {
			return false;
		}

		// The toast is shown on a new thread with its own Looper, because the crashing thread may
		// not be able to show UI.
		new CrashToastThread(this).start();

		Log.e("CrashHandler", "error info", throwable);
		return true;
	}
}
