/*
 * A singleton default handler for uncaught exceptions. init installs it and remembers the handler
 * that was set before it. Each uncaught exception is logged through LogUtil.loge with the thread
 * name and stack trace, then passed on to that earlier handler.
 */
package com.renmelio.common.fastread.doudou.common.util;

import android.app.Application;

/**
 * 未捕获异常：记录日志后交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler sInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        // This guard stops a second init from storing this handler as its own predecessor, which
        // would make it call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtil.loge("CrashHandler", thread.getName() + " " + android.util.Log.getStackTraceString(throwable));
        // When there was no earlier handler, nothing runs after the log entry.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
