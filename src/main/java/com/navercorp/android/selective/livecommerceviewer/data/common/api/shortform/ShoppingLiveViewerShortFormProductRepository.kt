/*
 * Thin repository that forwards a short-clip product request to the Retrofit API. It asks
 * createApi() for a new interface proxy on every call.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.shortform

import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.ShoppingLiveViewerShortFormProductResult

internal class ShoppingLiveViewerShortFormProductRepository {

    suspend fun requestProducts(
        shortClipId: Long,
        tr: String,
    ): ShoppingLiveViewerShortFormProductResult =
        ShoppingLiveViewerShortFormRetrofit
            .createApi()
            .requestProducts(shortClipId, tr)

}
