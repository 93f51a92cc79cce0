/*
 * Wraps one cached thread pool, which makes threads as tasks need them and reclaims idle ones,
 * with no upper bound.
 */
package com.brivanix.kuaiya.ws.base.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background pool. After shutdown() the next getInstance() makes a new pool.
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public Executor getExecutor() {
        return mExecutor;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /**
     * Only the current singleton clears the static field, so shutting down a stale instance cannot
     * drop a newer pool. Queued tasks still run, but this instance rejects new ones.
     */
    public void shutdown() {
        synchronized (ThreadPoolManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
        mExecutor.shutdown();
    }
}
