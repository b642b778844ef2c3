package com.ixtatec.assistant.josdk.core.internal.util;

import com.ixtatec.assistant.josdk.core.plugin.utils.AsyncTaskManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors shared by the SDK: network work runs on a pool of background threads, so a slow
 * request does not hold up the others; UI work is posted to the main looper.
 */
public final class ProjectExecutors {

    /**
     * A cached pool has no thread limit. It reuses idle threads and ends those idle for 60
     * seconds. All its threads are named josdk-network.
     */
    private static final Executor NETWORK_EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "josdk-network");
        // Daemon threads, so a pending request never keeps the process alive.
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Always posts, also when called on the main thread, through AsyncTaskManager's UI handler.
     */
    private static final Executor MAIN_THREAD_EXECUTOR = AsyncTaskManager::postUI;

    private ProjectExecutors() {
    }

    public static Executor getNetworkExecutor() {
        return NETWORK_EXECUTOR;
    }

    public static Executor getMainThreadExecutor() {
        return MAIN_THREAD_EXECUTOR;
    }
}
