/*
 * Checks TimePoint against Duration. Factories in different units agree, and adding or subtracting
 * a Duration moves the point. Subtracting two points gives a Duration, and EPOCH and INFINITY
 * bound ordinary points. max and min return the second argument on a tie.
 */
package ru.alneria.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class TimePointTest {
    @Test
    fun pointsMoveByDurationsAndCompare() {
        val point = TimePoint.ofEpochSeconds(60)
        assertEquals(TimePoint.ofEpochMinutes(1), point)
        assertEquals(TimePoint.ofEpochMilliseconds(61_500), point + 1500.milliseconds)
        assertEquals(TimePoint.EPOCH, point - 1.minutes)
        // 25 h minus one day of 24 h leaves 1 h.
        assertEquals(1.hours, TimePoint.ofEpochHours(25) - TimePoint.ofEpochDays(1))
        assertTrue(TimePoint.EPOCH < point && point < TimePoint.INFINITY)
        assertEquals("TimePoint(00:01:00)", point.toString())
        val before = System.currentTimeMillis()
        // Only a lower bound, since the clock moves between the two reads.
        assertTrue(TimePoint.now().timeFromEpoch.inMilliseconds >= before)
    }

    @Test
    fun maxAndMinReturnTheSecondOnATie() {
        val second = TimePoint.ofEpochSeconds(1)
        assertSame(second, max(TimePoint.ofEpochMilliseconds(1000), second))
        assertSame(second, min(TimePoint.ofEpochMilliseconds(1000), second))
        assertEquals(second, max(second, TimePoint.EPOCH))
        assertEquals(TimePoint.EPOCH, min(second, TimePoint.EPOCH))
    }
}
