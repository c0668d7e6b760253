package com.naver.prismplayer.videoadvertise

/**
 * Shows an ads manager's ads in a container.
 */
object AdsBinder {
    @JvmStatic
    fun bind(adsManager: AdsManager, container: AdDisplayContainer?) {
        container?.let { adsManager.setAdContainer(it) }
    }
}

/**
 * Moves the stream ads of [adsManager] into [container]; without a container they stay where they
 * are.
 */
fun updateAdContainer(adsManager: AdsManager, container: StreamAdContainer?) {
    AdsBinder.bind(adsManager, container)
}
