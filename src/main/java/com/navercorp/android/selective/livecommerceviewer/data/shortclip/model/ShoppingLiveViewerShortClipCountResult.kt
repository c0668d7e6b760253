/*
 * Carries optional viewer, like and comment counts for one short clip.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model

data class ShoppingLiveViewerShortClipCountResult(
    val viewerCount: Long?,
    val likeCount: Long?,
    val commentCount: Long?,
)
