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
        channel.send(0)
        channel.connect(executor) { first.add(it) }
        val connection = channel.connect(executor) { second.add(it) }
        channel.send(1)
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
        state.value = 1
        state.value = 2
        connection.close()
        state.value = 3
        executor.runAll()
        assertEquals(listOf(1, 2), got)
        assertEquals(3, state.value)
    }
}
