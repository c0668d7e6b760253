/*
 * Bridge object for page JavaScript in a WebView. It takes a JSON string from the page, logs it,
 * and posts it unparsed to the app EventBus as a WebModalData event.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api

import android.webkit.JavascriptInterface

import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.EventBus
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

class ShoppingLiveWebApi {

    companion object {
        val TAG: String = ShoppingLiveWebApi::class.java.simpleName
        /**
         * Name under which this object is expected to be exposed to page script.
         */
        const val JS_INTERFACE_NAME = "naverappapi"
    }

    /**
     * Only methods with this annotation can be called from page script. The WebView calls them off
     * the main thread, which is why this method only logs the string and posts it.
     */
    @JavascriptInterface
    fun sendShoppingLiveData(jsonString: String) {
        ShoppingLiveViewerLogger.debug(TAG, "ShoppingLiveWebApi > sendShoppingLiveData > jsonString=$jsonString")
        EventBus.post(Events.WebModalData(jsonString))
    }
}
