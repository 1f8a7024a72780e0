package ru.alneria.sdk

import java.util.concurrent.Executor

/**
 * Обёртка для состояния, преобразующая внутреннее значение.
 *
 * @param source исходное состояние
 * @param transform преобразователь значения
 */
private class MappingStatefulChannel<T, R>(
    val source: StatefulChannel<T>,
    val transform: (T) -> R,
) : StatefulChannel<R> {

    override fun connect(executor: Executor, callback: (R) -> Unit) = source.connect(executor) { value ->
        callback(transform(value))
    }

    /**
     * Not cached: every read applies transform to the source's current value.
     */
    override val value get() = transform(source.value)
}

/**
 * Состояние, значение которого получено из значения этого состояния.
 *
 * @param transform преобразователь значения
 */
fun <T, R> StatefulChannel<T>.map(transform: (T) -> R): StatefulChannel<R> = MappingStatefulChannel(this, transform)
