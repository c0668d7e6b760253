/*
 * Reads Parcelable and Serializable extras with the class-checked getters on Tiramisu and later,
 * and with the older untyped getters cast to T before that.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import android.os.Bundle
import android.os.Parcelable
import com.navercorp.android.selective.livecommerceviewer.tools.AndroidVersion
import java.io.Serializable

internal fun <T> Bundle.getParcelableCompat(key: String?, clazz: Class<T>) : T? {
    return when {
        AndroidVersion.isAtLeastTiramisu() -> getParcelable(key, clazz)
        else -> getParcelable<Parcelable>(key) as T?
    }
}

internal fun <T: Serializable> Bundle.getSerializableCompat(key: String?, clazz: Class<T>): T? {
    return if (AndroidVersion.isAtLeastTiramisu()) {
        getSerializable(key, clazz)
    } else {
        getSerializable(key) as T?
    }
}
