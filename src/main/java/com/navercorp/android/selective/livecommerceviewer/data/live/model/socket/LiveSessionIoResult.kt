package com.navercorp.android.selective.livecommerceviewer.data.live.model.socket

/**
 * The session auth of a live: the URL of the socket the viewer connects to, or none.
 */
data class LiveSessionIoResult(
    val url: String?,
)
