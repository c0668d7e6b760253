/*
 * Defines the read side of the viewer's shared player and screen state. Most values come in
 * several shapes: a LiveData for lifecycle-aware observers, a StateFlow or SharedFlow for
 * coroutine collectors, and a plain getter for a one-off read. Nothing in the contract ties these
 * shapes together, so keeping them consistent falls to the implementation. The producer interfaces
 * declare setters for most of this state, and only a few members here write. Change notices also
 * go out to deprecated IShoppingLiveViewerDataUpdateListener instances registered with
 * addDataUpdateListener. IShoppingLiveViewerFullDataStore and IShoppingLiveViewerLiveDataStore
 * build on this contract.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData

import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerImageInfo

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface IShoppingLiveViewerDataStore {

    val finishFlow: SharedFlow<Unit>

    val imageInfoFlow: SharedFlow<ShoppingLiveViewerImageInfo>

    /**
     * A LiveData's value can be null before its first set, which the paired non-null Boolean
     * getter avoids.
     */
    val visibleLive: LiveData<Boolean>

    val isVisible: Boolean

    val isAutoPlayFlow: SharedFlow<Boolean>

    val isInBackground: Boolean

    val currentTime: Long

    val isFullScreenFlow: SharedFlow<Boolean>

    /**
     * playerStateLive, playerStateData and getLastPlayerState expose the same type, and the
     * contract does not say whether they report the same value.
     */
    val playerState: PrismPlayer.State

    val pipFlow: SharedFlow<Boolean>

    val chatVisibleFlow: SharedFlow<Boolean>

    val couponVisibleFlow: SharedFlow<Boolean>

    val isAttached: Boolean

    val playerStateLive: LiveData<PrismPlayer.State>

    val urlFlow: SharedFlow<String>

    val replayFlow: SharedFlow<Boolean>

    val playerInfoFlow: SharedFlow<ShoppingLivePlayerInfo>

    /**
     * A StateFlow always holds a value, so new collectors get it at once and .value can be read
     * without collecting. The SharedFlows here give no such guarantee.
     */
    val soundOnState: StateFlow<Boolean>

    val isBufferingFlow: SharedFlow<Boolean>

    /**
     * Unit flows such as this, finishFlow, retryFlow, resetFlow and reloadFlow are pure signals. A
     * SharedFlow without replay drops signals emitted while nobody collects.
     */
    val refreshFlow: SharedFlow<Unit>

    val requestInfo: ShoppingLiveViewerRequestInfo

    /**
     * Together with addDataUpdateListener this forms the legacy notification path. The List type
     * does not rule out the same listener appearing twice.
     */
    fun getListeners(): List<IShoppingLiveViewerDataUpdateListener>

    val isAdPlaying: Boolean

    val playerInfoChangedFlow: SharedFlow<ShoppingLivePlayerInfo>

    val pausedLive: LiveData<Boolean>

    val isPaused: Boolean

    val currentTimeFlow: SharedFlow<Long>

    val mutedLive: LiveData<Boolean>

    val isMuted: Boolean

    val latencyModeLive: LiveData<LiveLatencyMode>

    val loadingLive: LiveData<Boolean>

    val isLoading: Boolean

    fun addDataUpdateListener(listener: IShoppingLiveViewerDataUpdateListener)

    val isSeekable: Boolean

    /**
     * Nullable, unlike the values carried by playerInfoFlow and playerInfoChangedFlow;
     * playerInfoUpdateFlow is the stream typed to emit null.
     */
    val playerInfo: ShoppingLivePlayerInfo?

    val retryFlow: SharedFlow<Unit>

    val landscapeLive: LiveData<Boolean>

    val isLandscape: Boolean

    val readyLive: LiveData<Boolean>

    val isReady: Boolean

    val elapsedTime: Long

    val playingState: StateFlow<Boolean>

    val couponVisibleLive: LiveData<Boolean>

    val isCouponVisible: Boolean

    val isLandscapeFlow: SharedFlow<Boolean>

    /**
     * Apart from addDataUpdateListener, this is the only member here that acts rather than reads.
     */
    fun resetPlayer()

    val networkLive: LiveData<Boolean>

    val isNetworkConnected: Boolean

    val playerVisibleLive: LiveData<Boolean>

    val isPlayerVisible: Boolean

    val playingLive: LiveData<Boolean>

    val seekLive: LiveData<Boolean>

    val isSeeking: Boolean


    /* Page selection and PiP mode, as the view models read them. */
    val pageSelectedLiveData: LiveData<Boolean>
    fun isPageSelected(): Boolean
    /**
     * Unlike most state here, page selection has its setter in this interface, so any holder of
     * the read contract can change it.
     */
    fun setPageSelected(value: Boolean)
    /**
     * This interface declares no setter for PiP mode.
     */
    fun isPipMode(): Boolean
    val toggledLiveData: LiveData<Boolean>
    fun isToggled(): Boolean
    /**
     * The toggle state follows the same LiveData, query and setter trio as page selection.
     */
    fun setToggleState(value: Boolean)

    /* Members the implementation (ShoppingLiveViewerBaseDataStore) has under these names. */
    val controlsVisibleData: LiveData<Boolean>
    /**
     * Several of these sit beside members of the same type above, such as playerStateLive,
     * mutedLive and latencyModeLive. The contract does not link each pair, so they may be backed
     * separately.
     */
    val playerStateData: LiveData<PrismPlayer.State>
    val readyData: LiveData<Boolean>
    val visibleData: LiveData<Boolean>
    val loadingData: LiveData<Boolean>
    val bufferingData: LiveData<Boolean>
    val activeData: LiveData<Boolean>
    val pausedData: LiveData<Boolean>
    val fullscreenData: LiveData<Boolean>
    val startedData: LiveData<Boolean>
    val capturedData: LiveData<Boolean>
    val mutedData: LiveData<Boolean>
    val latencyModeData: LiveData<LiveLatencyMode>
    val isPlayReadyFlow: SharedFlow<Boolean>
    val resetFlow: SharedFlow<Unit>
    val readyForLandscapeFlow: SharedFlow<Boolean>
    val playFlow: SharedFlow<Boolean>
    val pauseFlow: SharedFlow<Boolean>
    val landscapeFlow: SharedFlow<Boolean>
    val swipeLeftFlow: SharedFlow<Boolean>
    val swipeRightFlow: SharedFlow<Boolean>
    val messageFlow: SharedFlow<String>
    val controlsVisibleFlow: SharedFlow<Boolean>
    /**
     * Like isDismissedFlow, this is a StateFlow whose .value can be read directly; isAttached is a
     * separate plain getter.
     */
    val attachedFlow: StateFlow<Boolean>
    val playerInfoUpdateFlow: SharedFlow<ShoppingLivePlayerInfo?>
    val isDismissedFlow: StateFlow<Boolean>
    val thumbnailFlow: SharedFlow<ShoppingLiveViewerImageInfo>
    val playbackPositionFlow: SharedFlow<Long>
    fun isPlayingState(): Boolean
    fun getLastPlayerState(): PrismPlayer.State
    fun hasPlayerInfo(): Boolean
    fun isFinished(): Boolean
    fun getPlaybackPosition(): Long
    fun getDuration(): Long
    fun isActive(): Boolean
    fun isAudioEnabled(): Boolean
    fun isStarted(): Boolean
    fun isCaptioned(): Boolean
    fun isControlsVisible(): Boolean
    fun isFullscreen(): Boolean

    /**
     * Called when a view model holding this store is cleared.
     */
    fun release()
    /**
     * IShoppingLiveViewerFullDataStore redeclares this with the same type, so an implementation of
     * both still provides a single reloadFlow.
     */
    val reloadFlow: SharedFlow<Unit>
}
