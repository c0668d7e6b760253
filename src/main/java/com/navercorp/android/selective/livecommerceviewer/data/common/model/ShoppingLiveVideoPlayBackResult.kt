package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * The playback of a video (its HLS playback description), from the hls-url API or the socket's
 * playback event; null when the server has none.
 */
data class ShoppingLiveVideoPlayBackResult(
    val playback: String?,
)
