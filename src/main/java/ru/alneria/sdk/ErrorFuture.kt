/*
 * Provides a Future that has already failed: each onComplete call schedules the stored exception
 * to its error callback, and the result callback is never called.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

internal class ErrorFuture<T: Any>(private val error: Exception) : Future<T> {
    private var canceled: AtomicBoolean = AtomicBoolean(false)

    private constructor(nativeExceptionMessage: String) : this(NativeException(nativeExceptionMessage))

    override fun close() {
        canceled.set(true)
    }

    override fun onComplete(executor: Executor, resultCallback: (T) -> Unit, errorCallback: (Exception) -> Unit) {
        if (canceled.get()) {
            return
        }
        executor.execute {
            // Checked again inside the task, so a close between scheduling and running stops
            // delivery.
            if (canceled.get()) {
                return@execute
            }
            errorCallback(error)
        }
    }
}
