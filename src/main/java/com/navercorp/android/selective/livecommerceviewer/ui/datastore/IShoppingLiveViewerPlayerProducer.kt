package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerImageInfo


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

    suspend fun setControlsVisible(value: Boolean)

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


    /* Members the implementation (ShoppingLiveViewerBaseDataStore) has under these names. */
    suspend fun setPlayReadyState(value: Boolean)
    suspend fun setReset()
    suspend fun setReadyForLandscape(value: Boolean)
    suspend fun setPlay(value: Boolean)
    suspend fun setPause(value: Boolean)
    suspend fun setLandscape(isLandscape: Boolean)
    suspend fun setSwipeLeft(isSwipeRight: Boolean)
    suspend fun setSwipeRight(isSwipeRight: Boolean)
    suspend fun setMessage(value: String)
    fun setAttached(value: Boolean)
    suspend fun setRefresh()
    suspend fun setReload()
    suspend fun emitPlayerInfo(value: ShoppingLivePlayerInfo?)
    suspend fun setPlayerInfoUpdate(value: ShoppingLivePlayerInfo?)
    suspend fun emitPlaybackPosition(value: Long)
    suspend fun setThumbnailInfo(value: ShoppingLiveViewerImageInfo)
    fun setLoading(value: Boolean)
    fun updateControlsVisible(value: Boolean)
    fun setCaptioned(value: Boolean)
    fun setReady(value: Boolean)
}
