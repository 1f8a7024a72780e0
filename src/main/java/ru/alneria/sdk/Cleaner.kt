/*
 * Wraps java.lang.ref.Cleaner so callers get the SDK's own Cleanable; each instance starts one
 * daemon thread that runs the actions.
 */
package ru.alneria.sdk

/**
 * Runs a cleanup action once its object is unreachable, or earlier through [Cleanable.clean].
 */
internal class Cleaner {
    private val cleaner = java.lang.ref.Cleaner.create()

    /**
     * The action must not capture [obj], or the object never becomes unreachable.
     */
    fun register(obj: Any, action: Runnable): Cleanable = Cleanable(cleaner.register(obj, action)::clean)
}
