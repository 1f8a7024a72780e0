@file:JvmName("DefaultExecutorKt")

package ru.alneria.sdk

import java.util.concurrent.Executor

/**
 * The main thread of [globalApplicationContext], where Future's callbacks run when no executor is
 * given.
 */
internal val defaultExecutor: Executor
    get() = globalApplicationContext.mainExecutor
