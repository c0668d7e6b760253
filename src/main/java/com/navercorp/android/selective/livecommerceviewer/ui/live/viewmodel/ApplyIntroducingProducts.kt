/*
 * Pushes live-info data into the view model's introducing products, then marks them as exposed.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

internal fun ShoppingLiveViewerLiveProductViewModel.applyIntroducingProducts(data: ShoppingLiveViewerLiveInfoResult) {
    // Uses the stored state, not data; a banner skips even the exposed flag.
    if (liveInfoResultState().value?.hasBanner().isTrue()) {
        return
    }

    // While shown, an existing set is kept instead of replaced.
    if (isIntroducingProductsShown().isTrue()) {
        if (hasIntroducingProductsSet().not()) {
            updateIntroducingProducts(data)
        }
    } else {
        updateIntroducingProducts(data)
    }

    setIntroducingProductsExposed(true)
}
