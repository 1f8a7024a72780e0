/*
 * Holds an Android Context for the package; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
@file:JvmName("GlobalApplicationContextKt")

package ru.alneria.sdk

import android.content.Context

internal lateinit var globalApplicationContext: Context
