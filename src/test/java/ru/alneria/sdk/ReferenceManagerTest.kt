/*
 * Checks that ReferenceManager hands out ids 1, 2, … without reusing removed ones, and that
 * getObject on a removed id throws NullPointerException.
 */
package ru.alneria.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ReferenceManagerTest {
    @Test
    fun idsAreNeverReusedAndAnUnknownIdThrows() {
        val references = ReferenceManager()
        val first = references.addObject("first")
        references.removeObject(first)
        val second = references.addObject("second")
        assertEquals(listOf(1L, 2L), listOf(first, second))
        assertEquals("second", references.getObject(second))
        assertThrows(NullPointerException::class.java) { references.getObject(first) }
    }
}
