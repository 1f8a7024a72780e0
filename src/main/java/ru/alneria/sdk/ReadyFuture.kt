/*
 * Future whose result is known up front. onComplete schedules resultCallback on the executor and
 * never calls errorCallback.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Уже выполнившийся [Future] с результатом [value].
 */
class ReadyFuture<T: Any>(private val value: T) : Future<T> {
    private val canceled = AtomicBoolean(false)

    override fun close() {
        canceled.set(true)
    }

    override fun onComplete(
        executor: Executor,
        resultCallback: (result: T) -> Unit,
        errorCallback: (error: Exception) -> Unit,
    ) {
        if (canceled.get()) {
            return
        }

        // canceled is checked again inside the task, so a close after scheduling but before
        // running still suppresses the callback.
        executor.execute {
            if (canceled.get()) {
                return@execute
            }

            resultCallback(value)
        }
    }
}
