package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.like

/**
 * The short clip's likes after a like.
 */
data class ShoppingLiveViewerShortClipLikeResult(
    val id: Long? = 0,
    val totalLikeCount: Long? = 0,
)
