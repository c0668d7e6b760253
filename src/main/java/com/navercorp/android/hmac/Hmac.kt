package com.navercorp.android.hmac

import android.content.Context

/**
 * The common layer's key source: the key comes from the native library of the app, loaded by the
 * app before the first call.
 */
object Hmac {
    /**
     * Native call. Every argument and the result may be null.
     */
    external fun getKey(context: Context?, flavor: String?, packageName: String?) : String?
}
