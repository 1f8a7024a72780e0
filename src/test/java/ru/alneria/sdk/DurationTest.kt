/*
 * Pins down Duration's arithmetic and text. Unit conversions drop the remainder, division by
 * Double rounds, and division by Int truncates. toString prints hours beyond 24 and adds
 * milliseconds only when they are nonzero. max and min return their second argument on a tie.
 */
package ru.alneria.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class DurationTest {
    @Test
    fun durationsConvertCalculateAndCompare() {
        // 3600 + 1800 − 15 = 5385 s, which is 89 whole minutes and 1 whole hour.
        val duration = 1.hours + 30.minutes - 15.seconds
        assertEquals(5385L, duration.inSeconds)
        assertEquals(89L, duration.inMinutes)
        assertEquals(1L, duration.inHours)
        assertEquals(1L, 47L.hours.inDays)
        assertEquals(2.days, Duration.ofHours(48))
        assertEquals(10.seconds, 2 * 5.seconds)
        // 1.5 × 2 s gives exactly 3 s.
        assertEquals(3.seconds, 1.5 * 2L.seconds)
        assertEquals((-1).minutes, -60_000L.milliseconds)
        assertTrue(1.seconds < 1001.milliseconds)
        assertEquals("01:29:45", duration.toString())
    }

    @Test
    fun divisionRoundsByDoubleAndTruncatesByInt() {
        assertEquals(3.milliseconds, 5.milliseconds / 2.0)
        assertEquals(2.milliseconds, 5.milliseconds / 2)
        // −5 / 2 gives −2, so Int division truncates toward zero rather than flooring.
        assertEquals((-2).milliseconds, (-5).milliseconds / 2)
        assertThrows(ArithmeticException::class.java) { 1.seconds / 0 }
    }

    @Test
    fun textHasMillisecondsOnlyWhenPresentAndASign() {
        assertEquals("00:00:03", 3000.milliseconds.toString())
        // 90061 ms is 1 min 30 s 61 ms; the sign leads the whole text.
        assertEquals("-00:01:30.061", (-90061).milliseconds.toString())
        assertEquals("26:00:00", 26.hours.toString())
    }

    @Test
    fun maxAndMinReturnTheSecondOnATie() {
        val second = 1000.milliseconds
        assertSame(second, max(1.seconds, second))
        assertSame(second, min(1.seconds, second))
        assertEquals(2.seconds, max(2.seconds, 1.seconds))
        assertEquals(1.seconds, min(2.seconds, 1.seconds))
    }
}
