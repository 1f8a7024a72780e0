/*
 * Covers the Future parts that need no native handle. ReadyFuture and ErrorFuture report through
 * the executor they are given, and a close before the queued task runs drops the callback. await
 * turns the outcome into a return value or a throw. Cancelling a suspended await closes the
 * future.
 */
package ru.alneria.sdk

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executor

/**
 * Runs in Robolectric's sandbox: coroutines look up android.os.Build, and outside the sandbox that
 * class fails to initialize and stays broken for Robolectric's own setup.
 */
@RunWith(RobolectricTestRunner::class)
class FutureTest {
    @Test
    fun readyAndErrorFuturesReportOnTheGivenExecutor() {
        val executor = QueueExecutor()
        val got = mutableListOf<Any>()
        val error = NativeException("failed")
        // Both callbacks add to one list, so the order 42 then error also shows the queued tasks
        // run in submission order.
        ReadyFuture(42).onComplete(executor, { got.add(it) }, { got.add(it) })
        ErrorFuture<Int>(error).onComplete(executor, { got.add(it) }, { got.add(it) })
        // Still empty: outcomes are queued, not delivered inline.
        assertEquals(emptyList<Any>(), got)
        executor.runAll()
        assertEquals(listOf(42, error), got)
    }

    @Test
    fun closeBeforeTheTaskRunsSuppressesTheCallback() {
        val executor = QueueExecutor()
        val got = mutableListOf<Any>()
        val ready = ReadyFuture("value")
        val failed = ErrorFuture<String>(NativeException("failed"))
        ready.onResult(executor) { got.add(it) }
        failed.onError(executor) { got.add(it) }
        // Closing after onResult but before runAll still drops the queued result, so the closed
        // state is checked when the task runs.
        ready.close()
        failed.close()
        // A callback registered after close is dropped too.
        ready.onResult(executor) { got.add(it) }
        executor.runAll()
        assertEquals(emptyList<Any>(), got)
    }

    @Test
    fun awaitGivesTheResultOrThrowsTheError() = runBlocking {
        assertEquals("value", ReadyFuture("value").await())
        val error = assertThrows(NativeException::class.java) {
            // The inner runBlocking is needed because assertThrows takes a plain lambda, not a
            // suspending one.
            runBlocking { ErrorFuture<String>(NativeException("failed")).await() }
        }
        assertEquals("failed", error.message)
    }

    @Test
    fun cancellingAwaitClosesTheFuture() = runBlocking {
        var closed = false
        // This future never calls back, so await stays suspended until the job is cancelled.
        val pending = object : Future<String> {
            override fun onComplete(executor: Executor, resultCallback: (String) -> Unit, errorCallback: (Exception) -> Unit) {}

            override fun close() {
                closed = true
            }
        }
        // UNDISPATCHED runs the coroutine at once on this thread, so it is already suspended in
        // await when cancelAndJoin runs.
        val job = launch(start = CoroutineStart.UNDISPATCHED) { pending.await() }
        job.cancelAndJoin()
        assertTrue(closed)
    }
}
