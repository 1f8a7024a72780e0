// Stand-in: the host's part of the native core's stand-in (stubs/alneria.c), which tests and the
// example play. The SDK's real native core is not in this repository.
package ru.alneria.sdk

/**
 * Makes and changes values inside the native core's stand-in.
 */
object NativeCore {
    /**
     * A new native value holding [value]; returns its first handle.
     */
    @JvmStatic
    external fun create(value: Any?): Long

    /**
     * The value behind [nativePtr] changes in the core; a connected channel gets it.
     */
    @JvmStatic
    external fun send(nativePtr: Long, value: Any?)

    /**
     * How many handles are not yet released.
     */
    @JvmStatic
    external fun liveHandles(): Int
}
