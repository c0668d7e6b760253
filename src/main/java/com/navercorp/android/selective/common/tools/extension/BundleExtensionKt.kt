/*
 * Reads Bundle values with fallbacks of zero or empty on missing or bad data, and stores enums as
 * ordinals with -1 meaning null.
 */
package com.navercorp.android.selective.common.tools.extension

import android.os.Bundle

fun Bundle.getIntOrZero(key: String): Int {
    return try {
        // The int is read as a string and parsed: "12" gives 12, a missing key gives 0, and "1.5"
        // fails parsing and gives 0.
        getString(key)?.toInt() ?: 0
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}

fun Bundle.getLongOrZero(key: String): Long {
    return try {
        getLong(key)
    } catch (e: Exception) {
        e.printStackTrace()
        0L
    }
}

fun Bundle.getStringOrEmpty(key: String): String {
    return try {
        getString(key) ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

inline fun <reified T : Enum<T>> Bundle.getEnum(key: String, e: T): T {
    // -1, from a missing key or a null put, returns the default e.
    val ordinal = this.getInt(key, -1)
    if (ordinal < 0) return e

    val enumArray = enumValues<T>()
    return enumArray[ordinal]
}

fun <T : Enum<T>> Bundle.putEnum(key: String, value: T?) {
    this.putInt(key, value?.ordinal ?: -1)
}
