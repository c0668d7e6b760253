package com.navercorp.android.hmac

import android.content.Context
import com.getkeepsafe.relinker.ReLinker
import android.util.Log

object ShoppingLiveViewerHmac {
    private val TAG = ShoppingLiveViewerHmac::class.java.simpleName

    private const val LIB_NAME = "shoppingliveviewerhmac"

    /**
     * Call this before getKey, because the external function cannot be resolved until this library
     * is loaded.
     */
    fun loadLibrary(applicationContext: Context) {
        Log.d(TAG, "$TAG > loadLibrary() > LIB_NAME=$LIB_NAME")
        try {
            System.loadLibrary(LIB_NAME)
        } catch (t: Throwable) {
            Log.w(TAG, "$TAG >" +
                    " System.loadLibrary error > message:${t.message}", t)
            // Fall back to ReLinker when the system loader fails. If that fails too (no native
            // library, as under Robolectric), getKeyOrNull gives null and URLs go unsigned.
            try {
                ReLinker.loadLibrary(applicationContext, LIB_NAME)
            } catch (e: Throwable) {
                Log.w(TAG, "$TAG > ReLinker.loadLibrary error > message:${e.message}", e)
            }
        }
    }

    /**
     * Native call. Every argument and the result may be null.
     */
    external fun getKey(context: Context?, flavor: String?, packageName: String?) : String?

    /**
     * The key from [Hmac.keySource] when one is set, otherwise from the native library; null when
     * the library is not loaded or has no key.
     */
    fun getKeyOrNull(context: Context?, flavor: String?, packageName: String?): String? =
        Hmac.keySource?.invoke(context, flavor, packageName)
            ?: runCatching { getKey(context, flavor, packageName) }.getOrNull()
}
