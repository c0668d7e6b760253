/*
 * Declares the write side of the live viewer's shared state. It merges the live data store with
 * the common, full-type, player-event, shadow-event and player producer contracts, so one
 * implementing object both holds the state and accepts updates from the live view models. Many
 * members come in pairs: a read form (a LiveData, StateFlow or SharedFlow, or an is-query) and a
 * setter, so one view model can write a flag that others observe. The suspend members, such as
 * reloadLive, handleWebData and the emit functions, must be called from a coroutine. The rest can
 * be called from plain code.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerSessionIoNoticeResult
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Implementers must satisfy every parent contract as well. Adding a member to any of the six
 * parents therefore adds work to each class that implements this one.
 */
interface IShoppingLiveViewerLiveProducer :
    IShoppingLiveViewerLiveDataStore,
    IShoppingLiveViewerCommonProducer,
    IShoppingLiveViewerFullTypeCommonProducer,
    IShoppingLiveViewerPlayerEventProducer,
    IShoppingLiveViewerFullTypeShadowEventProducer,
    IShoppingLiveViewerPlayerProducer {
    /**
     * The result comes in one call with its request parameters, polling flag and polling start
     * time. An implementation can then replace all four together. Every argument is nullable, so
     * all of them can be cleared at once.
     */
    fun updateExtraResult(
        value: ShoppingLiveExtraResult?,
        requestParams: ShoppingLiveExtraRequestParams?,
        isPollingMode: Boolean?,
        pollingModeStartTime: Long?
    )

    fun updateLiveStatus(value: ShoppingLiveStatus?)

    /**
     * Suspends, so callers need a coroutine scope, and the caller waits until the reload work
     * returns.
     */
    suspend fun reloadLive()

    /**
     * A second status setter beside updateLiveStatus. Both accept null.
     */
    fun setPreviousLiveStatus(value: ShoppingLiveStatus?)

    fun setEnabled(value: Boolean?)

    /**
     * Redeclared without a body, so every implementation of this interface must supply setVisible
     * itself, even if a parent gives a default.
     */
    override fun setVisible(value: Boolean)

    /**
     * The from argument is a free-form String label passed along with the result.
     */
    fun applyLiveInfo(value: ShoppingLiveViewerLiveInfoResult?, from: String)

    fun setChatBlocked(value: Boolean)

    suspend fun handleWebData(value: ShoppingLiveViewerWebDataResult)


    /* Members the implementation (ShoppingLiveViewerLiveDataStore) has under these names. */
    fun setLiveVisible(value: Boolean)
    fun setRollingBanner(value: Boolean?)
    suspend fun emitWatchingRewardState(value: Boolean)
    fun notifyRefresh()
    fun setExtraIoNotice(value: ShoppingLiveViewerSessionIoNoticeResult?)
    fun setSessionIoNotice(value: ShoppingLiveViewerSessionIoNoticeResult?)

    /* Screen state the live view model reads and sets through the producer. */
    val isNoticeBannerVisibleLive: LiveData<Boolean>
    fun setNoticeBannerVisible(value: Boolean)
    fun isNoticeBannerBlocked(): Boolean
    fun setNoticeBannerBlocked(value: Boolean)
    fun isNoticeBannerCovered(): Boolean
    fun setNoticeBannerCovered(value: Boolean)
    /**
     * Unlike most flags here, this one is reached through a function rather than a property. Its
     * LiveData holds Boolean?, so observers must handle null, and clearNotice accepts null as
     * well.
     */
    fun noticeClearLiveData(): LiveData<Boolean?>
    fun clearNotice(value: Boolean?)
    val playerBottomMargin: LiveData<Int>
    fun setPlayerBottomMargin(value: Int)
    val openStateLive: LiveData<Boolean>
    fun setOpenState(value: Boolean)
    val isLandscapeChangeDoneLive: LiveData<Boolean>
    fun setLandscapeChangeDone(value: Boolean)
    fun isPlayingInLiveEdge(): Boolean
    /**
     * A StateFlow, so a new collector gets the current value at once and equal consecutive values
     * are not delivered again, unlike the LiveData flags around it.
     */
    val videoEnabledLive: StateFlow<Boolean>
    fun setVideoEnabled(value: Boolean)
    val isSwipeGuideVisibleDetermined: LiveData<Boolean>
    fun setSwipeGuideVisibleDetermined(value: Boolean)
    val isViewNonePlayerVisibleDetermined: StateFlow<Boolean>
    fun setViewNonePlayerVisibleDetermined(value: Boolean)
    val isSoundOnButtonVisibleDetermined: LiveData<Boolean>
    fun setSoundOnButtonVisible(value: Boolean?)
    val isWriteChatMode: LiveData<Boolean>
    fun setWriteChatMode(value: Boolean)
    val isWatermarkEnabled: LiveData<Boolean>
    fun setWatermarkEnabled(value: Boolean)
    val isHomeButtonVisible: LiveData<Boolean>
    fun setHomeButtonVisible(value: Boolean)
    val rotateConditionLiveData: LiveData<Boolean>
    fun setLandscapeMode(value: Boolean)
    fun setLandscapeLive(value: Boolean)
    fun isRotationAvailable(): Boolean
    fun isRotationEnabled(): Boolean
    fun setRotationEnabled(value: Boolean)
    val isLiveInfoApiFinished: LiveData<Boolean>
    val isLiveExtraApiFinished: LiveData<Boolean>
    fun setLiveInfoApiFinished(value: Boolean)
    fun setLiveExtraApiFinished(value: Boolean)
    val drawerLockedLiveData: LiveData<Boolean>
    val drawerDraggingLiveData: LiveData<Boolean>
    val drawerLoadingLiveData: LiveData<Boolean>
    fun setDrawerLocked(value: Boolean)
    fun setDrawerDragging(value: Boolean)
    fun setDrawerLoading(value: Boolean)
    /**
     * SharedFlows carry one-off events rather than held state. The matching suspend emit functions
     * below are how events are sent into them.
     */
    val setBgImageVisibleEvent: SharedFlow<Boolean>
    val setCoverImageVisibleEvent: SharedFlow<Boolean>
    suspend fun emitSetBgImageVisibleEvent(isVisible: Boolean)
    suspend fun emitSetCoverImageVisibleEvent(isVisible: Boolean)
    fun isTimeExpired(): Boolean
    fun setTimeExpired(value: Boolean)
    /**
     * setNetworkDisabled takes only non-null values. Through this interface, null can therefore
     * appear only as a value the implementation sets itself, such as an initial one.
     */
    val networkDisabledFlow: StateFlow<Boolean?>
    fun setNetworkDisabled(value: Boolean)
    /**
     * Carries Unit, so collectors learn only that the content layer changed, with no detail.
     */
    val contentLayerChangedEvent: SharedFlow<Unit>
    suspend fun emitContentLayerChanged()
    val contentLayerRightEnabledFlow: StateFlow<Boolean?>
    fun setContentLayerRightEnabled(value: Boolean)
    val errorEnabledFlow: SharedFlow<Boolean>
    suspend fun emitErrorEnabled(value: Boolean)
    /**
     * Four separate nudge flags, each with its own getter and setter below. A caller that needs a
     * combined answer must read them all itself.
     */
    fun isNudgeAllowed(): Boolean
    fun isNudgeSuppressed(): Boolean
    fun isNudgeDisabled(): Boolean
    fun isNudgeBlocked(): Boolean
    fun setNudgeAllowed(value: Boolean)
    fun setNudgeSuppressed(value: Boolean)
    fun setNudgeDisabled(value: Boolean)
    fun setNudgeBlocked(value: Boolean)
    fun isExpandedView(): Boolean
    fun setExpandedView(value: Boolean)
    /**
     * A plain Boolean, not an observable. Readers get the value at the moment of reading and are
     * not told of later setPlaybackBlocked calls.
     */
    val isPlaybackBlocked: Boolean
    fun setPlaybackBlocked(value: Boolean)
    fun setReplyEnabled(value: Boolean)
    fun isReplyBlocked(): Boolean
    fun isReplyChatHidden(): Boolean
    fun setReplyChatHidden(value: Boolean)
    fun isReplyChatClosed(): Boolean
    fun setReplyChatClosed(value: Boolean)
    /**
     * These queries give a snapshot. modalShowingLive below is the only observable form among the
     * modal, popup, layer and keyboard flags.
     */
    fun isModalShowing(): Boolean
    fun isPopupShowing(): Boolean
    fun isLayerShowing(): Boolean
    fun isKeyboardShowing(): Boolean
    fun setModalShowing(value: Boolean)
    fun setPopupShowing(value: Boolean)
    fun setLayerShowing(value: Boolean)
    fun setKeyboardShowing(value: Boolean)
    val modalShowingLive: LiveData<Boolean>
    /**
     * The updater is suspend, so it must be called from a coroutine, although readers collect the
     * StateFlow as usual.
     */
    val isRequestOrientationDetermined: StateFlow<Boolean>
    suspend fun updateIsRequestOrientationDetermined(value: Boolean)
    fun updateSwipeLocked(value: Boolean)
    fun isSwipeLocked(): Boolean
    /**
     * Nullable, and setRedirectLiveId accepts null, so readers must handle the case where no id is
     * held.
     */
    val redirectLiveId: Long?
    fun setRedirectLiveId(value: Long?)
    fun isOnAir(): Boolean
    fun isPendingReload(): Boolean
    fun isVodType(): Boolean
    fun setVodType(value: Boolean)
    fun isStatusViewHidden(): Boolean
    fun setStatusViewHidden(value: Boolean)
    fun isReplayAutoPlayAvailable(): Boolean
    fun setReplayAutoPlayAvailable(value: Boolean)
}
