/*
 * Like and view counts for a group live, either of which may be null.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model

data class ShoppingLiveViewerGroupLiveCountResult(
    val likeCount: Long?,
    val viewCount: Long?
)
