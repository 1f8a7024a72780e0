/*
 * On equal inputs both max and min return b, since ties fall to b's branch.
 */
@file:JvmName("TimePointKt")

package ru.alneria.sdk

fun max(a: TimePoint, b: TimePoint):  TimePoint {
    return if (a.timeFromEpoch > b.timeFromEpoch) a else b
}

fun min(a: TimePoint, b: TimePoint):  TimePoint {
    return if (a.timeFromEpoch >= b.timeFromEpoch) b else a
}
