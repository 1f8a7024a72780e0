/*
 * Runs Sdk.initialize inside Robolectric and checks what it sets up. That covers the global
 * application context, and logging to logcat and to a custom sink with separate thresholds. It
 * also covers the loaded native library, the PEM text of the system certificates and the
 * main-looper default executor. ShadowLog captures logcat output so each test can read it by tag.
 */
package ru.alneria.sdk

import android.os.Looper
import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.alneria.sdk.platform.LogLevel
import ru.alneria.sdk.platform.LogMessage
import ru.alneria.sdk.platform.LogOptions
import ru.alneria.sdk.platform.LogSink

@RunWith(RobolectricTestRunner::class)
class SdkTest {
    /**
     * start clears ShadowLog but never this list, so it keeps everything the sink received across
     * restarts.
     */
    private val sunk = mutableListOf<LogMessage>()

    /**
     * By default both thresholds are INFO with a sink attached.
     */
    private fun start(systemLevel: LogLevel = LogLevel.INFO, customLevel: LogLevel = LogLevel.INFO, sink: Boolean = true) {
        ShadowLog.clear()
        Sdk.initialize(RuntimeEnvironment.getApplication(), LogOptions(systemLevel, customLevel, if (sink) LogSink { sunk.add(it) } else null))
    }

    private fun logcat() = ShadowLog.getLogsForTag("dgis").map { it.type to it.msg }

    @Test
    fun theStartKeepsTheContextStartsLoggingAndLoadsTheCore() {
        start()
        assertSame(RuntimeEnvironment.getApplication(), globalApplicationContext)
        Logger.i("started")
        // Sink text starts with a level letter and a UTC timestamp, so only the part after "UTC: "
        // is compared.
        assertEquals("started", sunk.single().text.substringAfter("UTC: "))
        // Creating and closing one native object leaves the count unchanged, showing the library
        // is loaded and handles are released.
        val handles = NativeCore.liveHandles()
        NativeObject(NativeCore.create("value")).close()
        assertEquals(handles, NativeCore.liveHandles())
    }

    @Test
    fun loggingGoesToEachDestinationAtOrAboveItsLevel() {
        start(systemLevel = LogLevel.WARNING, customLevel = LogLevel.INFO)
        Logger.v("verbose")
        Logger.i("info")
        Logger.e("error", IllegalStateException("cause"))
        // VERBOSE is below INFO and dropped; INFO and ERROR pass the sink's threshold.
        assertEquals(listOf(LogLevel.INFO, LogLevel.ERROR), sunk.map { it.level })
        assertTrue(sunk[0].text, sunk[0].text.matches(Regex("I \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d UTC: info")))
        // Only ERROR passes the WARNING threshold, and logcat gets the same formatted text as the
        // sink.
        assertEquals(listOf(Log.ERROR to sunk[1].text), logcat())
        // The throwable's toString follows the message after ": ".
        assertTrue(sunk[1].text.endsWith("UTC: error: java.lang.IllegalStateException: cause"))

        // The system side is OFF and there is no sink, so even an error reaches neither.
        start(systemLevel = LogLevel.OFF, customLevel = LogLevel.VERBOSE, sink = false)
        Logger.e("dropped")
        assertEquals(emptyList<Any>(), logcat())
    }

    @Test
    fun systemCertificatesComeAsOnePemBlockEach() {
        start()
        val pem = String(SslCertificatesHelper.getCertificates()!!)
        // Each certificate is one base64 line between BEGIN and END markers, each ending in a
        // newline.
        val block = Regex("-----BEGIN CERTIFICATE-----\n[A-Za-z0-9+/=]+\n-----END CERTIFICATE-----\n")
        val blocks = block.findAll(pem).count()
        assertTrue(blocks > 0)
        // Removing every block leaves nothing, so the text holds no other content.
        assertEquals("", pem.replace(block, ""))
        // getCertificates logs exactly one message with the block count.
        assertEquals("Loading $blocks system certificates", sunk.single().text.substringAfter("UTC: "))
    }

    @Test
    fun callbacksWithoutAnExecutorRunOnTheMainLooper() {
        start()
        var result: Int? = null
        ReadyFuture(7).onResult { result = it }
        // Still null: onResult without an executor posts to the main looper instead of running
        // inline.
        assertNull(result)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(7, result)
    }
}
