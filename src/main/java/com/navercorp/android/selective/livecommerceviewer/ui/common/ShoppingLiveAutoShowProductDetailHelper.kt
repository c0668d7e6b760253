/*
 * Opens the product link carried by a viewer request at most once, and only while the product is
 * visible. The link is cleared from the request before the listener is called, so later calls with
 * the same request do nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank

class ShoppingLiveAutoShowProductDetailHelper(val listener: Listener) {
    fun autoShowProductDetail(viewerRequestInfo: ShoppingLiveViewerRequestInfo, isProductVisible: Boolean) {
        val productLink: String? = viewerRequestInfo.productLink
        // A missing or blank link, or a hidden product, leaves the link untouched for a later
        // call.
        if (!productLink.isNotNullOrBlank() || !isProductVisible) {
            return
        }
        viewerRequestInfo.productLink = null
        if (productLink != null) {
            listener.onProductDetailRequested(productLink)
        }
    }

    fun interface Listener {
        fun onProductDetailRequested(url: String)
    }
}
