package com.pelvavik.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 执行会阻塞或访问网络的任务：它们在后台线程运行，不占用主线程。
 */
public final class MainThreadExecutor {

	private static final MainThreadExecutor instance = new MainThreadExecutor();
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static MainThreadExecutor getInstance() {
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	public void post(Runnable runnable) {
		executor.execute(runnable);
	}
}
