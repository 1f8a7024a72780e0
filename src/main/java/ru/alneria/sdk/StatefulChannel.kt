package ru.alneria.sdk

/**
 * Значение, которое меняется с течением времени. К StatefulChannel есть возможность получить доступ к самому свежему значению.
 */
interface StatefulChannel<T> : Channel<T> {
    /**
     * Последнее значение в канале.
     */
    val value: T
}
