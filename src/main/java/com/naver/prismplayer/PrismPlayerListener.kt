package com.naver.prismplayer

import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException

/**
 * 플레이어 콜백들입니다.
 */
interface PrismPlayerListener {

    /**
     * 플레이어가 준비되었습니다.
     */
    fun onPlayerReady(player: PrismPlayer) = Unit

    /**
     * 재생중에 오류가 발생하였습니다.
     */
    fun onPlayerError(player: PrismPlayer, error: PrismPlayerException) = Unit

    /**
     * 미디어가 준비되었습니다.
     */
    fun onMediaPrepared(player: PrismPlayer, media: Media) = Unit

    /**
     * 실행하던 미디어가 종료되었습니다.
     */
    fun onMediaStopped(player: PrismPlayer, media: Media) = Unit


    /**
     * 재생중인 미디어가 변경되었습니다.
     */
    fun onMediaChanged(player: PrismPlayer, media: Media) = Unit


    /**
     * 비디오 렌더러의 크기가 변경되었습니다.
     */
    fun onVideoSizeChanged(player: PrismPlayer, width: Int, height: Int) = Unit

    /**
     * 새로운 로더로직을 제공하고 싶다면 이 메소드를 오버라이드하여 제공합니다.
     */
    fun createLoader(player: PrismPlayer, source: MediaSource2): MediaLoader2? = null

    /**
     * 미디어 소스를 로딩하는 도중에 오류가 발생하였습니다.
     */
    fun onSourceError(player: PrismPlayer, error: PrismPlayerException) = Unit

    /**
     * Asked once per source so each source can get its own listener. createListener cannot return
     * null, so a factory with nothing to add still returns a listener and leaves the no-op
     * defaults in place.
     */
    interface PrismPlayerListenerFactory {

        /**
         * [source]에 맞는 [PrismPlayerListener]를 제공합니다.
         */
        fun createListener(source: MediaSource2): PrismPlayerListener
    }
}
