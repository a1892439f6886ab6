/*
 * Both execute and post hand the runnable to TaskExecutor's shared pool, so neither runs it on the
 * calling thread.
 */
package com.pelvavik.sdk.util;

/**
 * 执行会阻塞或访问网络的任务：它们在 TaskExecutor 的后台线程运行，不占用主线程。
 */
public final class MainThreadExecutor {

	private static final MainThreadExecutor instance = new MainThreadExecutor();

	public static MainThreadExecutor getInstance() {
		return instance;
	}

	public void execute(Runnable runnable) {
		TaskExecutor.getInstance().execute(runnable);
	}

	public void post(Runnable runnable) {
		TaskExecutor.getInstance().execute(runnable);
	}
}
