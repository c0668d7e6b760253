/*
 * Wraps one trailer URL, which may be null, so readers must check it.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class ShoppingLiveViewerTrailerResult(
    val url: String?
)
