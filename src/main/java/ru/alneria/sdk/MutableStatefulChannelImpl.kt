/*
 * Holds a current value and pushes every change to connected MutableStatefulConnection objects on
 * their own executors.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

internal class MutableStatefulChannelImpl<T>(initialValue: T) : MutableStatefulChannel<T> {
    override var value: T = initialValue
        @Synchronized
        get
        @Synchronized
        set(value) {
            // Assigning a value equal to the current one by equals notifies nobody.
            if (field == value) {
                return
            }
            field = value
            connections.forEach { it.addValue(value) }
        }

    private val connections = arrayListOf<MutableStatefulConnection<T>>()

    @Synchronized
    override fun connect(executor: Executor, callback: (T) -> Unit): AutoCloseable {
        val connection = MutableStatefulConnection(this, executor, callback)
        connections.add(connection)
        // A new connection gets the current value first, then later changes. The lock stops a
        // concurrent set from slipping in between.
        connection.addValue(value)
        return connection
    }

    @Synchronized
    fun disconnect(connection: MutableStatefulConnection<T>) {
        connections.remove(connection)
    }
}
