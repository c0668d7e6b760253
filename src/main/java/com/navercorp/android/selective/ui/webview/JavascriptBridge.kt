/*
 * Exposes two methods to page JavaScript under the name in INTERFACE_NAME: one starts ShoppingLive
 * from a given URL, and the other hands a JSON string from the page to SdkConfigsHolder.
 */
package com.navercorp.android.selective.ui.webview

import android.content.Context
import android.webkit.JavascriptInterface
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.viewer.SdkConfigsHolder

class JavascriptBridge(private val context: Context) {

    companion object {
        /**
         * Pages reach these methods through this name, so changing it changes the object name the
         * page's JavaScript must use.
         */
        const val INTERFACE_NAME = "naverappapi"
    }

    @JavascriptInterface
    fun openShoppingLive(url: String) {
        ShoppingLive.start(context, url)
    }

    @JavascriptInterface
    fun sendShoppingLiveData(jsonString: String) {
        SdkConfigsHolder.dispatchWebData(jsonString)
    }
}
