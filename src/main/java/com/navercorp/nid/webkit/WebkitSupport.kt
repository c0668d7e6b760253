package com.navercorp.nid.webkit

import android.content.Context
import android.webkit.CookieManager

object WebkitSupport {
    /**
     * Whether the system WebView can be used (its cookie store loads).
     */
    @JvmStatic
    fun isAvailable(context: Context): Boolean = runCatching { CookieManager.getInstance() }.isSuccess
}
