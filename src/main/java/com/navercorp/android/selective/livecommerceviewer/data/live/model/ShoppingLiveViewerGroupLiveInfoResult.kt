/*
 * Group live details, including the next broadcast id and a solution-availability flag, all
 * nullable.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model

data class ShoppingLiveViewerGroupLiveInfoResult(
    val title: String?,
    val linkUrl: String?,
    val id: Long?,
    val nextBroadcastId: Long?,
    val liveSolutionAvailable: Boolean?,
)
