package ru.alneria.sdk.platform

/**
 * Сообщение лога.
 *
 * @param level уровень сообщения
 * @param text текст сообщения
 * @param file файл, из которого сообщение отправлено
 * @param line строка в этом файле
 */
data class LogMessage(
    val level: LogLevel,
    val text: String,
    val file: String,
    val line: Int,
)
