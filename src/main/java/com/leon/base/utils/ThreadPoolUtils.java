/*
 * Holds one shared pool of five worker threads that HttpUtils and AppUtils requests run on; extra
 * tasks wait in the queue until a thread is free.
 */
package com.leon.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {

    private static ThreadPoolUtils utils;

    private final ExecutorService executor = Executors.newFixedThreadPool(5);

    public static ThreadPoolUtils getInstance() {
        if (utils == null) {
            synchronized (ThreadPoolUtils.class) {
                utils = new ThreadPoolUtils();
            }
        }
        return utils;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
