/*
 * Selects smartStoreRepresentationProductNoListIfSale from live info, returning null when the live
 * info itself is null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult

internal object SmartStoreProductNoListSelector : (ShoppingLiveViewerLiveInfoResult?) -> List<Long>? {

    override fun invoke(liveInfo: ShoppingLiveViewerLiveInfoResult?): List<Long>? {
        return liveInfo?.smartStoreRepresentationProductNoListIfSale
    }
}
