package com.renmelio.common.fastread.doudou.common.coroutine

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext

class CoroutineHelper {

    companion object {
        val background = newFixedThreadPoolContext(2, "bg")
        val ui = Dispatchers.Main

        // Lazily runs the loader on the background pool; the job is cancelled when the owner is destroyed.
        fun <T> load(owner: LifecycleOwner, loader: () -> T): Deferred<T> {
            val deferred = GlobalScope.async(background, CoroutineStart.LAZY) {
                loader()
            }
            owner.lifecycle.addObserver(CoroutineLifecycleListener(deferred))
            return deferred
        }

        // Awaits the deferred result and hands it to the block on the main dispatcher.
        fun <T> then(deferred: Deferred<out T>, block: (T) -> Unit): Job {
            return GlobalScope.launch(ui) {
                val result = deferred.await()
                block(result)
            }
        }
    }

    class CoroutineLifecycleListener(val deferred: Deferred<*>) : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun cancelCoroutine() {
            if (!deferred.isCancelled) {
                deferred.cancel()
            }
        }

    }
}
