/*
 * Maps each routing key type to an API name read from the shared URL instance at call time;
 * SANDBOX resolves through getViewApiName.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.retrofit

import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl

enum class ShoppingLiveViewerRoutingKeyType {
    DEFAULT,
    SANDBOX,
    INTERNAL,

    ;

    fun getRoutingKeyValue(): String {
        return when (this) {
            DEFAULT -> ShoppingLiveViewerUrl.instance.getLiveApiName()
            SANDBOX -> ShoppingLiveViewerUrl.instance.getViewApiName()
            INTERNAL -> ShoppingLiveViewerUrl.instance.getInternalApiName()
        }
    }
}
