/*
 * Hides the recommend popup when a short-clip status reports it as not visible.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus

internal fun ShoppingLiveViewerRecommendPopupViewModel.closeRecommendPopupIfNotVisible(status: ShoppingLiveViewerShortClipStatus) {
    // A visible status leaves the shown flag unchanged.
    if (!status.isRecommendPopupVisible()) {
        setRecommendPopupShown(false)
    }
}
