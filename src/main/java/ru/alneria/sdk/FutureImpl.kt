/*
 * Backs a Future with a native handle and a four-state lifecycle guarded by the instance monitor.
 * From RUNNING, setValue moves the future to READY and setError moves it to ERROR. Each of them
 * releases the native handle, stores the outcome and schedules every listener registered so far,
 * while later onComplete calls schedule delivery straight from the stored outcome. close moves any
 * state to CANCELED, and each scheduled callback rechecks for CANCELED under the same lock before
 * it runs.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

internal class FutureImpl<T: Any>(private val nativePtr: Long) : Future<T> {

    companion object {
        @JvmStatic
        external fun dispose(nativePtr: Long)
    }

    enum class Status {
        RUNNING,
        READY,
        ERROR,
        CANCELED,
    }

    private var _value: T? = null
    private var error: Exception? = null
    private val listeners: ArrayList<FutureListener<T>> = ArrayList(0)
    /**
     * Callbacks are queued as listeners only while RUNNING; in the other states they are scheduled
     * or dropped at once.
     */
    private var status: Status = Status.RUNNING

    private fun disposeNative() {
        dispose(nativePtr)
    }

    @Synchronized
    private fun setNativeException(message: String) {
        setError(NativeException(message))
    }

    @Synchronized
    override fun close() {
        // The native handle is released here only while RUNNING, because setValue and setError
        // release it when they leave RUNNING.
        if (status == Status.RUNNING) {
            disposeNative()
        }
        error = null
        _value = null
        status = Status.CANCELED
    }

    @Synchronized
    override fun onComplete(
        executor: Executor,
        resultCallback: (T) -> Unit,
        errorCallback: (Exception) -> Unit,
    ) {
        when (status) {
            Status.READY -> {
                executor.execute {
                    // Callbacks run while holding this future's monitor, so close and the other
                    // synchronized calls from any thread wait until the callback returns.
                    synchronized(this) {
                        if (status == Status.CANCELED) {
                            return@synchronized
                        }
                        resultCallback(_value as T)
                    }
                }
            }
            Status.ERROR -> {
                executor.execute {
                    synchronized(this) {
                        if (status == Status.CANCELED) {
                            return@synchronized
                        }
                        errorCallback(error!!)
                    }
                }
            }
            Status.RUNNING -> {
                listeners.add(
                    FutureListener(
                        executor,
                        resultCallback,
                        errorCallback
                    )
                )
            }
            Status.CANCELED -> {
                // Ignored callbacks
            }
        }
    }

    @Synchronized
    fun setError(error: Exception) {
        // Once the future is canceled, a late outcome is dropped and no listener is notified.
        if (status == Status.CANCELED) {
            return
        }
        disposeNative()
        this.error = error
        status = Status.ERROR
        for (listener in listeners) {
            listener.executor.execute {
                synchronized(this) {
                    if (status == Status.CANCELED) {
                        return@synchronized
                    }
                    listener.errorCallback(this.error!!)
                }
            }
        }
    }

    @Synchronized
    fun setValue(value: T) {
        if (status == Status.CANCELED) {
            return
        }
        disposeNative()
        _value = value
        status = Status.READY
        for (listener in listeners) {
            listener.executor.execute {
                synchronized(this) {
                    if (status == Status.CANCELED) {
                        return@synchronized
                    }
                    listener.resultCallback(_value as T)
                }
            }
        }
    }
}
