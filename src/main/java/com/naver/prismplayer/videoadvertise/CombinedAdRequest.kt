/*
 * Routes AdRequest calls between two optional requests: muting, quality, ad requests and both
 * kinds of listener except ads-manager-loaded reach only the video request; load and the
 * ads-manager-loaded listeners reach only the secondary one. Flags and availability are true if
 * either side says so. A null side is skipped, so with both null every query answers false.
 */
package com.naver.prismplayer.videoadvertise

/**
 * One request made of two: the video ads go to [videoAdRequest], the ads of a live stream to
 * [secondaryAdRequest]; parameters go to both.
 */
class CombinedAdRequest(
    private val videoAdRequest: AdRequest?,
    private val secondaryAdRequest: AdRequest?
) : AdRequest {

    /**
     * Reads false when there is no video request, and a value set then is dropped.
     */
    override var isMuted: Boolean
        get() = videoAdRequest?.isMuted ?: false
        set(value) {
            videoAdRequest?.isMuted = value
        }

    override fun hasFlag(flag: Int): Boolean =
        videoAdRequest?.hasFlag(flag) == true || secondaryAdRequest?.hasFlag(flag) == true

    override fun isAvailable(timeout: Int): Boolean =
        videoAdRequest?.isAvailable(timeout) == true || secondaryAdRequest?.isAvailable(timeout) == true

    override fun updateParameters(parameters: Map<String, Any>) {
        videoAdRequest?.updateParameters(parameters)
        // Compares identity so that a request passed as both arguments gets the parameters once.
        if (secondaryAdRequest !== videoAdRequest) {
            secondaryAdRequest?.updateParameters(parameters)
        }
    }

    override fun release() {
        videoAdRequest?.release()
        // Same identity check: a single shared request is released once, not twice.
        if (secondaryAdRequest !== videoAdRequest) {
            secondaryAdRequest?.release()
        }
    }

    /**
     * Only the video side gets this; the secondary request starts through load(container).
     */
    override fun requestAds(params: AdLoadParams) {
        videoAdRequest?.requestAds(params)
    }

    override fun setQualityInfo(qualityInfo: AdRequest.AdQualityInfo) {
        videoAdRequest?.setQualityInfo(qualityInfo)
    }

    override fun addAdsListener(listener: AdRequest.AdsControllerListener) {
        videoAdRequest?.addAdsListener(listener)
    }

    override fun removeAdsListener(listener: AdRequest.AdsControllerListener) {
        videoAdRequest?.removeAdsListener(listener)
    }

    override fun setAdsEventListener(listener: AdErrorEvent.AdErrorListener?) {
        videoAdRequest?.setAdsEventListener(listener)
    }

    override fun removeAdsEventListener(listener: AdErrorEvent.AdErrorListener) {
        videoAdRequest?.removeAdsEventListener(listener)
    }

    override fun addAdsManagerLoadedListener(listener: AdRequest.AdsManagerLoadedListener) {
        secondaryAdRequest?.addAdsManagerLoadedListener(listener)
    }

    override fun removeAdsManagerLoadedListener(listener: AdRequest.AdsManagerLoadedListener) {
        secondaryAdRequest?.removeAdsManagerLoadedListener(listener)
    }

    override fun load(container: StreamAdContainer) {
        secondaryAdRequest?.load(container)
    }
}
