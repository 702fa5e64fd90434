/*
 * Hands runnables to executors cached by category name, creating each executor on first use and
 * reusing it afterwards.
 */
package com.soldevex.search.common;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    /**
     * Keyed by category; entries are only ever added here, never removed or shut down.
     */
    private static HashMap<String, ExecutorService> executors = new HashMap<>();

    /**
     * Start a thread
     *
     * @param category net, init, app, single or any other name
     * @param runnable runnable
     */
    public static void execute2(String category, Runnable runnable) {
        getExecutor(category).execute(runnable);
    }

    private static ExecutorService getExecutor(String category) {
        // Null maps to "", which takes the default ten-thread pool. 'init', 'app' and 'single'
        // each get their own single-thread executor, so tasks in one of them run one at a time in
        // submit order, while 'net' runs up to five at once.
        if (category == null) category = "";
        ExecutorService executorService = executors.get(category);
        if (executorService == null) {
            switch (category) {
                case "net":
                    executorService = Executors.newFixedThreadPool(5);
                    break;
                case "init":
                case "app":
                case "single":
                    executorService = Executors.newSingleThreadExecutor();
                    break;
                default:
                    executorService = Executors.newFixedThreadPool(10);
            }
            executors.put(category, executorService);
        }
        return executorService;
    }
}
