package com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult

/**
 * The live's counts: viewers and likes.
 */
data class ShoppingLiveExtraCountResult(
    val viewerCount: Long?,
    val likeCount: Long?,
)
