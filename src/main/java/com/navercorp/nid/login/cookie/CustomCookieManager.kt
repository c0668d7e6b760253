package com.navercorp.nid.login.cookie

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

/**
 * The process-wide java.net cookie handler, for requests made outside WebViews.
 */
object CustomCookieManager {
    @JvmStatic
    fun setDefaultCookieManager() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(CookieManager(null, CookiePolicy.ACCEPT_ALL))
        }
    }
}
