package com.yy.yyplaysdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs work on a numbered thread: 1 is the main thread, any other number the SDK's one worker
 * thread.
 */
public class TaskScheduler {
    private static final TaskScheduler instance = new TaskScheduler();

    private Handler mainHandler;
    private Handler workerHandler;

    public static TaskScheduler getInstance() {
        return instance;
    }

    public void post(int thread, Runnable task) {
        handler(thread).post(task);
    }

    public void postDelayed(int thread, Runnable task, long delayMillis) {
        handler(thread).postDelayed(task, delayMillis);
    }

    /** Drops the pending runs of task; a null token drops them all. */
    public void removeCallbacks(int thread, Runnable task, Object token) {
        handler(thread).removeCallbacks(task, token);
    }

    private synchronized Handler handler(int thread) {
        if (thread == 1) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
        if (workerHandler == null) {
            HandlerThread worker = new HandlerThread("yyplaysdk-worker");
            worker.start();
            workerHandler = new Handler(worker.getLooper());
        }
        return workerHandler;
    }
}
