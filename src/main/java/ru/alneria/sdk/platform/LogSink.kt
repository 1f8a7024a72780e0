package ru.alneria.sdk.platform

/**
 * Пользовательский приёмник сообщений лога.
 */
fun interface LogSink {
    /**
     * Записать сообщение.
     *
     * @param message сообщение лога
     */
    fun write(message: LogMessage)
}
