package com.naver.prismplayer.videoadvertise

/**
 * The ad system a player asks for ads: it requests the ads of a media, reports the ad session
 * (manager and display container) to its listeners once loaded, and takes the playback state the
 * ads depend on (mute, quality).
 */
interface AdRequest : AdLoader {
    var isMuted: Boolean

    fun hasFlag(flag: Int): Boolean

    /**
     * Whether the ad system can serve within [timeout] milliseconds.
     */
    fun isAvailable(timeout: Int): Boolean

    fun requestAds(params: AdLoadParams)

    fun setQualityInfo(qualityInfo: AdQualityInfo)

    fun addAdsListener(listener: AdsControllerListener)

    fun removeAdsListener(listener: AdsControllerListener)

    fun setAdsEventListener(listener: AdErrorEvent.AdErrorListener?)

    fun removeAdsEventListener(listener: AdErrorEvent.AdErrorListener)

    fun addAdsManagerLoadedListener(listener: AdsManagerLoadedListener)

    fun removeAdsManagerLoadedListener(listener: AdsManagerLoadedListener)

    /**
     * Loads the ads spliced into a live stream, shown in [container].
     */
    fun load(container: StreamAdContainer)

    /**
     * Frees what the ad system loaded for the current media (PrismPlayerImpl calls it when the
     * player resets). Nothing to free by default.
     */
    fun release() {}

    interface AdsManagerLoadedListener {
        fun onAdsManagerLoaded(adsManagerLoadedEvent: AdSession)
    }

    interface AdsControllerListener : AdsManagerLoadedListener

    data class AdQualityInfo(val width: Int, val bitrate: Int)
}
