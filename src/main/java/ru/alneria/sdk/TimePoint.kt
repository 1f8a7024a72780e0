/*
 * Represents an instant as a Duration since the epoch. Ordering and shifting are delegated to that
 * Duration's comparison and arithmetic. The companion builds points from epoch counts in several
 * units and from the current clock.
 */
package ru.alneria.sdk

import java.util.Calendar

data class TimePoint(val timeFromEpoch: Duration) : Comparable<TimePoint> {
    /**
     * Wraps the raw Long in Duration directly, with no unit conversion; now() goes through it.
     */
    private constructor(value: Long) : this(Duration(value))

    override fun compareTo(other: TimePoint): Int = timeFromEpoch.compareTo(other.timeFromEpoch)

    operator fun plus(duration: Duration): TimePoint = TimePoint(this.timeFromEpoch + duration)
    operator fun minus(duration: Duration): TimePoint = TimePoint(this.timeFromEpoch - duration)
    /**
     * Subtracting two points yields the span between them: 5 s minus 2 s gives a 3 s Duration.
     */
    operator fun minus(other: TimePoint): Duration = this.timeFromEpoch - other.timeFromEpoch

    override fun toString(): String = "TimePoint($timeFromEpoch)"

    companion object {
        @JvmStatic
        fun ofEpochSeconds(seconds: Long) = TimePoint(seconds.seconds)
        @JvmStatic
        fun ofEpochMinutes(minutes: Long) = TimePoint(minutes.minutes)
        @JvmStatic
        fun ofEpochHours(hours: Long) = TimePoint(hours.hours)
        @JvmStatic
        fun ofEpochDays(days: Long) = TimePoint(days.days)
        @JvmStatic
        fun ofEpochMilliseconds(milliseconds: Long) = TimePoint(milliseconds.milliseconds)

        @JvmField
        val EPOCH = TimePoint(Duration.ZERO)
        @JvmField
        val INFINITY = ofEpochMilliseconds(Long.MAX_VALUE)

        @JvmStatic
        fun now(): TimePoint = TimePoint(Calendar.getInstance().timeInMillis)
    }

    @Suppress("unused") private val value: Long get() = this.timeFromEpoch.value

}
