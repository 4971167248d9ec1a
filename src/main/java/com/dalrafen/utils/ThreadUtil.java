/*
 * Runs work on two shared executors. submit queues a Callable on one thread so tasks run in
 * submission order, and returns null for a null callable or a shut-down executor; executeMore
 * hands Runnables to a cached pool that runs them concurrently.
 */
package com.dalrafen.utils;

import com.dalrafen.scrollplayer.LogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadUtil {
	private static ExecutorService executorService = Executors.newSingleThreadExecutor();
	private static ExecutorService moreExecutorService = Executors.newCachedThreadPool();
	
	public static Future<Boolean> submit(Callable<Boolean> callable) {
		Future<Boolean> result = null;
		if (!executorService.isTerminated() && !executorService.isShutdown()) {
			if(callable!=null){
				result = executorService.submit(callable);
			}
		}
		return result;
	}
	public static void executeMore(Runnable callable) {
		LogUtil.e("Http  ThreadUtil== 执行线程前调用");
		moreExecutorService.execute(callable);
	}
}
