package com.prinoren.core.common.util

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * Main-thread posting and the coroutine forms the SDK runs its tasks in: a UI step first on the
 * main thread, the block on an IO thread, then the callback with the block's result back on the
 * main thread.
 */
object RunnableHandler {
    /**
     * Bound to the main looper, so posted work runs on the main thread whichever thread posts it.
     */
    private val handler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Handler(Looper.getMainLooper()) }
    /**
     * MainScope runs on the main thread with a SupervisorJob, so one failed launch does not cancel
     * the others.
     */
    private val scope = MainScope()

    /**
     * Always posted, also from the main thread, so steps posted one after another run in order.
     */
    fun runOnUiThread(runnable: () -> Unit) {
        handler.post(runnable)
    }

    fun postDelayed(runnable: () -> Unit, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    fun <T> runWithCoroutine(start: (() -> Unit)? = null, block: suspend () -> T, callback: ((T) -> Unit)? = null) {
        scope.launch {
            start?.invoke()
            // Only block moves to IO. start and callback run on the main thread.
            val result = withContext(Dispatchers.IO) { block() }
            callback?.invoke(result)
        }
    }

    /**
     * The separate JVM name is needed because, after erasure, this overload has the same signature
     * as the one above.
     */
    @JvmName("runWithCoroutineBefore")
    fun <T> runWithCoroutine(before: () -> Unit, block: suspend () -> T, callback: (T) -> Unit) {
        runWithCoroutine(start = before, block = block, callback = callback)
    }

    /**
     * The callback gets what the reference holds when the result arrives, or null once it was
     * collected.
     */
    fun <T, R> runWithCoroutine(start: () -> Unit, block: suspend () -> T, weakReference: WeakReference<R>, callback: (T, R?) -> Unit) {
        runWithCoroutine(start = start, block = block) { result: T -> callback(result, weakReference.get()) }
    }

    /**
     * Runs a suspending step on the main thread; what it throws goes to error.
     */
    fun runWithCoroutine(continuation: suspend () -> Unit, error: (Throwable) -> Unit = {}) {
        scope.launch {
            try {
                // Catching Throwable also catches CancellationException, which then reaches error.
                continuation()
            } catch (t: Throwable) {
                error(t)
            }
        }
    }
}
