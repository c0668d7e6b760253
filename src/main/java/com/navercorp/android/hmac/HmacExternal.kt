package com.navercorp.android.hmac

import android.content.Context
import com.getkeepsafe.relinker.ReLinker
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

object HmacExternal {
    private val TAG = HmacExternal::class.java.simpleName

    private const val LIB_NAME = "hmacExternal"

    /**
     * Must run before getKey, because the external function has no native body until the library
     * is loaded.
     */
    fun loadLibrary(applicationContext: Context) {
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > loadLibrary() > LIB_NAME=$LIB_NAME")
        try {
            System.loadLibrary(LIB_NAME)
        } catch (t: Throwable) {
            ShoppingLiveViewerLogger.reportRetrofitError(TAG, "$TAG >" +
                " System.loadLibrary error > message:${t.message}", t)
            // Fall back to ReLinker when the system loader fails
            ReLinker.loadLibrary(applicationContext, LIB_NAME)
        }
    }

    /**
     * Native call. Every argument and the result may be null.
     */
    external fun getKey(context: Context?, flavor: String?, packageName: String?) : String?
}
