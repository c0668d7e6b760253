package com.navercorp.vtech.livesdk.core

import android.util.Log

/**
 * Prepares logged values for the Nelo collector: a Throwable becomes its message with its stack
 * trace, every other value (state events, frame infos, strings) passes unchanged.
 */
class NeloTransform private constructor() : Transformer {

    override fun transform(value: Any): Any = when (value) {
        is Throwable -> "${value.javaClass.name}: ${value.message}\n${Log.getStackTraceString(value)}"
        else -> value
    }

    companion object {
        @JvmField
        val DEFAULT = NeloTransform()
    }
}
