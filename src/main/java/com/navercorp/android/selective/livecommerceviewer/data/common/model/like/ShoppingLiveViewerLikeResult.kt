/*
 * Holds a like result whose id and total count default to zero but may be null.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.like

data class ShoppingLiveViewerLikeResult(
    val id: Int? = 0,
    val totalLikeCount: Long? = 0,
)
