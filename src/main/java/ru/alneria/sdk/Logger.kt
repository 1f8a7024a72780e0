/*
 * Sends SDK log messages to Android logcat and to an optional custom sink, each filtered by its
 * own threshold from LogOptions. init must run before any logging call, because write reads the
 * lateinit options. Each accepted message becomes one line: a level letter, a UTC timestamp, then
 * the text.
 */
package ru.alneria.sdk

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import ru.alneria.sdk.platform.LogLevel
import ru.alneria.sdk.platform.LogMessage
import ru.alneria.sdk.platform.LogOptions
import ru.alneria.sdk.platform.LogSink

internal object Logger {
    private const val TAG = "dgis"

    /**
     * Timestamps are formatted in UTC with US locale, matching the "UTC" suffix in each line.
     * SimpleDateFormat is not thread-safe, so it is used only while holding its own lock.
     */
    private val dateFormatter =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * Set only by init; a logging call made before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var options: LogOptions

    private fun write(level: LogLevel, message: String) {
        // Each destination is checked on its own, so one message may reach logcat, the sink, both
        // or neither.
        val mustBePrintedToLogcat = level.value >= options.systemLevel.value
        val mustBeWrittenToCustomSink = level.value >= options.customLevel.value

        // The date and line are built only when some destination accepts the message, so filtered
        // calls cost just two comparisons.
        if (mustBePrintedToLogcat || mustBeWrittenToCustomSink) {
            val date = Calendar.getInstance().time
            val formattedDate = synchronized(dateFormatter) { dateFormatter.format(date) }
            val logString = "${level.toChar()} $formattedDate UTC: $message"

            if (mustBePrintedToLogcat) {
                Log.println(level.toAndroid(), TAG, logString)
            }
            if (mustBeWrittenToCustomSink) {
                // The sink receives the fully formatted line, with the level letter and timestamp.
                options.customSink?.write(LogMessage(level, logString, "Unknown", 0))
            }
        }
    }

    fun init(options: LogOptions) {
        // When there is no sink, the custom threshold is replaced with OFF; the safe call in write
        // still guards the null sink.
        this.options = if (options.customSink == null) {
            options.copy(customLevel = LogLevel.OFF)
        } else {
            options
        }
    }

    /**
     * Throwable overloads append the exception's toString, which is its class name and message,
     * not its stack trace.
     */
    fun e(message: String, e: Throwable) = write(LogLevel.ERROR, "$message: $e")
    fun e(message: String) = write(LogLevel.ERROR, message)
    fun i(message: String) = write(LogLevel.INFO, message)
    fun v(message: String) = write(LogLevel.VERBOSE, message)
    fun w(message: String, e: Throwable) = write(LogLevel.WARNING, "$message: $e")
    fun w(message: String) = write(LogLevel.WARNING, message)
}

/**
 * Logcat has no own priority for FATAL or OFF here, so both print as ERROR.
 */
private fun LogLevel.toAndroid(): Int {
    return when (this) {
        LogLevel.VERBOSE -> Log.VERBOSE
        LogLevel.INFO -> Log.INFO
        LogLevel.WARNING -> Log.WARN
        LogLevel.ERROR,
        LogLevel.FATAL,
        LogLevel.OFF,
        -> Log.ERROR
    }
}

private fun LogLevel.toChar(): Char {
    return when (this) {
        LogLevel.VERBOSE -> 'V'
        LogLevel.INFO -> 'I'
        LogLevel.WARNING -> 'W'
        LogLevel.ERROR -> 'E'
        LogLevel.FATAL -> 'F'
        LogLevel.OFF -> '-'
    }
}
