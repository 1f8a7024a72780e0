// Example: the library used as an app uses it, with Robolectric as its Android host.
// Run it with `mvn -B test -Dtest=Example`; it prints what it gets and asserts nothing.
package ru.alneria.sdk.example

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.alneria.sdk.NativeCore
import ru.alneria.sdk.ReadyFuture
import ru.alneria.sdk.Sdk
import ru.alneria.sdk.SslCertificatesHelper
import ru.alneria.sdk.StatefulChannelImpl
import ru.alneria.sdk.TimePoint
import ru.alneria.sdk.hours
import ru.alneria.sdk.map
import ru.alneria.sdk.minutes
import ru.alneria.sdk.platform.LogLevel
import ru.alneria.sdk.platform.LogOptions
import ru.alneria.sdk.platform.LogSink

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // Each message that reaches the custom sink is printed by its text alone; level, file and
        // line are dropped.
        val sink = LogSink { println("log: ${it.text}") }
        // Logcat output is switched off, and the custom sink gets messages at the INFO threshold.
        Sdk.initialize(RuntimeEnvironment.getApplication(), LogOptions(LogLevel.OFF, LogLevel.INFO, sink))

        // 1 hour plus 45 minutes gives a trip of 105 minutes.
        val trip = 1.hours + 45.minutes
        // 24 hours after the epoch is one day after it, so the arrival is 25 h 45 min after the
        // epoch.
        val departure = TimePoint.ofEpochHours(24)
        println("trip: $trip, ${trip.inMinutes} minutes, half of it: ${trip / 2}")
        println("departure: $departure, arrival: ${departure + trip}")

        ReadyFuture("ready").onResult { println("future: $it") }
        // With no executor given, the result callback is queued on the main looper; idling runs it
        // now, so it prints.
        shadowOf(Looper.getMainLooper()).idle()

        val nativePtr = NativeCore.create(20)
        val speed = StatefulChannelImpl<Int>(nativePtr)
        // The executor runs each task inline on the sending thread, and the map step turns 40 into
        // "40 km/h".
        val connection = speed.map { "$it km/h" }.connect({ it.run() }) { println("speed: $it") }
        NativeCore.send(nativePtr, 40)
        NativeCore.send(nativePtr, 60)
        connection.close()
        speed.close()

        // If no certificates come back, an empty array is used, so the count below is 0.
        val certificates = String(SslCertificatesHelper.getCertificates() ?: ByteArray(0))
        println("system certificates: ${Regex("-----BEGIN CERTIFICATE-----").findAll(certificates).count()}")
    }
}
