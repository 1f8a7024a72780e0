package ru.alneria.sdk

/**
 * Обёртка нативного объекта.
 *
 * Всё, что требует использования ресурсов нативного слоя, должно наследоваться от этого класса.
 *
 * @param nativePtr указатель на нативный объект
 */
open class NativeObject internal constructor(nativePtr: Long) : AutoCloseable {
    private var nativePtr: Long
    private val cleanup: Cleanable

    init {
        this.nativePtr = nativePtr
        // The cleanup action captures only the pointer value passed in, not this object.
        cleanup = cleaner.register(this) { close(nativePtr) }
    }

    override fun close() {
        /**
         * Сначала обнулим [nativePtr] под [synchronized], а затем освободим ресурсы через [cleanup].
         */
        synchronized(this) { nativePtr = 0L }
        cleanup.clean()
    }

    /**
     * After close the pointer is 0, and that 0 is what the native call receives.
     */
    internal fun cloneNativePtr() = clone(nativePtr)

    /**
     * Equality and hash come from the native value behind both pointers, so distinct wrappers can
     * be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return getValue(nativePtr) == getValue((other as NativeObject).nativePtr)
    }

    override fun hashCode(): Int {
        return getValue(nativePtr).hashCode()
    }

    /**
     * Время жизни этого объекта истекло.
     */
    val isValid: Boolean
        get() = nativePtr != 0L

    companion object {
        /**
         * initCleaner must run before any instance is created, otherwise register reads an
         * uninitialized field.
         */
        private lateinit var cleaner: Cleaner

        @JvmStatic
        private external fun close(nativePtr: Long)

        @JvmStatic
        private external fun clone(nativePtr: Long): Long

        @JvmStatic
        private external fun getValue(nativePtr: Long): Long

        /**
         * Инициализирует [cleaner].
         */
        @JvmStatic
        private fun initCleaner() {
            cleaner = Cleaner()
        }
    }
}
