package ru.alneria.sdk.platform

/**
 * Настройки логирования.
 *
 * @param systemLevel порог вывода в системный лог (logcat)
 * @param customLevel порог вывода в [customSink]
 * @param customSink пользовательский приёмник сообщений
 */
data class LogOptions(
    val systemLevel: LogLevel,
    val customLevel: LogLevel,
    val customSink: LogSink?,
)
