/*
 * Holds a nullable next broadcast id and broadcast group id.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model

data class ShoppingLiveViewerSocketGroupLiveInfoResult(
    val nextBroadcastId: Long?,
    val broadcastGroupId: Long?
)
