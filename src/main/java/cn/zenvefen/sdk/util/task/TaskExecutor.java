package cn.zenvefen.sdk.util.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's background threads: one pool for single tasks, one for repeated ones.
 */
public class TaskExecutor {
    private static ExecutorService executor;
    private static ScheduledExecutorService scheduler;

    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "KUSDK-task");
            // Daemon threads do not keep the process alive on their own.
            t.setDaemon(true);
            return t;
        }
    };

    /**
     * Builds the pools once; later calls keep the pools already running.
     */
    public static synchronized void init(int corePoolSize, int maxPoolSize, int scheduledPoolSize) {
        if (executor == null) {
            // With an unbounded queue, no thread beyond corePoolSize ever starts; maxPoolSize must
            // still be at least corePoolSize or this throws.
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), DAEMON);
            scheduler = new ScheduledThreadPoolExecutor(scheduledPoolSize, DAEMON);
        }
    }

    public static void executeTask(Runnable task) {
        // Throws NullPointerException if init has not run.
        executor.execute(task);
    }

    /**
     * The period runs from one start to the next, so a task's own running time is part of it.
     */
    public static ScheduledFuture<?> scheduleTaskAtFixedRateIncludingTaskRunningTime(long delayMs, long periodMs, Runnable task) {
        // Runs never overlap: a run longer than the period delays the next, and a thrown exception
        // stops all later runs.
        return scheduler.scheduleAtFixedRate(task, delayMs, periodMs, TimeUnit.MILLISECONDS);
    }
}
