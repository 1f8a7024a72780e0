/*
 * Broadcasts each sent value to every current connection without storing it, so a connection sees
 * only values sent after connect. All methods hold the instance lock while touching the list.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

internal class MutableChannelImpl<T> : MutableChannel<T> {
    private val connections = arrayListOf<MutableConnection<T>>()

    @Synchronized
    override fun send(value: T) {
        connections.forEach { it.addValue(value) }
    }

    @Synchronized
    override fun connect(executor: Executor, callback: (T) -> Unit): AutoCloseable {
        val connection = MutableConnection(this, executor, callback)
        connections.add(connection)
        return connection
    }

    @Synchronized
    fun disconnect(connection: MutableConnection<T>) {
        connections.remove(connection)
    }
}
