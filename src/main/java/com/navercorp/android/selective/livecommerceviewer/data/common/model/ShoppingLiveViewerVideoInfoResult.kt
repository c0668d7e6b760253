/*
 * Wraps an optional trailer, so a null trailer differs from a trailer whose URL is null.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class ShoppingLiveViewerVideoInfoResult(
    val trailer: ShoppingLiveViewerTrailerResult?
)
