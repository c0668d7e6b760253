/*
 * Declares the write side of the replay store. It merges the replay data store with the common,
 * full-type, player-event and shadow-event producer contracts, so one object holds replay state
 * and accepts updates. The setters for live info, readiness, extra result and count take nullable
 * values, so callers can clear them. reloadReplay, handleReplayWebData, refreshReplayInfo and
 * notifyWebData suspend and need a coroutine. The other notify functions do not.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayCountResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveReplayExtraResult
import kotlinx.coroutines.flow.StateFlow

interface IShoppingLiveViewerReplayProducer :
    IShoppingLiveViewerReplayDataStore,
    IShoppingLiveViewerPlayerEventProducer,
    IShoppingLiveViewerCommonProducer,
    IShoppingLiveViewerFullTypeCommonProducer,
    IShoppingLiveViewerFullTypeShadowEventProducer {
    suspend fun reloadReplay()

    fun setLiveInfo(value: ShoppingLiveViewerLiveInfoResult?)

    fun setReplayReady(value: Boolean?)

    fun setReplayExtraResult(value: ShoppingLiveReplayExtraResult?)

    fun setReplayLoading(value: Boolean)

    fun setReplayCount(value: ShoppingLiveViewerReplayCountResult?)

    suspend fun handleReplayWebData(value: ShoppingLiveViewerWebDataResult)


    /* Members the implementation (ShoppingLiveViewerReplayDataStore) has under these names. */
    fun notifyReplayControlsVisible(visible: Boolean)
    fun notifyReplayPlaying(isPlaying: Boolean?)
    fun notifyPlaying(playing: Boolean)
    fun notifyReplayCount(replayCount: ShoppingLiveViewerReplayCountResult?)
    fun notifyReplayEnded(ended: Boolean)
    suspend fun refreshReplayInfo()
    fun notifyLiveInfo(liveInfoResult: ShoppingLiveViewerLiveInfoResult?)
    fun notifyRefreshChat(refresh: Boolean)
    fun notifyReplayLoading(loading: Boolean)
    fun notifyReplayExtra(replayExtra: ShoppingLiveReplayExtraResult?)
    fun notifyHighlightFragmentSelected(isSelected: Boolean)
    suspend fun notifyWebData(webData: ShoppingLiveViewerWebDataResult)
    fun notifyMute(muted: Boolean)

    /**
     * Same signature as in the live producer, so a class implementing both interfaces provides a
     * single member that satisfies both.
     */
    val isRequestOrientationDetermined: StateFlow<Boolean>
    suspend fun updateIsRequestOrientationDetermined(value: Boolean)
}
