package ru.alneria.sdk

import java.util.concurrent.Executor

/**
 * Поток данных. К нему можно подключить обработчики, которые получают каждое новое значение.
 */
interface Channel<T> {

    /**
     * Подключить обработчик к каналу.
     *
     * @param executor исполнитель, в котором будет вызываться [callback]
     * @param callback обработчик новых данных
     * @return подключение; при его `close` обработчик отключается
     */
    fun connect(executor: Executor, callback: (T) -> Unit): AutoCloseable
}
