/*
 * Keeps the handlers connected to a native channel and hands each value the core pushes to all of
 * them, each through its own executor. Every read or change of the connection list is synchronized
 * on the channel. So the core's calls to addValue and the connects or closes from other threads
 * all see one consistent list. connectNative and disconnectNative are called while that same lock
 * is held.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

/**
 * Канал, данные которого приходят из нативного слоя.
 *
 * @param nativePtr указатель на нативный канал
 */
open class ChannelImpl<T>(nativePtr: Long) : NativeObject(nativePtr), Channel<T> {
    /**
     * Kept in connection order, so each value is queued to handlers in the order they connected;
     * connecting the same callback twice makes two entries and two deliveries.
     */
    private val connections = arrayListOf<Connection>()

    /**
     * Подключён ли к каналу хотя бы один обработчик.
     */
    protected val isConnected: Boolean
        @Synchronized
        get() = connections.isNotEmpty()

    /**
     * The native core calls this for each new value while the channel is connected.
     */
    @Synchronized
    protected open fun addValue(value: T) {
        // Only hands the value to each executor; the callback runs when that executor runs it, and
        // with an inline executor that happens while the channel's lock is still held.
        connections.forEach { it.addValue(value) }
    }

    /**
     * The first connection connects the native channel, which then calls [addValue].
     */
    @Synchronized
    override fun connect(executor: Executor, callback: (T) -> Unit): AutoCloseable {
        val connection = Connection(executor, callback)
        connections.add(connection)
        if (connections.size == 1) {
            connectNative()
        }
        return connection
    }

    /**
     * Closing the last connection disconnects the native channel; closing twice has no effect.
     */
    @Synchronized
    private fun disconnect(connection: Connection) {
        // remove matches by identity because Connection does not override equals, so closing one
        // connection never removes another.
        if (connections.remove(connection) && connections.isEmpty()) {
            disconnectNative()
        }
    }

    private external fun connectNative()

    private external fun disconnectNative()

    private inner class Connection(
        private val executor: Executor,
        private val callback: (T) -> Unit,
    ) : AutoCloseable {

        fun addValue(value: T) {
            // The value is captured in its own task, so a task already queued still delivers it
            // even if the connection closes before the executor runs it.
            executor.execute { callback(value) }
        }

        override fun close() {
            disconnect(this)
        }
    }
}
