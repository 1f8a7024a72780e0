package ru.alneria.sdk

import java.util.concurrent.Executor

/**
 * An interface representing the result of an asynchronous computing.
 *
 * @param T is the type of the result returned by this Future.
 */
interface Future<T: Any> : AutoCloseable {

    /**
     * Sets result and error callbacks to execute when the result is ready.
     *
     * @param executor Executor instance in which callbacks should be executed.
     * @param resultCallback Callback that will be executed on successful completion.
     * @param errorCallback Callback that will be executed on failed completion.
     */
    fun onComplete(executor: Executor, resultCallback: (T) -> Unit, errorCallback: (Exception) -> Unit)

    /**
     * Sets result and error callbacks to execute when the result is ready.
     *
     * Callbacks will be executed in the default executor.
     *
     * @param resultCallback Callback that will be executed on successful completion.
     * @param errorCallback Callback that will be executed on failed completion.
     */
    fun onComplete(resultCallback: (T) -> Unit, errorCallback: (Exception) -> Unit) =
            onComplete(defaultExecutor, resultCallback, errorCallback)

    /**
     * Sets error callback to execute when the result is ready and was completed with an error.
     *
     * @param executor Executor instance in which callbacks should be executed.
     * @param callback Callback that will be executed on failed completion.
     */
    fun onError(executor: Executor, callback: (Exception) -> Unit) =
            onComplete(executor, { }, callback)

    /**
     * Sets error callback to execute when the result is ready and was completed with an error.
     *
     * Callbacks will be executed in the default executor.
     *
     * @param callback Callback that will be executed on failed completion.
     */
    fun onError(callback: (Exception) -> Unit) =
            onComplete(defaultExecutor, { }, callback)

    /**
     * Sets result callback to execute when the result is ready and completed successfully.
     *
     * @param executor Executor instance in which callbacks should be executed.
     * @param callback Callback that will be executed on successful completion.
     */
    fun onResult(executor: Executor, callback: (T) -> Unit) =
            onComplete(executor, callback, { })

    /**
     * Sets result callback to execute when the result is ready and completed successfully.
     *
     * Callback will be executed in the default executor.
     *
     * @param callback Callback that will be executed on successful completion.
     */
    fun onResult(callback: (T) -> Unit) =
            onComplete(defaultExecutor, callback, { })
}
