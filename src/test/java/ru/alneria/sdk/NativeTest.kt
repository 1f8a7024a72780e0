/*
 * Exercises the Kotlin wrappers against the native core's handle count. It covers NativeObject
 * release, cloning and equality, release by the Cleaner, FutureImpl callbacks, errors and
 * disposal, and StatefulChannelImpl following values the core sends. Each test records liveHandles
 * after initialize and checks that the count returns to it. A wrapper that leaks a handle or
 * releases one twice then shows up as a mismatch. JUnit makes a new instance per test, so executor
 * and got start empty each time.
 */
package ru.alneria.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.alneria.sdk.platform.LogLevel
import ru.alneria.sdk.platform.LogOptions

@RunWith(RobolectricTestRunner::class)
class NativeTest {
    private val executor = QueueExecutor()
    private val got = mutableListOf<Any>()
    /**
     * Baseline taken before each test, so handles left by earlier tests do not matter.
     */
    private var handles = 0

    @Before
    fun start() {
        // Loads the native library before any NativeCore call; both levels at OFF keep logging out
        // of the way.
        Sdk.initialize(RuntimeEnvironment.getApplication(), LogOptions(LogLevel.OFF, LogLevel.OFF, null))
        handles = NativeCore.liveHandles()
    }

    /**
     * The wrapper is made in its own frame and dropped, so no local in the test keeps it reachable
     * for the Cleaner.
     */
    private fun forget() {
        NativeObject(NativeCore.create("forgotten"))
    }

    @Test
    fun nativeObjectsReleaseOnceAndClonesAreEqual() {
        val original = NativeObject(NativeCore.create("value"))
        // A clone is a second handle to the same native value, so it compares equal and hashes the
        // same; a separately created value with equal content does not.
        val clone = NativeObject(original.cloneNativePtr())
        val other = NativeObject(NativeCore.create("value"))
        assertEquals(original, clone)
        assertEquals(original.hashCode(), clone.hashCode())
        assertNotEquals(original, other)
        other.close()
        original.close()
        // Closing releases only the original's handle: the clone stays valid, and handles + 1
        // counts the clone's.
        assertFalse(original.isValid)
        assertTrue(clone.isValid)
        // A second close must not release again, or the count would drop below handles + 1.
        original.close()
        assertEquals(handles + 1, NativeCore.liveHandles())
        clone.close()
        assertEquals(handles, NativeCore.liveHandles())
    }

    @Test
    fun theCleanerReleasesAForgottenObject() {
        forget()
        // One System.gc call does not guarantee collection, so the loop retries for up to 10
        // seconds.
        val deadline = System.currentTimeMillis() + 10_000
        while (NativeCore.liveHandles() != handles && System.currentTimeMillis() < deadline) {
            System.gc()
            Thread.sleep(10)
        }
        assertEquals(handles, NativeCore.liveHandles())
    }

    @Test
    fun nativeFutureCallsBackBeforeAndAfterItsResultAndDisposesOnce() {
        val future = FutureImpl<String>(NativeCore.create("task"))
        future.onResult(executor) { got.add("before $it") }
        // Completing alone returns the count to the baseline, so the later close must not release
        // the handle a second time.
        future.setValue("done")
        assertEquals(handles, NativeCore.liveHandles())
        // Registered after completion, it still gets the value.
        future.onResult(executor) { got.add("after $it") }
        executor.runAll()
        future.close()
        assertEquals(listOf("before done", "after done"), got)
        assertEquals(handles, NativeCore.liveHandles())
    }

    @Test
    fun nativeFutureReportsErrorsAndNativeExceptions() {
        val error = IllegalStateException("failed")
        val failed = FutureImpl<String>(NativeCore.create("task"))
        failed.onError(executor) { got.add(it) }
        failed.setError(error)
        val native = FutureImpl<String>(NativeCore.create("task"))
        native.onError(executor) { got.add(it.message!!) }
        // setNativeException is private, so reflection calls it as the core would; it arrives as a
        // NativeException with the given message, even for a callback added afterwards.
        FutureImpl::class.java.getDeclaredMethod("setNativeException", String::class.java)
            .apply { isAccessible = true }
            .invoke(native, "native failure")
        native.onError(executor) { got.add(it is NativeException) }
        executor.runAll()
        assertEquals(listOf(error, "native failure", true), got)
        assertEquals(handles, NativeCore.liveHandles())
    }

    @Test
    fun closingANativeFutureDisposesItAndDropsEveryCallback() {
        val running = FutureImpl<String>(NativeCore.create("task"))
        running.onResult(executor) { got.add(it) }
        // Closing a pending future releases its handle at once; the late setValue and the later
        // onResult then deliver nothing.
        running.close()
        assertEquals(handles, NativeCore.liveHandles())
        running.setValue("late")
        running.onResult(executor) { got.add(it) }
        val completed = FutureImpl<String>(NativeCore.create("task"))
        completed.onResult(executor) { got.add(it) }
        // Here the result is already queued, yet close before runAll still drops it.
        completed.setValue("queued")
        completed.close()
        executor.runAll()
        assertEquals(emptyList<Any>(), got)
        assertEquals(handles, NativeCore.liveHandles())
    }

    @Test
    fun nativeStateFollowsTheCoreAndItsSubscribers() {
        val nativePtr = NativeCore.create(1)
        val state = StatefulChannelImpl<Int>(nativePtr)
        // value reads the core's current value even with no connection.
        NativeCore.send(nativePtr, 2)
        assertEquals(2, state.value)
        val first = mutableListOf<Int>()
        val second = mutableListOf<Int>()
        val firstConnection = state.connect(executor) { first.add(it) }
        NativeCore.send(nativePtr, 3)
        val secondConnection = state.connect(executor) { second.add(it) }
        // Still empty because second's initial 3 only waits in the queue until runAll.
        assertEquals(emptyList<Int>(), second)
        NativeCore.send(nativePtr, 4)
        executor.runAll()
        assertEquals(listOf(2, 3, 4), first)
        assertEquals(listOf(3, 4), second)
        firstConnection.close()
        secondConnection.close()
        // With both connections closed, 5 reaches no handler, yet state.value still shows it.
        NativeCore.send(nativePtr, 5)
        executor.runAll()
        assertEquals(listOf(2, 3, 4), first)
        assertEquals(5, state.value)
        // Closing the channel releases the handle from create, bringing the count back to the
        // baseline.
        state.close()
        assertEquals(handles, NativeCore.liveHandles())
    }
}
