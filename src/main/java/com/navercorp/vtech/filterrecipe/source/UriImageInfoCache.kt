/*
 * Caches image header options per Uri, holding at most 60 entries and evicting the least recently
 * used.
 */
package com.navercorp.vtech.filterrecipe.source

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.LruCache

internal object UriImageInfoCache : LruCache<Uri, BitmapFactory.Options>(60) {

    fun getOrPut(key: Uri, info: () -> BitmapFactory.Options): BitmapFactory.Options {
        return get(key) ?: info().apply {
            put(key, this)
        }
    }
}
