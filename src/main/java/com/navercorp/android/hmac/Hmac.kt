package com.navercorp.android.hmac

import android.content.Context

/**
 * The common layer's key source: the key comes from the native library of the app, loaded by the
 * app before the first call.
 */
object Hmac {
    /**
     * Key source used instead of the native libraries (this one, [HmacExternal] and
     * [ShoppingLiveViewerHmac]) when set: for a build or a test run without the native libraries
     * (under Robolectric no native library is loaded). Arguments: context, flavor, packageName.
     */
    @Volatile
    @JvmStatic
    var keySource: ((Context?, String?, String?) -> String?)? = null

    /**
     * Native call. Every argument and the result may be null.
     */
    external fun getKey(context: Context?, flavor: String?, packageName: String?) : String?

    /**
     * The key from [keySource] when one is set, otherwise from the native library; null when the
     * library is not loaded (UnsatisfiedLinkError) or has no key.
     */
    fun getKeyOrNull(context: Context?, flavor: String?, packageName: String?): String? =
        keySource?.invoke(context, flavor, packageName)
            ?: runCatching { getKey(context, flavor, packageName) }.getOrNull()
}
