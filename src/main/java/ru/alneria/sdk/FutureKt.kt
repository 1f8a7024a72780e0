/*
 * Suspends until the future completes, then resumes with its value or throws its error.
 */
@file:JvmName("FutureKt")

package ru.alneria.sdk

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend inline fun <T: Any> Future<T>.await(): T = suspendCancellableCoroutine { continuation ->
    onComplete(
        DirectExecutor,
        {
            continuation.resume(it)
        },
        {
            continuation.resumeWithException(it)
        }
    )
    // Cancelling the waiting coroutine closes the future.
    continuation.invokeOnCancellation {
        close()
    }
}
