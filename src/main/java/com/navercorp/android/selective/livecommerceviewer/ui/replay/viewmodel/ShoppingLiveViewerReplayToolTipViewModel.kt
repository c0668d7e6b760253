/*
 * Decides which tooltip a replay viewer page shows, and when. Callbacks from the replay data store
 * save local copies of page, orientation, alarm, loading and status state, then call
 * refreshTooltips. Each enqueue check adds at most one entry per tooltipType to a queue that stays
 * sorted, and dequeueTooltip posts the head to tooltipInfoLiveData only when no blocking condition
 * holds. The view reports dismissal through updateCurrentTooltipShowing(false), which starts the
 * next dequeue. tooltipSignalLiveData tells the observer when the state changes while a tooltip
 * may be up. Deselecting the page resets the state and empties the queue.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import androidx.lifecycle.asFlow
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerToolTipInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerToolTipType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveReplayExtraResult
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerAlarmTooltipOnceVisibleChecker
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyColorResSpan
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isFalse
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataUpdateListener
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import java.util.LinkedList
import java.util.Queue

/**
 * One instance serves one replay page. It reads shared state through dataStore and receives
 * changes as the data update listener registered in init.
 */
internal class ShoppingLiveViewerReplayToolTipViewModel(
    private val dataStore: IShoppingLiveViewerReplayDataStore,
) : ShoppingLiveViewerBaseViewModel(), IShoppingLiveViewerReplayDataUpdateListener {

    companion object {
        /**
         * Kept in the companion, so it is shared by every instance in the process. Once it is
         * true, enqueueHighlightToolTip skips the highlight tooltip on every page, and resetState
         * never clears it.
         */
        private var highlightTipShown: Boolean = false
        private val TAG: String = ShoppingLiveViewerReplayToolTipViewModel::class.java.simpleName

        fun setHighlightTipShown(value: Boolean) {
            highlightTipShown = value
        }

        fun isHighlightTipShown(): Boolean {
            return highlightTipShown
        }
    }

    private val liveId: Long by lazy { fullDataStore.requestInfo.liveId }
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo by lazy { fullDataStore.requestInfo }
    /**
     * This is read during construction, which forces the viewerRequestInfo lazy at once. It then
     * stays fixed for the life of the view model, even across resetState.
     */
    private val isRelatedLive: Boolean = viewerRequestInfo.isRelatedLive

    /**
     * Holds the pending tooltips, at most one per tooltipType, ordered by tooltipType so that peek
     * and poll return the highest-priority entry.
     */
    private val tooltipQueue: Queue<ShoppingLiveViewerToolTipInfo> = LinkedList()
    /**
     * The nullable locals stay null until their callback reports a value after construction or
     * after the last resetState.
     */
    private var liveStatusLocal: ShoppingLiveStatus? = null
    private var isPageSelectedLocal: Boolean? = null
    private var replayExtraResultLocal: ShoppingLiveReplayExtraResult? = null

    private var isAlarmOnLocal: Boolean? = null
    private var isLandscapePossibleLocal: Boolean? = null
    private var isLandscapeLocal: Boolean = false
    private var isLandscapeTipShown: Boolean = false
    private var isPipMode: Boolean = false
    private var isScreenVisible: Boolean = false
    private var isHideRecommend: Boolean = true
    private var isHighlightOpenWhenEnteringValue: Boolean? = false
    private var isLandscapeScheme: Boolean = false
    private var isCurrentTooltipShowing: Boolean = false
    /**
     * The last tooltip handed to postTooltip through the queue. Only dequeueTooltip assigns it, so
     * it keeps its value after the tooltip is dismissed or reset.
     */
    private var currentTooltipInfoFrom: ShoppingLiveViewerToolTipInfo? = null

    /**
     * The latest dequeue held back until the swipe guide is done. A newer deferral replaces the
     * older one, and onVideoChanged(false) runs it once.
     */
    private var pendingAndroidXTooltipAction: (() -> Unit)? = null

    private var isRelatedLiveTipShown: Boolean = false

    /**
     * Both LiveData fields are set with value, so their setters must run on the main thread.
     */
    internal val tooltipInfoLiveData = MutableLiveData<ShoppingLiveViewerToolTipInfo>()
    val tooltipInfoFromLiveData: LiveData<ShoppingLiveViewerToolTipInfo> = tooltipInfoLiveData

    internal val tooltipSignalLiveData = MutableLiveData<Unit>()
    val tooltipSignalFromLiveData: LiveData<Unit> = tooltipSignalLiveData

    /**
     * Built with no replay and no buffer: an emission made while no collector is subscribed is
     * lost.
     */
    internal val hideRecommendFlow = MutableSharedFlow<Unit>()
    private val hideRecommendFlowFromFlow: SharedFlow<Unit> = hideRecommendFlow

    init {
        registerDataUpdateListener()
        initCollectors()

        // isLandscapeScheme starts from the request info and is only ever cleared afterwards, by
        // landscape off, a blind live, or reset.
        isLandscapeScheme = viewerRequestInfo.isLandscapeScheme()
    }

    /**
     * sortedBy is stable, so entries with equal tooltipType ordering keep their insertion order.
     * The queue is rebuilt because a LinkedList has no in-place sort by key.
     */
    private fun sortByTooltipPriority() {
        val sortedList = tooltipQueue.sortedBy { it.tooltipType }
        tooltipQueue.clear()
        tooltipQueue.addAll(sortedList)
    }

    /**
     * A duplicate is dropped even if its message differs, so calling refreshTooltips repeatedly
     * with the landscape conditions true leaves a single LANDSCAPE entry.
     */
    private fun enqueueTooltip(tooltipInfo: ShoppingLiveViewerToolTipInfo) {
        val isAlreadyAdded = tooltipQueue.any { it.tooltipType == tooltipInfo.tooltipType }
        if (isAlreadyAdded) {
            return
        }

        tooltipQueue.offer(tooltipInfo)
        sortByTooltipPriority()
    }

    /**
     * The action checks the gates in order. The first one that matches does nothing and leaves the
     * head in the queue, so a later callback that calls dequeueTooltip again can retry it.
     */
    private fun dequeueTooltip() {
        val action = {
            val currentTooltip: ShoppingLiveViewerToolTipInfo? = tooltipQueue.peek()
            val currentTooltipType = currentTooltip?.tooltipType

            when {
                tooltipQueue.isEmpty() -> {}
                isCurrentTooltipShowing -> {}
                // Blocks while the chat-visibility callback has reported true. A null value, set
                // by resetState, does not block here.
                isHighlightOpenWhenEnteringValue == true -> {}
                isPageSelectedLocal.isNotTrue() -> {}
                isScreenVisible -> {}
                fullDataStore.highlightVisible.value == true -> {}
                isPipMode -> {}
                fullDataStore.isPipMode() -> {}
                // Landscape, whether current or coming from the scheme, holds back every head
                // except RELATED_LIVE.
                isLandscapeLocal && currentTooltipType != ShoppingLiveViewerToolTipType.RELATED_LIVE -> {}
                isLandscapeScheme && currentTooltipType != ShoppingLiveViewerToolTipType.RELATED_LIVE -> {}
                // A null loading value means loading has not reported yet.
                fullDataStore.loadingFlow.value == null -> {}
                (currentTooltipType == ShoppingLiveViewerToolTipType.REPLAY_HIGHLIGHT
                        && (isAlarmOnLocal == null || shouldShowAlarmTooltip())) -> {}
                else -> {
                    // poll removes the same element that peek returned above, because nothing
                    // changes the queue in between.
                    val tooltipInfo = tooltipQueue.poll()
                    if (tooltipInfo != null) {
                        currentTooltipInfoFrom = currentTooltip
                        // Marks a tooltip as up so that later dequeues stop at the
                        // isCurrentTooltipShowing gate until the view calls
                        // updateCurrentTooltipShowing(false).
                        updateCurrentTooltipShowing(true)
                        postTooltip(tooltipInfo)
                        Logger.debugLog(TAG, "$TAG > dequeueTooltip > liveId:${liveId} > currentToolTipType:${currentTooltipInfoFrom?.tooltipType}")
                    }
                }
            }
        }

        // Until the swipe guide has been shown, the tooltip is held back and shown later
        if (!ShoppingLiveViewerPreferenceManager.isSwipeGuideShown() &&
            ShoppingLiveViewerSdkUiConfigsManager.isSwipeEnable()) {
            // The closure reads the fields when it runs, not when it is stored, so the deferred
            // dequeue sees the state at that later moment.
            pendingAndroidXTooltipAction = action
            return
        } else {
            action.invoke()
        }
    }

    private fun enqueueAlarmTooltip() {
        // The alarm tooltip gets no tooltipType argument here, so whatever the data class defaults
        // to decides its place in the queue.
        val isShow: Boolean = shouldShowAlarmTooltip()
        Logger.debugLog(TAG, "$TAG > enqueueAlarmTooltip > liveId:${liveId} > " +
                "isShow:$isShow isVisibleAlarmToolTipAppLaunchOnce.not()=${!ShoppingLiveViewerAlarmTooltipOnceVisibleChecker.isShown()}" +
                ", isPageSelectedLocal.isTrue()=${isPageSelectedLocal.isTrue()}" +
                ", isAlarmOnLocal.isFalse()=${isAlarmOnLocal.isFalse()}" +
                ", liveStatusLocal?.isShowAlarmTooltip().isTrue()=${liveStatusLocal?.isShowAlarmTooltip().isTrue()}" +
                ", isPipMode.not()=${!fullDataStore.isPipMode()}" +
                ", isLandscapePossibleLocal.isFalse()=${isLandscapePossibleLocal.isFalse()}" +
                ", ShoppingLiveViewerSdkUiConfigsManager.isChannelProfileShow()=${ShoppingLiveViewerSdkUiConfigsManager.isChannelProfileShow()}")
        if (isShow) {
            enqueueTooltip(
                ShoppingLiveViewerToolTipInfo(
                    visible = true,
                    message = getAlarmTooltipText()
                )
            )
        }
    }

    /**
     * The same check also holds back a REPLAY_HIGHLIGHT head in dequeueTooltip: the highlight
     * waits while the alarm tooltip would still qualify.
     */
    private fun shouldShowAlarmTooltip(): Boolean {
        return !ShoppingLiveViewerAlarmTooltipOnceVisibleChecker.isShown()
                && isPageSelectedLocal.isTrue()
                && !isRelatedLive
                && isAlarmOnLocal.isFalse()
                && liveStatusLocal?.isShowAlarmTooltip().isTrue()
                && isLandscapePossibleLocal.isFalse()
                && ShoppingLiveViewerSdkUiConfigsManager.isChannelProfileShow()
    }

    private fun enqueueHighlightToolTip() {
        // The comparison is to false exactly, so a null or true loading value prevents the
        // highlight tooltip. A blind status, or a null liveStatusLocal, also blocks it through
        // isFalse.
        val isShow: Boolean =
                fullDataStore.loadingFlow.value == false
                        && replayExtraResultLocal?.hasHighlight().isTrue()
                        && !isHighlightTipShown()
                        && isPageSelectedLocal.isTrue()
                        && isLandscapePossibleLocal.isFalse()
                        && liveStatusLocal?.isBlind().isFalse()

        Logger.debugLog(TAG, "$TAG > enqueueHighlightToolTip > liveId:${liveId} > " +
                "isShow:$isShow isHighlightOpenWhenEnteringValue: ${fullDataStore.loadingFlow.value}" +
                ", isAlarmOnLocal:${isAlarmOnLocal}" +
                ", isVisibleAlarmToolTipAppLaunchOnce:${ShoppingLiveViewerAlarmTooltipOnceVisibleChecker.isShown()}" +
                ", isRelatedLive:${isRelatedLive}" +
                ", replayExtraResultLocal?.hasHighlight().isTrue():${replayExtraResultLocal?.hasHighlight().isTrue()}" +
                ", isHighlightTipShown.not():${!isHighlightTipShown()}" +
                ", isPageSelectedLocal.isTrue():${isPageSelectedLocal.isTrue()}" +
                ", isLandscapePossibleLocal.isFalse():${isLandscapePossibleLocal.isFalse()}" +
                ", liveStatusLocal?.isBlind().isFalse():${liveStatusLocal?.isBlind().isFalse()}"
        )

        if (isShow) {
            enqueueTooltip(
                ShoppingLiveViewerToolTipInfo(
                    visible = true,
                    tooltipType = ShoppingLiveViewerToolTipType.REPLAY_HIGHLIGHT,
                )
            )
        }
    }

    private fun enqueueLandscapeToolTip() {
        // The landscape tooltip needs a status that allows the rotation view, a landscape-capable
        // page, no landscape scheme, and a live info that is not blind.
        val isValidStatus: Boolean = liveStatusLocal?.isRotationViewVisible().isTrue()

        val isShow: Boolean = isLandscapePossibleLocal.isTrue() &&
                isPageSelectedLocal.isTrue() &&
                !isRelatedLive &&
                !isLandscapeTipShown &&
                isValidStatus &&
                !isLandscapeScheme && getLiveBlind().isFalse()

        Logger.debugLog(TAG, "$TAG > enqueueLandscapeToolTip > liveId:${liveId} > " +
                "isShow:$isShow isLandscapePossibleLocal.isTrue()=${isLandscapePossibleLocal.isTrue()}" +
                ", isPageSelectedLocal.isTrue()=${isPageSelectedLocal.isTrue()}" +
                ", isRelatedLive.not()=${isRelatedLive.not()}" +
                ", isLandscapeTipShown.not()=${isLandscapeTipShown.not()}" +
                ", isValidStatus=${isValidStatus}" +
                ", isLandscapeLocal.not()=${isLandscapeLocal.not()}" +
                ", isLandscapeScheme.not()=${isLandscapeScheme.not()}" +
                ", isLiveBlind.isFalse()=${getLiveBlind().isFalse()}")

        if (isShow) {
            enqueueTooltip(
                ShoppingLiveViewerToolTipInfo(
                    priorityTooltip = true,
                    visible = true,
                    tooltipType = ShoppingLiveViewerToolTipType.LANDSCAPE,
                    message = ResourceUtils.getStringResource(R.string.p6).applyColorResSpan(R.color.C7,0, 4),
                    isShowGradient = true,
                )
            )
        }
    }

    private fun enqueueRelatedLiveToolTip() {
        val isLiveBlind = getLiveBlind().isTrue()
        // This is true for a blind live, or when the current orientation matches the scheme. For
        // example, with scheme=true and landscape=false it is false, and the tooltip waits for
        // rotation. With both false it is true.
        val isSchemeAndLandscape = isLiveBlind || isLandscapeScheme == isLandscapeLocal

        val isShow: Boolean = !isRelatedLiveTipShown &&
                isPageSelectedLocal.isTrue() && isRelatedLive &&
                isSchemeAndLandscape

        Logger.debugLog(TAG, "$TAG > enqueueRelatedLiveToolTip > liveId:${liveId} > " +
                "isShow:$isShow isRelatedLiveTipShown.not()=${!isRelatedLiveTipShown}" +
                ", isPageSelectedLocal.isTrue()=${isPageSelectedLocal.isTrue()}" +
                ", isRelatedLive=${isRelatedLive}" +
                ", isLandscapeSchemeAndLandscape=${isSchemeAndLandscape}" +
                ", isLandscapeScheme=${isLandscapeScheme}" +
                ", isLandscapeLocal=${isLandscapeLocal}" +
                ", isLiveBlind.isTrue()=${getLiveBlind().isTrue()} ")

        if (isShow) {
            enqueueTooltip(
                ShoppingLiveViewerToolTipInfo(
                    priorityTooltip = true,
                    visible = true,
                    tooltipType = ShoppingLiveViewerToolTipType.RELATED_LIVE,
                    message = ResourceUtils.getStringResource(R.string.Sa).applyColorResSpan(R.color.C7,0, 3),
                    isShowGradient = false,
                    isLandscape = isLandscapeLocal, /* 예고방송 툴팁이 노출될 때 현재 좌우 상태를 전달한다. */
                )
            )
        }
    }

    /**
     * Passing true only marks a tooltip as up. Passing false clears the flag and tries the next
     * queued tooltip from viewModelScope.
     */
    fun updateCurrentTooltipShowing(isCurrentTooltipShowing: Boolean) {
        this.isCurrentTooltipShowing = isCurrentTooltipShowing
        viewModelScope.launch {
            if (!isCurrentTooltipShowing) {
                dequeueTooltip()
            }
        }
    }

    private fun notifyTooltipSignal() {
        // LiveData notifies observers on every value assignment, even when the value is the same
        // Unit, so each call reaches the observer.
        tooltipSignalLiveData.value = Unit
    }

    private fun updateHideRecommendToolTip() {
        viewModelScope.launch {
            hideRecommendFlow.emit(Unit)
        }
    }

    /**
     * The recommend tooltip skips the queue and every dequeue gate, and it does not set
     * isCurrentTooltipShowing or currentTooltipInfoFrom.
     */
    fun onRecommendAreaClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            nlogClickEvent = ShoppingLiveViewerNlogClickEvent.VW_BASIC_RECOMM_INFO,
            areaPosition = areaPosition
        )

        val tooltipInfo = ShoppingLiveViewerToolTipInfo(
            priorityTooltip = true,
            visible = true,
            tooltipType = ShoppingLiveViewerToolTipType.RECOMMEND,
            message = viewerRequestInfo.recommendTooltip,
            isShowGradient = false,
        )
        postTooltip(tooltipInfo)
    }

    /**
     * The lazies above read requestInfo through this getter, so it must return the constructor
     * store.
     */
    override val fullDataStore: IShoppingLiveViewerReplayDataStore get() {
        return dataStore
    }

    /**
     * Turning landscape on only signals the observer. Turning it off also clears isLandscapeScheme
     * for good, then retries the queue.
     */
    override fun onLandscapeChanged(isOn: Boolean) {
        isLandscapeLocal = isOn
        if (isOn) { // to LandScape
            notifyTooltipSignal()
        } else {
            isLandscapeScheme = false
            dequeueTooltip()
        }
    }

    override fun onVideoChanged(isOn: Boolean) {
        if (!isOn) {
            // The deferred dequeue runs only when the reported value is false, and it is cleared
            // so it runs once.
            pendingAndroidXTooltipAction?.invoke()
            pendingAndroidXTooltipAction = null
        }
    }

    override fun onLiveInfoChanged(value: ShoppingLiveViewerLiveInfoResult) {
        val currentLiveStatus: ShoppingLiveStatus? = liveStatusLocal
        // Only a change of status passes this check. A new live info with the same status returns
        // early, even if isLiveBlind changed.
        if (currentLiveStatus == value.status) {
            return
        }

        liveStatusLocal = value.status
        if(value.isLiveBlind) {
            isLandscapeScheme = false
        }
        refreshTooltips()
    }

    override fun onLoadingChanged(value: Boolean) {
        // The reported value is saved as isLandscapePossibleLocal, which the landscape, alarm and
        // highlight checks read.
        if (isLandscapePossibleLocal == value) {
            return
        }

        isLandscapePossibleLocal = value
        refreshTooltips()
    }

    override fun onPageSelectedChanged(isSelected: Boolean) {
        // The base class is told first, even when the value has not changed.
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(isSelected)
        val isPageSelectedFrom = this.isPageSelectedLocal
        if (isPageSelectedFrom == isSelected) {
            return
        }

        isPageSelectedLocal = isSelected
        // Selecting a page only saves the flag. Tooltips are enqueued later, when another callback
        // or a loading emission calls refreshTooltips.
        if (!isSelected) {
            resetState()
        }
    }

    /**
     * These shown flags block the landscape and related-live tooltips from being enqueued again,
     * until resetState clears them.
     */
    fun setLandscapeTipShown(isShown: Boolean) {
        isLandscapeTipShown = isShown
    }

    fun setRelatedLiveTipShown(isRelatedLiveTipShown: Boolean) {
        this.isRelatedLiveTipShown = isRelatedLiveTipShown
    }

    fun isLandscapeTipShown(): Boolean {
        return isLandscapeTipShown
    }

    fun isRelatedLiveTipShown(): Boolean {
        return isRelatedLiveTipShown
    }

    /**
     * Collectors see only the emissions made after they subscribe, because the flow has no replay.
     */
    fun getHideRecommendFlow(): SharedFlow<Unit> {
        return hideRecommendFlowFromFlow
    }

    override fun onAudioChanged(value: Boolean?) {
        /**
         * 알람이 들어올 때마다 모든 데이터를 새로 갱신하여 딜리버 하는 형태이다.
         */
        val prevIsAlarmOn: Boolean? = isAlarmOnLocal
        if (prevIsAlarmOn == value) {
            return
        }
        // If the last tooltip posted from the queue was of type ALARM and the alarm turns on, the
        // observer is signalled before the new state is saved.
        if (value.isTrue()) {
            val tooltipInfo = currentTooltipInfoFrom
            if (tooltipInfo?.tooltipType == ShoppingLiveViewerToolTipType.ALARM) {
                notifyTooltipSignal()
            }
        }
        isAlarmOnLocal = value
        refreshTooltips()
    }

    override fun onPipModeChanged(value: Boolean) {
        if (isPipMode == value) {
            return
        }
        isPipMode = value
        if (value) { // to PipMode
            notifyTooltipSignal()
        } else {
            dequeueTooltip()
        }
    }

    /**
     * Unlike the other callbacks, this one has no same-value check, so every replay extra result
     * runs refreshTooltips.
     */
    override fun onReplayExtraChanged(value: ShoppingLiveReplayExtraResult) {
        replayExtraResultLocal = value
        refreshTooltips()
    }

    override fun onReplayPlayingChanged(value: Boolean) {
        // The playing flag is saved as isScreenVisible. While it is true, the dequeueTooltip gate
        // holds back every tooltip.
        if (isScreenVisible == value) {
            return
        }

        isScreenVisible = value
        if (value) {
            notifyTooltipSignal()
        } else {
            dequeueTooltip()
        }
    }

    override fun onChatVisibilityChanged(value: Boolean) {
        // The chat-visibility flag is saved as isHighlightOpenWhenEnteringValue, which blocks
        // dequeueTooltip while it is true.
        if (isHighlightOpenWhenEnteringValue == value) {
            return
        }
        isHighlightOpenWhenEnteringValue = value
        if (value) { // hightlight show
            notifyTooltipSignal()
        } else {
            dequeueTooltip()
        }
    }

    private fun postTooltip(tooltipInfo: ShoppingLiveViewerToolTipInfo) {
        tooltipInfoLiveData.value = tooltipInfo
    }

    /**
     * The order of the enqueue calls does not decide which tooltip comes first, because
     * enqueueTooltip re-sorts the queue after each insert.
     */
    private fun refreshTooltips() {
        enqueueRelatedLiveToolTip()
        enqueueLandscapeToolTip()
        enqueueAlarmTooltip()
        enqueueHighlightToolTip()

        dequeueTooltip()
    }

    private fun clearTooltipQueue() {
        // The signal is sent even when the queue is already empty.
        notifyTooltipSignal()
        if (tooltipQueue.isNotEmpty()) {
            tooltipQueue.clear()
        }
    }

    private fun resetState() {
        // An invisible tooltip info is posted first so the observer removes whatever tooltip is up
        // before the state is cleared.
        postTooltip(
            ShoppingLiveViewerToolTipInfo(
                priorityTooltip = true,
                isRecommendTooltip = false,
                visible = false,
                message = null,
            )
        )
        isLandscapeTipShown = false
        isRelatedLiveTipShown = false
        isLandscapeScheme = false
        replayExtraResultLocal = null
        isAlarmOnLocal = null
        liveStatusLocal = null
        isHighlightOpenWhenEnteringValue = null
        isPageSelectedLocal = null
        isLandscapePossibleLocal = null
        isPipMode = false
        isHideRecommend = true
        isScreenVisible = false

        // resetState leaves isCurrentTooltipShowing, currentTooltipInfoFrom,
        // pendingAndroidXTooltipAction and the companion highlight flag as they are.
        clearTooltipQueue()
        updateHideRecommendToolTip()
    }


    private fun getAlarmTooltipText(): String {
        return ResourceUtils.getStringResource(R.string.r6)
    }

    /**
     * Signals only when the last tooltip posted from the queue was REPLAY_HIGHLIGHT.
     */
    private fun showHighlightTooltipIfVisible() {
        if (currentTooltipInfoFrom?.tooltipType == ShoppingLiveViewerToolTipType.REPLAY_HIGHLIGHT) {
            notifyTooltipSignal()
        }
    }

    private fun getLiveBlind(): Boolean? {
        // Returns null while the store has no live info yet.
        return fullDataStore.liveInfo.value?.isLiveBlind
    }

    private fun initCollectors() {
        with(fullDataStore) {
            viewModelScope.launch {
                // The LiveData is turned into a flow, so every non-null highlight selection calls
                // showHighlightTooltipIfVisible.
                highlightSelected.asFlow()
                    .filterNotNull()
                    .collectLatest {
                        showHighlightTooltipIfVisible()
                    }
            }

            viewModelScope.launch {
                // Every non-null loading value runs refreshTooltips. collectLatest would cancel an
                // unfinished block, but this block never suspends, so each value runs to
                // completion.
                loadingFlow
                    .filterNotNull()
                    .collectLatest {
                        refreshTooltips()
                    }
            }
        }
    }
}
