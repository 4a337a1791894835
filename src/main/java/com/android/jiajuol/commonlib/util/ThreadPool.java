/*
 * Lazily makes one shared pool of four threads. The lock stops concurrent first calls from making
 * two pools, and extra tasks wait in the queue.
 */
package com.android.jiajuol.commonlib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static ExecutorService multiple;

    public static synchronized ExecutorService getMultipleThreadPool() {
        if (multiple == null) {
            multiple = Executors.newFixedThreadPool(4);
        }
        return multiple;
    }
}
