package com.navercorp.android.selective.livecommerceviewer.data.live.model.socket

/**
 * The socket's notice that the live's products changed; it names the product about to sell out,
 * when there is one.
 */
data class ShoppingLiveSessionIoProductRefreshResult(
    val almostSoldOutProduct: ShoppingLiveSessionIoAlmostSoldOutProductResult?,
)
