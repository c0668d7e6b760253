/*
 * Request body for creating a notice on a broadcast; every field is required.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model

data class ShoppingLiveViewerLiveNoticeCreate(
    val broadcastId: Long,
    val noticeType: String,
    val message: String,
)
