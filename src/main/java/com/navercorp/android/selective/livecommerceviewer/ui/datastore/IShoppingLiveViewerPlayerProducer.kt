/*
 * Declares the contract for driving shared player state. It covers commands such as reloadPlayer,
 * swipeLive and seekTo, setters for player flags, and observable state that the player view model
 * and the screen view models read. Because it extends the base data store, every implementer also
 * provides the base store's members. Setters that are not suspend can be called from player
 * callbacks outside a coroutine. The suspend ones need a coroutine. PrismPlayer.State and
 * LiveLatencyMode tie this contract to that player library's types.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerImageInfo
import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow


interface IShoppingLiveViewerPlayerProducer :
    IShoppingLiveViewerDataStore {
    suspend fun reloadPlayer()

    /**
     * isSwipeRight picks the direction. moveToPreviousLive, setSwipeLeft and setSwipeRight take
     * the same flag.
     */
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

    /**
     * Not suspend, so it can be called during teardown where no coroutine is running.
     */
    fun releasePlayer()

    fun setAudioEnabled(value: Boolean)

    fun setPipMode(value: Boolean)

    /**
     * Takes the player library's own State type directly, with no mapped value in between.
     */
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

    /* Player view state that the player view model and the screen view models share. */
    val isPipSuccess: LiveData<Boolean>
    fun setPipSuccess(value: Boolean)
    val videoLiveEdgeLive: LiveData<Boolean>
    fun setVideoLiveEdge(value: Boolean)
    /**
     * SharedFlow events sent through emitInitStandbyPlayerEvent and emitStopPlayerEvent. The stop
     * event carries whether an error caused it.
     */
    val initStandbyPlayerEvent: SharedFlow<ShoppingLivePlayerInfo>
    val stopPlayerEvent: SharedFlow<Boolean>
    suspend fun emitInitStandbyPlayerEvent(playerInfo: ShoppingLivePlayerInfo)
    suspend fun emitStopPlayerEvent(isError: Boolean)
    fun hasStandbyPlayer(): Boolean
    fun updateStandbyPlayerInfo(value: ShoppingLivePlayerInfo?)
    /**
     * StateFlows hold a current value, while the SharedFlows after them carry events. A collector
     * that starts late sees the current StateFlow value but can miss SharedFlow emissions unless
     * the implementation replays them.
     */
    val isCoverImageVisible: StateFlow<Boolean>
    val standbySwipeState: StateFlow<Boolean>
    val cardTypeFlow: SharedFlow<Boolean>
    val seekEnabledFlow: SharedFlow<Boolean>
    val playerErrorFlow: SharedFlow<Boolean>
    fun updateIsPlayerError(value: Boolean)
    fun updateIsFirstFrameRendered(value: Boolean)
    fun updateIsSeekFinished(value: Boolean)
    fun updateIsZooming(value: Boolean)
    /**
     * isForward gives the swipe direction. The cover and the standby player each have their own
     * swipe and tap entry points.
     */
    suspend fun onPlayerCoverSwipe(isForward: Boolean)
    suspend fun onPlayerCoverSingleTapConfirmed()
    suspend fun onStandbyPlayerSingleTabConfirmed()
    suspend fun onStandbyPlayerSwipe(isForward: Boolean)
}
