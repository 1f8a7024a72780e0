package ru.alneria.sdk

import java.util.concurrent.Executor

/**
 * Обёртка для канала, преобразующая входящие данные.
 *
 * @param source исходный канал
 * @param transform преобразователь данных
 */
private class MappingChannel<T, R>(
    val source: Channel<T>,
    val transform: (T) -> R,
) : Channel<R> {

    /**
     * transform runs on the given executor for every value, and the returned handle is the
     * source's own connection.
     */
    override fun connect(executor: Executor, callback: (R) -> Unit) = source.connect(executor) { value ->
        callback(transform(value))
    }
}

/**
 * Канал, данные которого получены из данных этого канала.
 *
 * @param transform преобразователь данных
 */
fun <T, R> Channel<T>.map(transform: (T) -> R): Channel<R> = MappingChannel(this, transform)
