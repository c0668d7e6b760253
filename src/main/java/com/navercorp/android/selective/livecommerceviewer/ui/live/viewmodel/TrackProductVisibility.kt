/*
 * Sends the live id and product visibility flag to analytics.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus

internal fun ShoppingLiveViewerLiveProductViewModel.trackProductVisibility(status: ShoppingLiveStatus): Boolean {
    analyticsTracker.track(liveId, status.isProductVisible)
    // Always true, which makes collectProductVisibility stop after one call.
    return true
}
