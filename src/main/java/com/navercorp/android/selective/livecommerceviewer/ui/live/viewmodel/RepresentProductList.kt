/*
 * Exposes a live-info result's representative product list as a function object, so it can be
 * passed wherever a mapping from result to list is expected.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay

/** 대표 상품 리스트를 가져옴 */
internal object RepresentProductList : (ShoppingLiveViewerLiveInfoResult?) -> List<IShoppingLiveViewerProductItemDisplay>? {
    /**
     * Null when the result itself is null.
     */
    override fun invoke(result: ShoppingLiveViewerLiveInfoResult?): List<IShoppingLiveViewerProductItemDisplay>? =
        result?.representProductList
}
