/*
 * Describes the ad to request for a media item.
 */
package com.naver.prismplayer

import com.naver.prismplayer.videoadvertise.AdInfo2

data class MediaAdRequest @JvmOverloads constructor(
    val adSystem: String? = null,
    val adTagUri: String? = null,
    val adResponse: String? = null,
    val initialAdPositionMs: Long = 0L,
    val adInfo: AdInfo2? = null,
    val adUnitParams: Any? = null
) {
    /**
     * adSystem and initialAdPositionMs are ignored here, so a request holding only an adSystem
     * still counts as empty.
     */
    val isEmpty: Boolean
        get() = (adTagUri == null
            && adResponse == null
            && adInfo == null
            && adUnitParams == null)
}
