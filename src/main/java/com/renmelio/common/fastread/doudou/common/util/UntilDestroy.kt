/*
 * Returns a transformer that ends an Observable when the given activity is destroyed. It registers
 * application lifecycle callbacks. When that activity's onActivityDestroyed fires, it unregisters
 * them and signals a subject that takeUntil watches. Each call registers its own callbacks, which
 * stay registered until that activity is destroyed.
 */
package com.renmelio.common.fastread.doudou.common.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.ObservableTransformer
import io.reactivex.subjects.PublishSubject

/**
 * 在 activity 销毁时结束上游
 */
fun <T> untilDestroy(activity: Activity): ObservableTransformer<T, T> {
    val destroyed = PublishSubject.create<Any>()
    activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(a: Activity) {
            // An identity check, so the destruction of any other activity is ignored.
            if (a === activity) {
                activity.application.unregisterActivityLifecycleCallbacks(this)
                // PublishSubject does not replay, so a stream subscribed after this signal is not
                // ended by it.
                destroyed.onNext(Unit)
            }
        }

        override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(a: Activity) {}
        override fun onActivityResumed(a: Activity) {}
        override fun onActivityPaused(a: Activity) {}
        override fun onActivityStopped(a: Activity) {}
        override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
    })
    // On the first signal, takeUntil disposes the upstream subscription and completes downstream.
    return ObservableTransformer { upstream -> upstream.takeUntil(destroyed) }
}
