/*
 * Wraps a single cached thread pool shared by all callers. Call start before executeMore or
 * submit, which skip the task when the pool is missing or shut down or the task is null. close
 * interrupts running tasks and clears the field, so a later start builds a new pool.
 */
package io.vov.zyj.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadUtil {

	
	public static void start() {
		if (moreExecutorService == null)
			moreExecutorService = Executors.newCachedThreadPool();
	}
	private static volatile ExecutorService moreExecutorService;

	
	public static void executeMore(Runnable runnable) {
		if (moreExecutorService == null
				|| moreExecutorService.isTerminated()
				|| moreExecutorService.isShutdown() || runnable == null)
			return;
		moreExecutorService.execute(runnable);
	}
	
	public static void close() {

		if (moreExecutorService != null) {
			moreExecutorService.shutdownNow();
			moreExecutorService = null;
		}
	}

	/**
	 * Returns null instead of throwing when the task can't be submitted, so callers must check.
	 */
	public static Future<Boolean> submit(final Callable<Boolean> task) {
		Future<Boolean> _future = null;
		if (moreExecutorService == null
				|| moreExecutorService.isTerminated()
				|| moreExecutorService.isShutdown() || task == null)
			return _future;
		_future = moreExecutorService.submit(task);
		return _future;
	}
	
}
