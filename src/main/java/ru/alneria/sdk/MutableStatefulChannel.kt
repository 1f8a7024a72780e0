package ru.alneria.sdk

/**
 * Состояние, значение которого можно изменять. Можно использовать в качестве источника данных.
 */
interface MutableStatefulChannel<T> : StatefulChannel<T> {

    /**
     * Значение в данный момент.
     */
    override var value: T
}
