/*
 * Adds a latest-value cache to the native-backed channel. Values passed to addValue are
 * remembered, and the value getter serves them. A new subscriber to a connected channel gets the
 * current value replayed. All three members lock the instance.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

class StatefulChannelImpl<T>(nativePtr: Long) : ChannelImpl<T>(nativePtr), StatefulChannel<T> {
    @Synchronized
    override fun addValue(value: T) {
        cachedValue = value
        super.addValue(value)
    }

    @Synchronized
    override fun connect(executor: Executor, callback: (T) -> Unit): AutoCloseable {
        val connected = isConnected
        val result = super.connect(executor, callback)
        // An already connected channel delivers its current value to the new subscriber through
        // the subscriber's executor
        if (connected) {
            val value = value
            executor.execute { callback(value) }
        }
        return result
    }

    override val value: T
        @Synchronized
        get() {
            // The cache is used only while connected and after a non-null value arrived; otherwise
            // the native side is asked.
            if (isConnected) {
                cachedValue?.let {
                    return it
                }
            }
            return getValueNative()
        }

    private external fun getValueNative(): T

    private var cachedValue: T? = null
}
