/*
 * Offers the same submit overloads as the main-thread helper, but defaults to
 * Schedulers.computation(), so tasks run on RxJava's CPU-bound worker pool instead of the UI
 * thread. Each overload narrows to one of three full forms: run once, run once after a delay in
 * milliseconds, or run after a delay and then every period milliseconds. Every form returns a
 * Disposable for cancelling. A missing error consumer defaults to Log.e with tag "pool error".
 */
package com.renmelio.common.fastread.doudou.common.business.ad.utils;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import sjj.alog.Log;

/*******************************************************************************
 * @类 说 明: 线程池 管理器
 *******************************************************************************/
public final class ThreadPool {
    /**
     * Not instantiable; use the static submit overloads.
     */
    private ThreadPool() {
    }

    /**
     * 提交一个异步任务
     *
     * @param mRun Runnable
     * @return Disposable
     */
    public static Disposable submit(@NonNull Scheduler scheduler, @NonNull Runnable mRun, @NonNull Consumer<Throwable> error) {
        // Runs on a computation thread, so a task that updates views must move back to the main
        // thread itself, for example through MainPool.
        return scheduler.scheduleDirect(() -> {
            try {
                mRun.run();
            } catch (Exception e) {
                // Exceptions from mRun go to error; an Exception thrown by error is swallowed, so
                // nothing escapes to the scheduler.
                try {
                    error.accept(e);
                } catch (Exception ignored) {
                }
            }
        });
    }

    public static Disposable submit(@NonNull Runnable mRun, @NonNull Consumer<Throwable> error) {
        // Computation threads suit short CPU work; the pool is sized to the CPU cores, so blocking
        // I/O here holds up one of a few threads.
        return submit(Schedulers.computation(), mRun, error);
    }

    public static Disposable submit(@NonNull Scheduler scheduler, @NonNull Runnable mRun) {
        return submit(scheduler, mRun, t -> Log.e("pool error", t));
    }

    public static Disposable submit(@NonNull Runnable mRun) {
        return submit(Schedulers.computation(), mRun);
    }

    /**
     * 提交一个延时异步任务 <br/>
     * 单位：毫秒 <br/>
     *
     * @param mRun   Runnable
     * @param delay  延时时间
     * @param error Consumer<Throwable>
     * @return Disposable
     */
    public static Disposable submit(@NonNull Scheduler scheduler, @NonNull Runnable mRun, long delay, @NonNull Consumer<Throwable> error) {
        // delay is read as milliseconds, e.g. 2000 waits about two seconds before running on a
        // computation thread.
        return scheduler.scheduleDirect(() -> {
            try {
                mRun.run();
            } catch (Exception e) {
                try {
                    error.accept(e);
                } catch (Exception ignored) {
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    public static Disposable submit(@NonNull Runnable mRun, long delay, @NonNull Consumer<Throwable> error) {
        return submit(Schedulers.computation(), mRun, delay, error);
    }

    public static Disposable submit(@NonNull Scheduler scheduler, @NonNull Runnable mRun, long delay) {
        return submit(scheduler, mRun, delay, t -> Log.e("pool error", t));
    }

    public static Disposable submit(@NonNull Runnable mRun, long delay) {
        return submit(Schedulers.computation(), mRun, delay);
    }

    /**
     * 提交一个延时并重复的异步任务 <br/>
     * 单位：毫秒 <br/>
     *
     * @param mRun   Runnable
     * @param delay  延时时间
     * @param period 间隔时间
     * @param error Consumer<Throwable>
     * @return Disposable
     */
    public static Disposable submit(@NonNull Scheduler scheduler, @NonNull Runnable mRun, long delay, long period, @NonNull Consumer<Throwable> error) {
        // Catching inside the periodic body keeps one failing run from ending the schedule;
        // dispose the result to stop the repetition.
        return scheduler.schedulePeriodicallyDirect(() -> {
            try {
                mRun.run();
            } catch (Exception e) {
                try {
                    error.accept(e);
                } catch (Exception ignored) {
                }
            }
        }, delay, period, TimeUnit.MILLISECONDS);
    }

    public static Disposable submit(@NonNull Runnable mRun, long delay, long period, @NonNull Consumer<Throwable> error) {
        return submit(Schedulers.computation(), mRun, delay, period, error);
    }

    public static Disposable submit(@NonNull Scheduler scheduler, @NonNull Runnable mRun, long delay, long period) {
        return submit(scheduler, mRun, delay, period, t -> Log.e("pool error", t));
    }

    public static Disposable submit(@NonNull Runnable mRun, long delay, long period) {
        return submit(Schedulers.computation(), mRun, delay, period);
    }
}
