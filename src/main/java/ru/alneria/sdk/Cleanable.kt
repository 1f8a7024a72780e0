/*
 * A one-shot cleanup handle, as returned by Cleaner.register.
 */
package ru.alneria.sdk

/**
 * A registered cleanup action: [clean] runs it at most once, whoever calls first.
 */
internal fun interface Cleanable {
    fun clean()
}
