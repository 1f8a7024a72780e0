/*
 * Wraps a signed millisecond count in an immutable value with arithmetic operators, ordering, unit
 * conversions and a clock-style text form. The companion factories turn days, hours, minutes and
 * seconds into milliseconds through TimeUnit. Every operator builds a fresh Duration from the raw
 * count, so an instance is never changed after it is created.
 */
package ru.alneria.sdk

import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * Duration of time.
 */
data class Duration internal constructor(
    internal val value: Long
) : Comparable<Duration> {

    override fun compareTo(other: Duration): Int {
        return value.compareTo(other.value)
    }

    operator fun div(scale: Double): Duration {
        // Double division rounds to the nearest millisecond, so 5 ms / 2.0 gives 2.5, which rounds
        // to 3; a NaN result makes roundToLong throw.
        return Duration((value / scale).roundToLong())
    }

    operator fun div(scale: Int): Duration {
        // Integer division truncates toward zero, so 5 ms / 2 gives 2 ms, and a zero divisor
        // throws ArithmeticException.
        return Duration(value / scale)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Duration) return false

        return value == other.value
    }

    /**
     * Each in* conversion truncates to whole units toward zero, so 90,000 ms gives 1 in inMinutes
     * and 0 in inHours.
     */
    val inDays: Long
        get() = TimeUnit.MILLISECONDS.toDays(value)

    val inHours: Long
        get() = TimeUnit.MILLISECONDS.toHours(value)

    val inMilliseconds: Long
        get() = value

    val inMinutes: Long
        get() = TimeUnit.MILLISECONDS.toMinutes(value)

    val inSeconds: Long
        get() = TimeUnit.MILLISECONDS.toSeconds(value)

    override fun hashCode(): Int {
        return value.hashCode()
    }

    /**
     * Sums, differences and Int scaling use plain Long arithmetic and wrap around on overflow
     * instead of throwing.
     */
    operator fun minus(other: Duration): Duration {
        return Duration(value - other.value)
    }

    operator fun unaryMinus(): Duration {
        return Duration(-value)
    }

    operator fun plus(other: Duration): Duration {
        return Duration(value + other.value)
    }

    operator fun times(scale: Int): Duration {
        return Duration(value * scale)
    }

    operator fun times(scale: Double): Duration {
        // Scaling by a Double rounds to the nearest millisecond, so 5 ms * 0.5 gives 3.
        return Duration((value * scale).roundToLong())
    }

    override fun toString(): String {
        // Fields come from the magnitude and the sign is added last, so 3,723,045 ms becomes
        // 01:02:03.045 and -1,500 ms becomes -00:00:01.500.
        var rest = abs(value)
        // Hours are not capped at 24, so 90,000,000 ms prints as 25:00:00.
        val hours = TimeUnit.MILLISECONDS.toHours(rest)
        rest -= TimeUnit.HOURS.toMillis(hours)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(rest)
        rest -= TimeUnit.MINUTES.toMillis(minutes)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(rest)
        rest -= TimeUnit.SECONDS.toMillis(seconds)
        var result = String.format("%02d:%02d:%02d", hours, minutes, seconds)
        // Milliseconds are appended only when nonzero, so 60,000 ms prints as 00:01:00.
        if (rest != 0L) {
            result += String.format(".%03d", rest)
        }
        if (value < 0) {
            result = "-$result"
        }
        return result
    }

    companion object {

        /**
         * Factory method of [Duration] for given days.
         */
        @JvmStatic
        fun ofDays(days: Long): Duration {
            // TimeUnit conversion saturates at Long.MAX_VALUE or Long.MIN_VALUE instead of
            // overflowing.
            return Duration(TimeUnit.DAYS.toMillis(days))
        }

        /**
         * Factory method of [Duration] for given hours.
         */
        @JvmStatic
        fun ofHours(hours: Long): Duration {
            return Duration(TimeUnit.HOURS.toMillis(hours))
        }

        /**
         * Factory method of [Duration] for given milliseconds.
         */
        @JvmStatic
        fun ofMilliseconds(milliseconds: Long): Duration {
            return Duration(milliseconds)
        }

        /**
         * Factory method of [Duration] for given minutes.
         */
        @JvmStatic
        fun ofMinutes(minutes: Long): Duration {
            return Duration(TimeUnit.MINUTES.toMillis(minutes))
        }

        /**
         * Factory method of [Duration] for given seconds.
         */
        @JvmStatic
        fun ofSeconds(seconds: Long): Duration {
            return Duration(TimeUnit.SECONDS.toMillis(seconds))
        }

        /**
         * Duration of zero seconds.
         */
        @JvmField
        val ZERO = Duration(0)
    }
}
