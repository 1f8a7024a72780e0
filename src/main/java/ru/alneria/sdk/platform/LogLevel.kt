/*
 * Compared by value: OFF, at 5, is above FATAL, so no message passes it.
 */
package ru.alneria.sdk.platform

/**
 * Уровень логирования, от самого подробного к самому важному; [OFF] отключает вывод.
 *
 * @param value числовое значение; сообщение выводится, если его значение не меньше порога
 */
enum class LogLevel(val value: Int) {
    VERBOSE(0),
    INFO(1),
    WARNING(2),
    ERROR(3),
    FATAL(4),
    OFF(5),
}
