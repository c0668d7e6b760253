/*
 * Holds nullable group like and viewer counts, each a Long.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model

data class ShoppingLiveViewerSocketGroupLiveCountResult(
    val groupLikeCount: Long?,
    val groupViewerCount: Long?
)
