/*
 * Describes a web view request by URL; only isStartPip can change after construction.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class ShoppingLiveViewerWebViewRequestInfo(
    val url: String,
    val newWindow: Boolean = false,
    var isStartPip: Boolean = false,
)
