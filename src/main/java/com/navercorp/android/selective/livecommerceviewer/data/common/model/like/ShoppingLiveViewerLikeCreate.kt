/*
 * Holds a like count and a status string as plain data.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.like

data class ShoppingLiveViewerLikeCreate(
    val count: Int,
    val status: String,
)
