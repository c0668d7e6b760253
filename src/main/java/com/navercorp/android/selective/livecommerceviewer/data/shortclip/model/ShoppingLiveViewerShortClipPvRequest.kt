/*
 * Bundles a short clip id, status, stat id and event flag into one request.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model

data class ShoppingLiveViewerShortClipPvRequest(
    val shortclipId: Long,
    val status: ShoppingLiveViewerShortClipStatus,
    val statUniqueId: String,
    val eventShortclip: Boolean,
)
