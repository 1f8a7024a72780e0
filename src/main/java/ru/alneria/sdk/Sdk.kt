/*
 * Stores the application context that defaultExecutor reads, configures Logger, then loads the
 * native library, so any external method called before initialize has no library to bind to.
 */
package ru.alneria.sdk

import android.content.Context
import ru.alneria.sdk.platform.LogOptions

/**
 * Точка входа SDK.
 */
object Sdk {
    /**
     * Запускает SDK: запоминает контекст приложения, настраивает логирование и загружает нативную
     * библиотеку. Вызывается до любого другого обращения к SDK.
     *
     * @param context контекст приложения или любой другой, из которого он берётся
     * @param logOptions настройки логирования
     */
    @JvmStatic
    fun initialize(context: Context, logOptions: LogOptions) {
        globalApplicationContext = context.applicationContext
        Logger.init(logOptions)
        System.loadLibrary("alneria")
    }
}
