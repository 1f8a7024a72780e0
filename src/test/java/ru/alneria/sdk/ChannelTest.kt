/*
 * Checks the in-memory channels without native code. Event channels skip values sent before a
 * connection, and state channels deliver their current value on connect and afterwards only
 * changes. map transforms both kinds, and combine recomputes from either source. QueueExecutor
 * holds callbacks until runAll, so a test can show that nothing arrives inline.
 */
package ru.alneria.sdk

import org.junit.Assert.assertEquals
import org.junit.Test

class ChannelTest {
    @Test
    fun eventChannelSendsToEveryOpenConnectionOnItsExecutor() {
        val executor = QueueExecutor()
        val channel = MutableChannelImpl<Int>()
        val first = mutableListOf<Int>()
        val second = mutableListOf<Int>()
        // No connection exists yet, so 0 reaches neither list.
        channel.send(0)
        channel.connect(executor) { first.add(it) }
        val connection = channel.connect(executor) { second.add(it) }
        channel.send(1)
        // Closing before 2 is sent keeps 2 out of second, while the task already queued for 1
        // still runs.
        connection.close()
        channel.send(2)
        assertEquals(emptyList<Int>(), first)
        executor.runAll()
        assertEquals(listOf(1, 2), first)
        assertEquals(listOf(1), second)
    }

    @Test
    fun stateChannelGivesTheCurrentValueThenChangesOnly() {
        val executor = QueueExecutor()
        val state = MutableStatefulChannelImpl(1)
        val got = mutableListOf<Int>()
        val connection = state.connect(executor) { got.add(it) }
        // Equal to the current value 1, so nothing new is queued; the single 1 in got comes from
        // the connect.
        state.value = 1
        state.value = 2
        connection.close()
        // After close, 3 still becomes the value but is not delivered.
        state.value = 3
        executor.runAll()
        assertEquals(listOf(1, 2), got)
        assertEquals(3, state.value)
    }

    @Test
    fun mappedEventChannelDeliversTransformedValues() {
        val executor = QueueExecutor()
        val channel = MutableChannelImpl<Int>()
        val got = mutableListOf<String>()
        channel.map { "#$it" }.connect(executor) { got.add(it) }
        channel.send(1)
        executor.runAll()
        assertEquals(listOf("#1"), got)
    }

    @Test
    fun mappedStateReadsAndDeliversTheTransformedValue() {
        val executor = QueueExecutor()
        val state = MutableStatefulChannelImpl(2)
        val doubled = state.map { it * 2 }
        val got = mutableListOf<Int>()
        doubled.connect(executor) { got.add(it) }
        state.value = 3
        executor.runAll()
        // 4 is the initial 2 doubled, delivered on connect; 6 follows the change to 3.
        assertEquals(listOf(4, 6), got)
        assertEquals(6, doubled.value)
    }

    @Test
    fun combinedStateRecomputesOnEitherSourceAndDisconnectsFromBoth() {
        val width = MutableStatefulChannelImpl(2)
        val height = MutableStatefulChannelImpl(3)
        val area = combine(width, height) { w, h -> w * h }
        val got = mutableListOf<Int>()
        val connection = area.connect(DirectExecutor) { got.add(it) }
        width.value = 4
        height.value = 5
        connection.close()
        width.value = 1
        height.value = 1
        // 12 = 4 × 3 and 20 = 4 × 5 follow each source change; after close the area still reads 1
        // × 1 = 1 but delivers nothing.
        assertEquals(listOf(6, 6, 12, 20), got)
        assertEquals(1, area.value)
    }
}
