/*
 * Reads a Parcelable extra from an Intent that may be null, giving null for a null Intent and
 * using the class-typed getParcelableExtra from API 33 on.
 */
package com.navercorp.android.selective.common.tools.extension

import android.content.Intent
import android.os.Build
import android.os.Parcelable

fun <T : Parcelable> Intent?.intentParcelable(
    key: String,
    clazz: Class<T>
): T? {
    this ?: return null
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableExtra(key, clazz)
    } else {
        getParcelableExtra(key)
    }
}
