/*
 * Wraps single-thread executors: three static ones shared by the whole process for one-off work,
 * plus a scheduler owned by each instance for repeating jobs. Each executor runs one task at a
 * time in order, so a long task delays the rest on it. Instance scheduling calls are ignored after
 * shutdown, since the shutdown methods set the scheduler to null.
 */
package com.dalrafen.scrollplayer.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();
    private static ExecutorService moreExecutorService = Executors.newSingleThreadExecutor();
    private static ScheduledExecutorService moreScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    private ScheduledExecutorService scheduledExecutorService = null;

    public ThreadUtil() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Returns null instead of submitting when callable is null or the executor is shut down.
     */
    public static Future<Object> execute(Callable<Object> callable) {
        Future<Object> result = null;
        if (!executorService.isTerminated() && !executorService.isShutdown() && callable != null) {
            result = executorService.submit(callable);
        }
        return result;
    }

    public static void executeThread(Runnable runnable) {
        moreExecutorService.execute(runnable);
    }

    public static void executeThreadDelay(Runnable runnable, long delayTime) {
        moreScheduledExecutorService.schedule(runnable, delayTime, TimeUnit.MILLISECONDS);
    }

    /**
     * Both reply methods use scheduleWithFixedDelay: the next run starts replyTime after the
     * previous one finishes. If a run throws, later runs are suppressed.
     */
    public void executeDelayRelataiveReply(Runnable runnable, long delayTime, long replyTime, TimeUnit timeUnit) {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.scheduleWithFixedDelay(runnable, delayTime, replyTime, timeUnit);
        }
    }

    public void executeDelayAbsoluteReply(Runnable runnable, long delayTime, long replyTime, TimeUnit timeUnit) {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.scheduleWithFixedDelay(runnable, delayTime, replyTime, timeUnit);
        }
    }

    /**
     * Interrupts a running task and drops pending ones.
     */
    public void shutdownDelayNow() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
    }

    /**
     * Lets a running task finish; under the default policy pending periodic runs are cancelled.
     */
    public void shutdownDelay() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }
}
