package com.navercorp.android.selective.livecommerceviewer.data.live.model.socket

/**
 * The product that is about to sell out, with its name and image for the heads-up layer.
 */
data class ShoppingLiveSessionIoAlmostSoldOutProductResult(
    val key: String?,
    val name: String?,
    val image: String?,
)
