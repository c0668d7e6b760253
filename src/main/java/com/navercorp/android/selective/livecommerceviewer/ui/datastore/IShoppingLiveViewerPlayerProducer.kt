package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo

/**
 * Builds on the base data store, not the live one. Only reloadPlayer, swipeLive,
 * moveToPreviousLive and startPlayer suspend. The other setters are plain calls taking non-null
 * values, except setPlayerInfo.
 */
interface IShoppingLiveViewerPlayerProducer :
    IShoppingLiveViewerDataStore {
    suspend fun reloadPlayer()

    suspend fun swipeLive(isSwipeRight: Boolean)

    fun setAutoPlay(value: Boolean)

    fun setPlayerInfo(value: ShoppingLivePlayerInfo?)

    fun setMuted(value: Boolean)

    suspend fun moveToPreviousLive(isSwipeRight: Boolean)

    fun setFullScreen(value: Boolean)

    fun setControlsVisible(value: Boolean)

    fun setPlaybackPosition(value: Long)

    fun seekTo(value: Long)

    fun setPlayerReady(value: Boolean)

    fun setBuffering(value: Boolean)

    fun releasePlayer()

    fun setAudioEnabled(value: Boolean)

    fun setPipMode(value: Boolean)

    fun setPlayerState(value: PrismPlayer.State)

    fun setLatencyMode(value: LiveLatencyMode)

    suspend fun startPlayer()

    fun setAdPlaying(value: Boolean)
}
