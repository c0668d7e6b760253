/*
 * Builds the product module for a viewer request: create always returns a
 * ShoppingLiveViewerShortFormProductModule and hands it the parent view, request info and optional
 * callbacks unchanged.
 */
package com.navercorp.android.selective.livecommerceviewer.productmodule

import android.view.ViewGroup
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo

internal object ShoppingLiveViewerProductModuleFactory {
    fun create(
        parentView: ViewGroup?,
        viewerRequestInfo: ShoppingLiveViewerRequestInfo,
        errorCallback: ((String) -> Unit)? = null,
        productBannerClick: ((String) -> Unit)? = null,
        productMoreClick: ((String) -> Unit)? = null,
        productOnDrawComplete: (() -> Unit)? = null,
    ): IShoppingLiveViewerProductModule {
        // Every callback defaults to null, so callers pass only the error, click and draw-complete
        // handlers they use; a null parentView is forwarded as is.
        return ShoppingLiveViewerShortFormProductModule(
            parentView = parentView,
            viewerRequestInfo = viewerRequestInfo,
            errorCallback = errorCallback,
            productBannerClick = productBannerClick,
            productMoreClick = productMoreClick,
            productOnDrawComplete = productOnDrawComplete,
        )
    }
}
