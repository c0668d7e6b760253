package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.like

/**
 * The body of a short clip like: the like status and how many likes the taps add.
 */
data class ShoppingLiveViewerShortClipLikeCreate(
    val status: String,
    val count: Int,
)
