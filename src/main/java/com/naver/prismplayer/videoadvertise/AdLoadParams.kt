package com.naver.prismplayer.videoadvertise

import events.Observer
import events.VideoPlayer

/**
 * What an ad request needs: the ad tag (or a response already fetched), the ad unit's extra
 * parameters and ad info, where the content stands, and the container, player and content
 * progress the ads play with.
 */
data class AdLoadParams(
    val adTagUrl: String?,
    val adsResponse: String?,
    val extraParams: Any?,
    val adInfo: AdInfo2?,
    val initialAdPositionMs: Long,
    val contentDurationMs: Long,
    val adDisplayContainer: AdCallback,
    val adPlayer: VideoPlayer,
    val contentProgressProvider: Observer
)
