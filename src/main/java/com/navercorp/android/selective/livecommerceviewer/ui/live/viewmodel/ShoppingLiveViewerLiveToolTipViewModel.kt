/*
 * Decides which guidance tooltips (related live, landscape, alarm, rebate) a live viewer page
 * shows, and in what order. The data store's listener callbacks cache each reported state in a
 * local field and skip repeats. After each change, refreshTooltips re-checks every tooltip's
 * condition. Tooltips that qualify go into a queue ordered by tooltip type, and one at a time is
 * published on tooltipLiveData. The view must report setCurrentTooltipShowing(false) before the
 * next one is published. Deselecting the page emits hide and reset events, clears the queue and
 * the cached state, and re-arms the once-per-live flags.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerToolTipInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerToolTipType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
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
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import kotlinx.coroutines.launch
import java.util.LinkedList
import java.util.Queue

internal class ShoppingLiveViewerLiveToolTipViewModel(
    private val dataStore: IShoppingLiveViewerLiveDataStore
): ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener {
    /**
     * Resolved during construction, because isRelatedLive reads it at initialization.
     */
    private val viewerRequestInfo by lazy { fullDataStore.requestInfo }
    /**
     * The nullable Boolean fields below stay null until their callback reports, and resetState
     * sets them back to null. The conditions test them with isTrue, isFalse or isNotTrue, so the
     * unreported case can matter.
     */
    private var isPageSelectedLocal: Boolean? = null
    private var isAlarmOnLocal: Boolean? = null
    private var isWriteChatModeLocal :Boolean? = null
    private var isLandscapePossibleLocal: Boolean? = null
    private var liveStatusLocal: ShoppingLiveStatus? = null
    private var firstExtraResultLocal: ShoppingLiveExtraResult? = null
    /**
     * Used only to detect changes in onLiveInfoUpdated; the tooltip conditions read the
     * isLiveBlind getter from the data store instead.
     */
    private var isLiveBlindLocal = false
    /**
     * Starts as false rather than null, so a first onChatVisibilityChanged(false) is treated as no
     * change and ignored.
     */
    private var isToggledLocal: Boolean? = false
    /**
     * While true, dequeueing is blocked; it is set true when a queued tooltip is published and
     * cleared by the view through setCurrentTooltipShowing.
     */
    private var isCurrentTooltipShowing = false
    /**
     * Only stored and returned for the view; no tooltip condition reads it.
     */
    private var isVisibleToolTip= false
    // Held until onVideoChanged(false) while the swipe guide has not been shown yet
    private var pendingDequeue: (() -> Unit)? = null
    /**
     * The three flags below are set when their tooltip is enqueued, so each tooltip is offered at
     * most once until resetState clears them.
     */
    private var isVisibleLandscapeToolTipEachLiveOnce = false
    private var isVisibleRebateToolTipEachLiveOnce = false
    private var isVisibleRelatedLiveToolTipEachLiveOnce = false

    private val isRelatedLive: Boolean = viewerRequestInfo.isRelatedLive
    private var isLandscapeScheme = false
    private var isLandscapeLocal = false
    private val tooltipQueue: Queue<ShoppingLiveViewerToolTipInfo> = LinkedList()
    /**
     * The queue head last published; notifyToggleHide and onAudioChanged inspect it, and nothing
     * here clears it.
     */
    private var currentTooltip: ShoppingLiveViewerToolTipInfo? = null

    /**
     * A LiveData holding the tooltip to display; queued tooltips, the recommend tooltip and the
     * empty reset tooltip are all published here.
     */
    private val _tooltipEventFlow: MutableLiveData<ShoppingLiveViewerToolTipInfo> = MutableLiveData()
    val tooltipLiveData: LiveData<ShoppingLiveViewerToolTipInfo> = _tooltipEventFlow

    private val _hideTooltipEventFlow: MutableLiveData<Unit> = MutableLiveData()
    val hideTooltipLiveData: LiveData<Unit> = _hideTooltipEventFlow

    private val _resetTooltipEventFlow: MutableLiveData<Unit> = MutableLiveData()
    val resetTooltipLiveData: LiveData<Unit> = _resetTooltipEventFlow

    companion object {
        private val TAG = ShoppingLiveViewerLiveToolTipViewModel::class.java.simpleName
    }

    init {
        registerDataUpdateListener()
        loadInitialStateOnce()
    }

    /**
     * Passing false tries to publish the next queued tooltip; passing true only marks one as
     * visible.
     */
    fun setCurrentTooltipShowing(isCurrentTooltipShowing: Boolean) {
        this.isCurrentTooltipShowing = isCurrentTooltipShowing
        viewModelScope.launch {
            if(isCurrentTooltipShowing.not()) {
                dequeueTooltipIfNeeded()
            }
        }
    }

    private fun setVisibleLandscapeTooltipEachLiveOnce(visibleLandscapeToolTipEachLiveOnce: Boolean) {
        this.isVisibleLandscapeToolTipEachLiveOnce = visibleLandscapeToolTipEachLiveOnce
    }

    private fun setVisibleRebateTooltipEachLiveOnce(visibleRebateToolTipEachLiveOnce: Boolean) {
        this.isVisibleRebateToolTipEachLiveOnce = visibleRebateToolTipEachLiveOnce
    }

    private fun setVisibleRelatedLiveTooltipEachLiveOnce(visibleRelatedLiveToolTipEachLiveOnce: Boolean) {
        this.isVisibleRelatedLiveToolTipEachLiveOnce = visibleRelatedLiveToolTipEachLiveOnce
    }

    /**
     * Hides whatever tooltip is current, then drops every waiting entry.
     */
    private fun resetTooltipQueue() {
        notifyToggleHide()
        if(tooltipQueue.isNotEmpty()) tooltipQueue.clear()
    }

    /**
     * Publishes the queue head only if the queue is non-empty, nothing is showing, chat is not
     * toggled, write-chat mode is off and the page is selected. Example: with two queued entries
     * and isCurrentTooltipShowing true, nothing happens until the view reports false.
     */
    private fun dequeueTooltipIfNeeded() {
        val dequeueTooltip = fun () {
            if(tooltipQueue.size <= 0) return
            if(isCurrentTooltipShowing) return
            if(isToggledLocal == true) return
            if(isWriteChatModeLocal == true) return
            if(isPageSelectedLocal.isNotTrue()) return

            setCurrentTooltipShowing(true)
            // peek then poll take the same head, so currentTooltip always matches the published
            // value.
            currentTooltip = tooltipQueue.peek()
            _tooltipEventFlow.value = tooltipQueue.poll()
        }
        // While the swipe guide is still due, the attempt is stored rather than run. A later
        // attempt overwrites an earlier one, and the stored lambda re-checks the guards at the
        // moment it runs.
        if(ShoppingLiveViewerPreferenceManager.isSwipeGuideShown().not() && ShoppingLiveViewerSdkUiConfigsManager.isSwipeEnable()){
            pendingDequeue = { dequeueTooltip() }
        } else {
            dequeueTooltip()
        }
    }

    /**
     * Offered only for a selected, non-related page outside PiP mode, where audio is reported off,
     * the status allows the alarm tooltip, and chat is not toggled or in write mode. The
     * alarm-once checker must not have fired yet, landscape must be reported impossible, and the
     * channel profile must be shown. None of these conditions uses a once-per-live flag.
     */
    private fun updateAlarmTooltip() {
        val isShow = if (
            isPageSelectedLocal.isTrue()
            && isRelatedLive.not()
            && isPipMode.not()
            && isAlarmOnLocal.isFalse()
            && liveStatusLocal?.isShowAlarmTooltip.isTrue()
            && isToggledLocal.isFalse()
            && isWriteChatModeLocal.isNotTrue()
            && ShoppingLiveViewerAlarmTooltipOnceVisibleChecker.isShown().not()
            && isLandscapePossibleLocal.isFalse()
            && ShoppingLiveViewerSdkUiConfigsManager.isChannelProfileShow()
        ) {
            true
        } else {
            false
        }

        Logger.debugLog(TAG,"${viewerRequestInfo.viewerId}"+" ALARM show:${isShow}, isAlarmOnLocal.isFalse()=${isAlarmOnLocal.isFalse()}, isPageSelectedLocal.isTrue()=${isPageSelectedLocal.isTrue()}, isPipMode.not()=${isPipMode.not()}, liveStatusLocal?.isShowAlarmTooltip().isTrue()=${liveStatusLocal?.isShowAlarmTooltip.isTrue()}, isToggledLocal.isFalse()=${isToggledLocal.isFalse()}, isWriteChatModeLocal.isNullOrFalse()=${isWriteChatModeLocal.isNotTrue()}, isVisibleAlarmToolTipAppLaunchOnce.not()=${ShoppingLiveViewerAlarmTooltipOnceVisibleChecker.isShown().not()}, isLandscapePossibleLocal.isFalse()=${isLandscapePossibleLocal.isFalse()}, ShoppingLiveViewerSdkUiConfigsManager.isChannelProfileShow()=${ShoppingLiveViewerSdkUiConfigsManager.isChannelProfileShow()}")

        if (isShow) {
            enqueueTooltip(
                ShoppingLiveViewerToolTipInfo(
                    isTriggerByUser = true,
                    message = getAlarmTooltipMessage(liveStatusLocal)
                )
            )
        }
    }

    /**
     * Needs landscape to be possible and the rotation view to be allowed by the status, while the
     * player is in portrait, the scheme is not landscape and the live is not blind. Marked as
     * isSupportToggleHide, so opening chat hides it.
     */
    private fun updateLandscapeTooltip() {
        val isValidStatus = liveStatusLocal?.isRotationViewVisible.isTrue()

        val isShow = if (
            isLandscapePossibleLocal.isTrue()
            && isPageSelectedLocal.isTrue()
            && isRelatedLive.not()
            && isVisibleLandscapeToolTipEachLiveOnce.not()
            && isValidStatus
            && isLandscapeLocal.not()
            && isLandscapeScheme.not()
            && isLiveBlind.isFalse()
        ) {
            true
        } else {
            false
        }

        Logger.debugLog(TAG,"[${viewerRequestInfo.viewerId}] LANDSCAPE show:${isShow} isLandscapePossibleLocal.isTrue()=${isLandscapePossibleLocal.isTrue()}, isPageSelectedLocal.isTrue()=${isPageSelectedLocal.isTrue()}, isRelatedLive.not()=${isRelatedLive.not()}, isVisibleLandscapeToolTipEachLiveOnce.not()=${isVisibleLandscapeToolTipEachLiveOnce.not()}, isValidStatus=${isValidStatus}, isLandscapeLocal.not()=${isLandscapeLocal.not()}, isLandscapeScheme.not()=${isLandscapeScheme.not()}, isLiveBlind.isFalse()=${isLiveBlind.isFalse()}")
        if (isShow) {
            setVisibleLandscapeTooltipEachLiveOnce(true)
            enqueueTooltip(
                ShoppingLiveViewerToolTipInfo(
                    isMovable = true,
                    isTriggerByUser = true,
                    tooltipType = ShoppingLiveViewerToolTipType.LANDSCAPE,
                    message = ResourceUtils.getStringResource(R.string.landscape_tooltip_message).applyColorResSpan(R.color.tooltip_highlight, 0, 4),
                    isSupportToggleHide = true
                )
            )
        }
    }

    /**
     * isAlarmOnLocal != null requires that onAudioChanged has reported at least once. Share rebate
     * must also be enabled in the stored extra result, and the status must be on air.
     */
    private fun updateRebateTooltip() {
        val isShow = ShoppingLiveViewerSdkConfigsManager.isExternalViewer().not()
                && isVisibleRebateToolTipEachLiveOnce.not()
                && isPageSelectedLocal.isTrue()
                && isRelatedLive.not()
                && firstExtraResultLocal?.isShareRebateEnabled().isTrue()
                && isAlarmOnLocal != null
                && isPipMode.not()
                && liveStatusLocal?.isLiveOnAir.isTrue()
                && isToggledLocal.isFalse()
                && isWriteChatModeLocal.isNotTrue()
                && isLandscapePossibleLocal.isFalse()
                && isLiveBlind.isNotTrue()

        Logger.debugLog(TAG,"${viewerRequestInfo.viewerId}" + " REBATE isShow:${isShow} isVisibleRebateToolTipEachLiveOnce.not()=${isVisibleRebateToolTipEachLiveOnce.not()}, isPageSelectedLocal.isTrue()=${isPageSelectedLocal.isTrue()}, isRelatedLive.not()=${isRelatedLive.not()}, isFirstExtraResultLocal?.isShareRebateEnabled().isTrue()=${firstExtraResultLocal?.isShareRebateEnabled().isTrue()}, isAlarmOnLocal != null=${isAlarmOnLocal != null}, isPipMode.not()=${isPipMode.not()}, liveStatusLocal?.isLiveOnAir().isTrue()=${liveStatusLocal?.isLiveOnAir.isTrue()}, isToggledLocal.isFalse()=${isToggledLocal.isFalse()}, isWriteChatModeLocal.isNullOrFalse()=${isWriteChatModeLocal.isNotTrue()}, isLandscapePossibleLocal.isFalse()=${isLandscapePossibleLocal.isFalse()}, isLiveBlind.isNullOrFalse()=${isLiveBlind.isNotTrue()}")
        if(isShow) {
            setVisibleRebateTooltipEachLiveOnce(true)
            // King-only rebate selects REBATE_KING; every other enabled rebate selects
            // REBATE_ONLY_LIVE.
            val toolTipType = if (firstExtraResultLocal?.isShareRebateKingOnlyEnabled().isTrue()) {
                ShoppingLiveViewerToolTipType.REBATE_KING
            } else {
                ShoppingLiveViewerToolTipType.REBATE_ONLY_LIVE
            }

            enqueueTooltip(
                ShoppingLiveViewerToolTipInfo(
                    isMovable = true,
                    isTriggerByUser = true,
                    tooltipType = toolTipType,
                    message = firstExtraResultLocal?.shareRebatePolicy?.makeRebateTipMessage()
                )
            )
        }
    }

    private fun updateRelatedLiveTooltip() {
        // True when the live is blind or the current orientation equals the scheme orientation.
        // Example: a portrait scheme (false) with a portrait player (false) gives true; the same
        // scheme with a landscape player gives false.
        val isBlindOrLandScape = isLiveBlind.isTrue() || (isLandscapeScheme == isLandscapeLocal)
        val isShow = isVisibleRelatedLiveToolTipEachLiveOnce.not()
                && isPageSelectedLocal.isTrue()
                && isRelatedLive
                && isBlindOrLandScape

        // Read only for the log line below.
        val liveInfoResultValue = fullDataStore.liveInfoData.value
        Logger.debugLog(TAG,"[${viewerRequestInfo.viewerId}] RelatedLive show:${isShow} isVisibleRelatedLiveToolTipEachLiveOnce.not()=${isVisibleRelatedLiveToolTipEachLiveOnce.not()}, isPageSelectedLocal.isTrue()=${isPageSelectedLocal.isTrue()}, isRelatedLive=${isRelatedLive}, isBlindOrLandScape=${isBlindOrLandScape} ||||| isLandscapeLocal=${isLandscapeLocal}, (isLandscapeScheme == isLandscapeLocal)=${isLandscapeScheme == isLandscapeLocal}, liveInfoResultValue?.displayType?.isLiveBlind().isTrue()=${liveInfoResultValue?.displayType?.isLiveBlind().isTrue()}, ")
        if(isShow) {
            setVisibleRelatedLiveTooltipEachLiveOnce(true)
            enqueueTooltip(
                ShoppingLiveViewerToolTipInfo(
                    isMovable = true,
                    isTriggerByUser = true,
                    tooltipType = ShoppingLiveViewerToolTipType.RELATED_LIVE,
                    message = ResourceUtils.getStringResource(R.string.related_live_tooltip_message).applyColorResSpan(R.color.tooltip_highlight, 0, 3),
                    isSupportToggleHide = false,
                    isPlayerRotationTooltip = isLandscapeLocal
                )
            )
        }
    }

    /**
     * Does nothing when no tooltip has been published. A null argument hides unconditionally;
     * otherwise the current tooltip is hidden only if its isSupportToggleHide equals the argument.
     * Example: opening chat passes true, which hides a landscape tooltip but leaves a related-live
     * tooltip visible.
     */
    private fun notifyToggleHide(isSupportToggleHide: Boolean? = null) {
        currentTooltip?.let {
            if (isSupportToggleHide == null) {
                _hideTooltipEventFlow.value = Unit
            } else if (it.isSupportToggleHide == isSupportToggleHide){
                _hideTooltipEventFlow.value = Unit
            }
        }
    }

    /**
     * Sends a click log with the tapped area, then publishes directly, bypassing the queue, its
     * guards and isCurrentTooltipShowing.
     */
    fun showRecommendTooltip(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(ShoppingLiveViewerNlogClickEvent.VW_BASIC_RECOMM_INFO, areaPosition)
        _tooltipEventFlow.value = ShoppingLiveViewerToolTipInfo(
            isMovable = true,
            isTriggerByUser = true,
            tooltipType = ShoppingLiveViewerToolTipType.RECOMMEND,
            message = viewerRequestInfo.recommendTooltip,
            isSupportToggleHide = false
        )
    }

    private fun enqueueTooltip(tooltipInfo: ShoppingLiveViewerToolTipInfo) {
        // Duplicates are detected with equals, so an equal pending entry is not added twice.
        if(tooltipQueue.contains(tooltipInfo)) return

        tooltipQueue.offer(tooltipInfo)
        sortByTooltipPriority()
        dequeueTooltipIfNeeded()
    }

    /**
     * Each enqueue tries to publish at once. When nothing is showing, the first qualifying tooltip
     * in this call order is shown regardless of priority; the sort only orders entries left
     * waiting.
     */
    private fun refreshTooltips() {
        updateRelatedLiveTooltip()
        updateLandscapeTooltip()
        updateAlarmTooltip()
        updateRebateTooltip()
    }

    private fun resetState() {
        // Publishing an empty, non-user tooltip replaces whatever the view last received before
        // the state is wiped.
        _tooltipEventFlow.value = ShoppingLiveViewerToolTipInfo(
            isMovable = true,
            showClosedButton = false,
            isTriggerByUser = false,
            message = null
        )
        setVisibleLandscapeTooltipEachLiveOnce(false)
        setVisibleRebateTooltipEachLiveOnce(false)
        setVisibleRelatedLiveTooltipEachLiveOnce(false)
        // Must follow the flag resets so the view clears per-live state before new tooltips
        // arrive.
        notifyHideEvent() // 라이브별 초기화 이벤트 필요
        isLandscapeScheme = false
        isWriteChatModeLocal = null
        firstExtraResultLocal = null
        isAlarmOnLocal = null
        liveStatusLocal = null
        isToggledLocal = null
        // Resetting to null lets the next onPageSelectedChanged pass its equality guard even if it
        // repeats the last value. isLiveBlindLocal, isLandscapeLocal and isCurrentTooltipShowing
        // keep their values.
        isPageSelectedLocal = null
        isLandscapePossibleLocal = null
        resetTooltipQueue()
    }

    /**
     * sortedBy is stable, so entries of the same type keep arrival order, and entries whose
     * tooltipType is null come before all typed ones.
     */
    private fun sortByTooltipPriority() {
        tooltipQueue.sortedBy { it.tooltipType?.ordinal }.let {
            tooltipQueue.clear()
            tooltipQueue.addAll(it)
        }
    }

    private fun loadInitialStateOnce() {
        // Read only once here; afterwards the flag is only ever set to false, by resetState or a
        // blind live.
        isLandscapeScheme = viewerRequestInfo.isLandscapeScheme()
    }

    private fun notifyHideEvent() {
        _resetTooltipEventFlow.value = Unit
    }

    private fun getAlarmTooltipMessage(liveStatus: ShoppingLiveStatus?): String {
        // A null status yields an empty message rather than a lookup.
        if (liveStatus == null) return ""
        if (liveStatus.isBeforeLiveOnAir) return ResourceUtils.getStringResource(R.string.alarm_tooltip_message_before_live)
        return ResourceUtils.getStringResource(R.string.alarm_tooltip_message)
    }

    /**
     * Both getters read the data store on every access, so conditions always see its current
     * value.
     */
    private val isLiveBlind: Boolean?
        get() = fullDataStore.liveInfoData.value?.isLiveBlind

    private val isPipMode: Boolean
        get() = fullDataStore.isPipMode()
    // region CHAT START

    override fun onChatVisibilityChanged(visible: Boolean) {
        // Opening chat hides only toggle-hide tooltips, and closing it resumes the queue; either
        // way the conditions are then re-checked.
        if(isToggledLocal == visible) return
        isToggledLocal = visible

        if(visible) {
            notifyToggleHide(true)
        } else {
            dequeueTooltipIfNeeded()
        }
        refreshTooltips()
    }

    override fun onWriteChatModeChanged(isChatWriteMode: Boolean) {
        if(isWriteChatModeLocal == isChatWriteMode) return
        isWriteChatModeLocal = isChatWriteMode

        // Entering write mode hides the current tooltip regardless of type and also emits the
        // reset event.
        if(isChatWriteMode) {
            notifyToggleHide()
            notifyHideEvent()
        } else {
            dequeueTooltipIfNeeded()
        }
        refreshTooltips()
    }
    // endregion

    // region Landscape START
    override fun onLandscapePossibleChanged(possible: Boolean) {
        // Skips repeats, so tooltips are re-checked only when landscape possibility actually
        // flips.
        if(isLandscapePossibleLocal == possible) return
        isLandscapePossibleLocal = possible

        refreshTooltips()
    }

    override fun onLandscapeChanged(playback: Boolean) {
        // Has no change guard. Only entering landscape hides the current tooltip and re-checks;
        // returning to portrait just records the state.
        this.isLandscapeLocal = playback

        if(playback) {
            notifyToggleHide()
            refreshTooltips()
        }
    }
    // endregion

    override fun onPageSelectedChanged(selected: Boolean) {
        // The base class is notified before the repeat check, so it sees every call.
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(selected)
        if(isPageSelectedLocal == selected) return
        isPageSelectedLocal = selected

        // On deselection this refresh enqueues nothing, since every condition needs a selected
        // page; resetState then clears everything.
        refreshTooltips()
        
        if(selected.not()) {
            resetState()
        }
    }

    override fun onAudioChanged(enabled: Boolean?) {
        if(isAlarmOnLocal == enabled) return

        // Hides the alarm tooltip once audio turns on; this runs before the field update so the
        // repeat check above uses the old value.
        if(enabled.isTrue() && currentTooltip?.tooltipType == ShoppingLiveViewerToolTipType.ALARM) {
            notifyToggleHide()
        }
        isAlarmOnLocal = enabled
        refreshTooltips()
    }

    override fun onVideoChanged(playing: Boolean) {
        // A stopped video releases any dequeue held back for the swipe guide, and then clears it
        // so it runs only once.
        if(playing.not()) {
            pendingDequeue?.let { it() }
            pendingDequeue = null
        }
    }

    override fun onLiveInfoUpdated(
        value: ShoppingLiveViewerLiveInfoResult,
        isFirst: Boolean,
        from: String,
    ) {
        // Status is compared with equals; if neither it nor the blind flag changed, nothing is
        // re-evaluated.
        if(isLiveBlindLocal == value.isLiveBlind && liveStatusLocal == value.status) return

        if(value.isLiveBlind) {
            isLandscapeScheme = false
        }
        this.isLiveBlindLocal = value.isLiveBlind
        this.liveStatusLocal = value.status

        // Going blind clears the landscape scheme flag and emits reset. Passing the current
        // tooltip's own flag means any current tooltip is hidden.
        if (value.isLiveBlind) {
            isLandscapeScheme = false
            notifyHideEvent()
            notifyToggleHide(currentTooltip?.isSupportToggleHide)
        }

        refreshTooltips()
    }

    override fun onExtraResultUpdated(
        value: ShoppingLiveExtraResult,
        requestParams: ShoppingLiveExtraRequestParams,
        isPollingMode: Boolean?,
        pollingModeStartTime: Long?
    ) {
        // Every update replaces the stored result, so the rebate check always uses the latest one.
        firstExtraResultLocal = value
        refreshTooltips()
    }

    fun setVisibleToolTip(isVisible: Boolean) {
        this.isVisibleToolTip = isVisible
    }

    fun isVisibleToolTip(): Boolean {
        return isVisibleToolTip
    }

    fun isVisibleLandscapeToolTipEachLiveOnce() = this.isVisibleLandscapeToolTipEachLiveOnce

    fun isVisibleRebateToolTipEachLiveOnce(): Boolean = this.isVisibleRebateToolTipEachLiveOnce

    fun isVisibleRelatedLiveToolTipEachLiveOnce(): Boolean  = this.isVisibleRelatedLiveToolTipEachLiveOnce

    /**
     * The base class reaches the store supplied to the constructor through this property.
     */
    override val fullDataStore: IShoppingLiveViewerLiveDataStore get() = dataStore
}
