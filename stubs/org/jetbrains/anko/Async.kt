// Stand-in for Anko Commons' doAsync/uiThread: runs a block on a shared background executor, then
// hands a result step to the main thread while the receiver (usually an Activity) is still alive.
// Own small replacement, only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Holds the receiver of [doAsync] weakly, so background work does not keep an Activity alive. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "anko-stub-async").apply { isDaemon = true }
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [task] on a background thread; an exception in it is printed, never rethrown. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit(Callable {
        try {
            context.task()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    })
}

/**
 * Posts [f] to the main thread with the receiver. Nothing runs when the receiver has been collected
 * or is a finishing Activity (checked now and again on the main thread). Returns whether it was posted.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    if (!isAlive(weakRef.get())) return false
    mainHandler.post {
        val ref = weakRef.get()
        if (ref != null && isAlive(ref)) f(ref)
    }
    return true
}

private fun isAlive(ref: Any?): Boolean = ref != null && !(ref is Activity && ref.isFinishing)
