/*
 * Wraps a single share URL string, which may be null.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model

data class ShoppingLiveViewerShareUrlResult(
    val shareUrl: String?
)
