/*
 * Adds unit properties on Int and Long, such as 5.seconds, that widen to Long and call the
 * Duration factories, plus scalar-first multiplication and min and max helpers.
 */
@file:JvmName("DurationKt")

package ru.alneria.sdk

val Int.milliseconds: Duration
    get() = Duration.ofMilliseconds(this.toLong())

val Long.milliseconds: Duration
    get() = Duration.ofMilliseconds(this)

val Int.seconds: Duration
    get() = Duration.ofSeconds(this.toLong())

val Long.seconds: Duration
    get() = Duration.ofSeconds(this)

val Int.minutes: Duration
    get() = Duration.ofMinutes(this.toLong())

val Long.minutes: Duration
    get() = Duration.ofMinutes(this)

val Int.hours: Duration
    get() = Duration.ofHours(this.toLong())

val Long.hours: Duration
    get() = Duration.ofHours(this)

val Int.days: Duration
    get() = Duration.ofDays(this.toLong())

val Long.days: Duration
    get() = Duration.ofDays(this)

operator fun Int.times(duration: Duration): Duration = duration * this

/**
 * Delegates to Duration.times, so 0.5 * 5.milliseconds rounds to 3 ms.
 */
operator fun Double.times(duration: Duration): Duration = duration * this

fun max(a: Duration, b: Duration): Duration {
    // When the values are equal, both max and min return b.
    return if (a.value > b.value) a else b
}

fun min(a: Duration, b: Duration): Duration {
    return if (a.value < b.value) a else b
}
