package ru.alneria.sdk

/**
 * Исключение при работе с нативной библиотекой.
 *
 * @param message описание ошибки
 */
class NativeException(message: String) : RuntimeException(message)
