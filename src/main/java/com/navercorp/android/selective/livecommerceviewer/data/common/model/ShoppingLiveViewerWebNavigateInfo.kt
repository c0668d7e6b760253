/*
 * Navigation details from web content, with every field allowed to be null.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class ShoppingLiveViewerWebNavigateInfo(
    val type: String?,
    val broadcastId: Long?,
    val link: String?
)
