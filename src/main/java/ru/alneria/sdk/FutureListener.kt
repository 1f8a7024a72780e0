/*
 * Bundles an executor with result and error callbacks for later delivery.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

internal class FutureListener<T: Any>(
    val executor: Executor,
    val resultCallback: (T) -> Unit,
    val errorCallback: (Exception) -> Unit,
)
