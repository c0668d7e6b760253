/*
 * Reads a Parcelable extra by name, using the typed lookup on Tiramisu or later and otherwise
 * casting the untyped result to T.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import android.content.Intent
import android.os.Parcelable
import com.navercorp.android.selective.livecommerceviewer.tools.AndroidVersion

@Suppress("DEPRECATION", "UNCHECKED_CAST")
fun <T> Intent.getParcelableExtraCompat(name: String?, clazz: Class<T>): T? {
    return if (AndroidVersion.isTiramisuOrLater()) {
        getParcelableExtra(name, clazz)
    } else {
        // The class argument goes unused on this path.
        getParcelableExtra<Parcelable>(name) as T?
    }
}
