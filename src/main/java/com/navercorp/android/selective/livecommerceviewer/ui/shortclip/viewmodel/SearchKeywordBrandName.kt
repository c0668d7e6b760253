/*
 * Returns the brand name from a short clip result's category component, or null when the result or
 * its category component is null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult

internal object SearchKeywordBrandName : (ShoppingLiveViewerShortClipResult?) -> String? {
    override fun invoke(response: ShoppingLiveViewerShortClipResult?): String? {
        return response?.categoryComponent?.brandName
    }
}
