/*
 * A singleton with two executors that last as long as the process. The cached pool adds threads as
 * needed and reuses idle ones. The single thread runs its tasks one at a time in the order they
 * were submitted. This class never shuts either one down.
 */
package com.renmelio.common.fastread.doudou.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池：addTask 并行执行，addSingleTask 按提交顺序逐个执行
 */
public class ThreadPoolUtil {
    private static final ThreadPoolUtil sInstance = new ThreadPoolUtil();
    private final ExecutorService mPool = Executors.newCachedThreadPool();
    private final ExecutorService mSingle = Executors.newSingleThreadExecutor();

    private ThreadPoolUtil() {
    }

    public static ThreadPoolUtil getInstance() {
        return sInstance;
    }

    public void addTask(Runnable task) {
        mPool.execute(task);
    }

    public void addSingleTask(Runnable task) {
        mSingle.execute(task);
    }
}
