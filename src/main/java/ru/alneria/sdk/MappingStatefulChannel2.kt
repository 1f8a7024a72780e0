package ru.alneria.sdk

import java.util.concurrent.Executor

/**
 * Обёртка для состояния, преобразующая внутреннее значение.
 *
 * @param source1 исходное состояние 1
 * @param source2 исходное состояние 2
 * @param transform преобразователь значений
 */
private class MappingStatefulChannel2<T1, T2, R>(
    val source1: StatefulChannel<T1>,
    val source2: StatefulChannel<T2>,
    val transform: (T1, T2) -> R,
) : StatefulChannel<R> {

    override fun connect(executor: Executor, callback: (R) -> Unit): AutoCloseable {
        // A change in either source is combined with the other source's current value at that
        // moment.
        val closable1 = source1.connect(executor) { value ->
            callback(transform(value, source2.value))
        }
        val closable2 = source2.connect(executor) { value ->
            callback(transform(source1.value, value))
        }
        // Closing the returned handle disconnects from both sources.
        return AutoCloseable {
            closable1.close()
            closable2.close()
        }
    }

    override val value get() = transform(source1.value, source2.value)
}

/**
 * Состояние, значение которого получено из значений двух состояний.
 *
 * @param source1 исходное состояние 1
 * @param source2 исходное состояние 2
 * @param transform преобразователь значений
 */
fun <T1, T2, R> combine(
    source1: StatefulChannel<T1>,
    source2: StatefulChannel<T2>,
    transform: (T1, T2) -> R,
): StatefulChannel<R> = MappingStatefulChannel2(source1, source2, transform)
