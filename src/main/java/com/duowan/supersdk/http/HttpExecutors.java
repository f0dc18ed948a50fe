/*
 * Lazily creates one cached thread pool on the first call and returns that same pool afterwards.
 * Synchronization keeps concurrent first calls from creating two pools.
 */
package com.duowan.supersdk.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池
 */
public class HttpExecutors {

    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
