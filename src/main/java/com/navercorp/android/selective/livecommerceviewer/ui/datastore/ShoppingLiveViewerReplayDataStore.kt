/*
 * Holds the observable state of one replay viewer screen and implements all of its replay producer
 * interfaces. Callers push values in through the notify and set methods, and observers read them
 * back as LiveData, StateFlow or SharedFlow. Most LiveData outputs are wrapped with
 * distinctUntilChanged, so observers see only real changes, and the StateFlows drop equal values
 * on their own. Several notify methods update the stored value first and then pass it to each
 * IShoppingLiveViewerReplayDataUpdateListener from getListeners(). The later part maps many
 * differently named interface members onto the same backing fields, so one write shows up under
 * each of those names.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayCountResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveReplayExtraResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The request info goes only to the base store's constructor; this class keeps no reference of its
 * own to it.
 */
class ShoppingLiveViewerReplayDataStore(
    viewerRequestInfo: ShoppingLiveViewerRequestInfo,
) : ShoppingLiveViewerFullTypeBaseDataStore(viewerRequestInfo),
    IShoppingLiveViewerReplayProducer,
    IShoppingLiveViewerReplayProductProducer,
    IShoppingLiveViewerReplayAlarmProducer,
    IShoppingLiveViewerReplayHighlightProducer,
    IShoppingLiveViewerReplayChatProducer,
    IShoppingLiveViewReplayRollingBannerProducer,
    IShoppingLiveViewerReplayCouponProducer {
    /**
     * This is not wrapped with distinctUntilChanged, so every notifyLiveInfo call reaches
     * observers, even one with an equal or null result.
     */
    private val _liveInfo = MutableLiveData<ShoppingLiveViewerLiveInfoResult>()
    override val liveInfo: LiveData<ShoppingLiveViewerLiveInfoResult>
        get() = _liveInfo

    private val _replayExtra = MutableLiveData<ShoppingLiveReplayExtraResult>()
    override val replayExtra: LiveData<ShoppingLiveReplayExtraResult>
        get() = _replayExtra

    private val _loading = MutableLiveData<Boolean>()
    /**
     * Only the filtered view is exposed, so two notifyReplayLoading(true) calls in a row notify
     * observers once; progressVisible returns this same object.
     */
    override val loading: LiveData<Boolean> = _loading.distinctUntilChanged()

    /**
     * This starts false, so isReplayControlsVisible() returns false until
     * notifyReplayControlsVisible runs.
     */
    private val _replayControlsVisible = MutableLiveData(false)
    override val replayControlsVisible: LiveData<Boolean> = _replayControlsVisible.distinctUntilChanged()

    /**
     * This has no initial value and no distinct wrapper; notifyHighlightFragmentSelected does the
     * duplicate check instead.
     */
    private val _highlightSelected = MutableLiveData<Boolean>()
    override val highlightSelected: LiveData<Boolean>
        get() = _highlightSelected

    /**
     * Audio starts muted, so observers of muted receive true before any notifyMute call.
     */
    private val _muted = MutableLiveData<Boolean>(true)
    override val muted: LiveData<Boolean> = _muted.distinctUntilChanged()

    /**
     * This is written only through setLiveStatus, which notifyLiveInfo calls.
     */
    private val _liveStatus = MutableLiveData<ShoppingLiveStatus>()
    override val liveStatus: LiveData<ShoppingLiveStatus>
        get() = _liveStatus

    private val _replayCount = MutableStateFlow<ShoppingLiveViewerReplayCountResult?>(null)
    override val replayCount: StateFlow<ShoppingLiveViewerReplayCountResult?>
        get() = _replayCount

    /**
     * Only notifyPlaying writes this, and loadingFlow exposes it; null means notifyPlaying has not
     * run yet.
     */
    private val _replayPlaying = MutableStateFlow<Boolean?>(null)
    override val loadingFlow: StateFlow<Boolean?>
        get() = _replayPlaying

    /**
     * isEnded reads this flow's current value directly.
     */
    private val _ended = MutableStateFlow(false)
    override val endedFlow: StateFlow<Boolean>
        get() = _ended

    /**
     * It has no replay and no buffer, so an emitted Unit is dropped when nobody is collecting.
     * Otherwise refreshReplayInfo suspends until the current collectors take it.
     */
    private val _replayReload = MutableSharedFlow<Unit>()
    override val refreshEvent: SharedFlow<Unit>
        get() = _replayReload

    /**
     * notifyReplayPlaying writes this, and both replayPlaying and isReplayPlaying() read it. A
     * null value counts as false in isReplayPlaying().
     */
    private val _highlightEnabled =
        MutableStateFlow<Boolean?>(null)
    override val replayPlaying: StateFlow<Boolean?>
        get() = _highlightEnabled

    /**
     * As a StateFlow this drops equal values, so a second notifyRefreshChat(true) without a false
     * in between is not seen by collectors.
     */
    private val _refresh = MutableStateFlow(false)
    override val refreshChatFlow: StateFlow<Boolean>
        get() = _refresh

    /**
     * Like the reload event, this has no replay or buffer: web data emitted while nobody collects
     * is lost.
     */
    private val _replayWebData = MutableSharedFlow<ShoppingLiveViewerWebDataResult>()
    override val replayWebData: SharedFlow<ShoppingLiveViewerWebDataResult>
        get() = _replayWebData

    // A blinded live is reported as BLIND regardless of its own status.
    private fun setLiveStatus(liveInfoResult: ShoppingLiveViewerLiveInfoResult?) {
        val status =
            if (liveInfoResult?.displayType?.isLiveBlind().isTrue()) {
                ShoppingLiveStatus.BLIND
            } else {
                liveInfoResult?.status
            }
        // This is assigned even when status is null, so liveStatus observers can receive null.
        _liveStatus.value = status
    }

    override fun isReplayControlsVisible(): Boolean = _replayControlsVisible.value == true

    /**
     * This reads the flag set by setHighlightEnabled, not the nullable flow that
     * notifyReplayPlaying writes.
     */
    override fun isHighlightEnabled(): Boolean = _highlightEnabledState.value == true

    override fun isReplayPlaying(): Boolean = _highlightEnabled.value == true

    /**
     * It stores the flag and then passes the same value to each update listener's
     * onReplayPlayingChanged. The safe cast skips listeners of other types.
     */
    override fun notifyReplayControlsVisible(visible: Boolean) {
        _replayControlsVisible.value = visible
        for (listener in getListeners()) {
            (listener as? IShoppingLiveViewerReplayDataUpdateListener)?.onReplayPlayingChanged(visible)
        }
    }

    /**
     * A null value is accepted and stored as is; isReplayPlaying() then returns false.
     */
    override fun notifyReplayPlaying(isPlaying: Boolean?) {
        _highlightEnabled.value = isPlaying
    }

    /**
     * This writes two flows: loadingFlow, which starts null, and playingFlow, which starts false.
     * After the first call both hold the same value.
     */
    override fun notifyPlaying(playing: Boolean) {
        _replayPlaying.value = playing
        _playingFlow.value = playing
    }

    override fun notifyReplayCount(replayCount: ShoppingLiveViewerReplayCountResult?) {
        _replayCount.value = replayCount
    }

    override fun notifyReplayEnded(ended: Boolean) {
        _ended.value = ended
    }

    override suspend fun refreshReplayInfo() {
        _replayReload.emit(Unit)
    }

    /**
     * The status is derived and the config manager updated before liveInfo is published, and
     * listeners are called last. With a null result, the ?: return leaves the whole method at the
     * first update listener, so no listener is called, but liveStatus, the config manager and
     * liveInfo already hold the null-derived values.
     */
    override fun notifyLiveInfo(liveInfoResult: ShoppingLiveViewerLiveInfoResult?) {
        setLiveStatus(liveInfoResult)
        ShoppingLiveViewerSdkConfigsManager.setLiveInfo(liveInfoResult)
        _liveInfo.value = liveInfoResult
        for (listener in getListeners()) {
            (listener as? IShoppingLiveViewerReplayDataUpdateListener)?.onLiveInfoChanged(liveInfoResult ?: return)
        }
    }

    override fun notifyRefreshChat(refresh: Boolean) {
        _refresh.value = refresh
    }

    /**
     * Listeners are called on every call, even when the value repeats; only LiveData observers get
     * the deduplicated stream.
     */
    override fun notifyReplayLoading(loading: Boolean) {
        _loading.value = loading
        for (listener in getListeners()) {
            (listener as? IShoppingLiveViewerReplayDataUpdateListener)?.onLoadingChanged(loading)
        }
    }

    /**
     * This follows the same null rule as notifyLiveInfo: a null extra is stored and published, but
     * no update listener is called.
     */
    override fun notifyReplayExtra(replayExtra: ShoppingLiveReplayExtraResult?) {
        _replayExtra.value = replayExtra
        for (listener in getListeners()) {
            (listener as? IShoppingLiveViewerReplayDataUpdateListener)?.onReplayExtraChanged(replayExtra ?: return)
        }
    }

    /**
     * Equal values are skipped, so each change reaches observers once. The first call always
     * writes, because the field starts without a value.
     */
    override fun notifyHighlightFragmentSelected(isSelected: Boolean) {
        if (_highlightSelected.value != isSelected) {
            _highlightSelected.value = isSelected
        }
    }

    /**
     * This suspends while current collectors of replayWebData receive the value.
     */
    override suspend fun notifyWebData(webData: ShoppingLiveViewerWebDataResult) {
        _replayWebData.emit(webData)
    }

    override fun notifyMute(muted: Boolean) {
        _muted.value = muted
    }

    override val isMuted: Boolean get() = _muted.value.isNullOrTrue()

    /* The replay interfaces' names for what this store holds above, and the state only they name. */

    /**
     * Follows notifyPlaying.
     */
    private val _playingFlow = MutableStateFlow(false)
    override val playingFlow: StateFlow<Boolean>
        get() = _playingFlow

    /**
     * These getters return the same LiveData and StateFlow objects declared above, not new ones,
     * so every name gives identical updates.
     */
    override val replayExtraResult: LiveData<ShoppingLiveReplayExtraResult>
        get() = replayExtra

    override val replayExtraResultLiveData: LiveData<ShoppingLiveReplayExtraResult>
        get() = replayExtra

    override val replayCountFlow: StateFlow<ShoppingLiveViewerReplayCountResult?>
        get() = replayCount

    override val progressVisible: LiveData<Boolean>
        get() = loading

    /**
     * A replay has no polling mode.
     */
    override val isPollingActive: Boolean
        get() = pollingStartTime != null

    private val _replayReady = MutableLiveData<Boolean>()
    /**
     * This is exposed only as the distinct view, so repeated equal values are not sent again.
     */
    override val replayReady: LiveData<Boolean> = _replayReady.distinctUntilChanged()

    override fun setReplayReady(value: Boolean?) {
        // Both null and false store false; only true stores true.
        _replayReady.value = value == true
    }

    override val webDataFlow: SharedFlow<ShoppingLiveViewerWebDataResult>
        get() = replayWebData

    /**
     * This and the setters below forward to the matching notify or refresh method, so the listener
     * calls and null rules above apply to them as well.
     */
    override suspend fun handleReplayWebData(value: ShoppingLiveViewerWebDataResult) {
        notifyWebData(value)
    }

    override suspend fun reloadReplay() {
        refreshReplayInfo()
    }

    override fun setLiveInfo(value: ShoppingLiveViewerLiveInfoResult?) {
        notifyLiveInfo(value)
    }

    override fun setReplayExtraResult(value: ShoppingLiveReplayExtraResult?) {
        notifyReplayExtra(value)
    }

    override fun setReplayLoading(value: Boolean) {
        notifyReplayLoading(value)
    }

    override fun setReplayCount(value: ShoppingLiveViewerReplayCountResult?) {
        notifyReplayCount(value)
    }

    /**
     * This returns the inherited landscapeLive as is.
     */
    override val landscapeLiveData: LiveData<Boolean>
        get() = landscapeLive

    override val liveInfoResultLiveData: LiveData<ShoppingLiveViewerLiveInfoResult>
        get() = liveInfo

    override val liveInfoResult: LiveData<ShoppingLiveViewerLiveInfoResult>
        get() = liveInfo

    override val liveInfoData: LiveData<ShoppingLiveViewerLiveInfoResult>
        get() = liveInfo

    override val liveStatusLiveData: LiveData<ShoppingLiveStatus>
        get() = liveStatus

    override val shoppingLiveStatus: LiveData<ShoppingLiveStatus>
        get() = liveStatus

    /**
     * The seek state comes from the inherited seekLive and isSeeking members.
     */
    override val draggingSeekBarLiveData: LiveData<Boolean>
        get() = seekLive

    override val isDraggingSeekBar: Boolean
        get() = isSeeking

    /**
     * This is computed on each read from the inherited isPlayingState().
     */
    override val isPlaying: Boolean
        get() = isPlayingState()

    /**
     * This starts false; highlightVisibleLiveData returns this same distinct view.
     */
    private val _highlightVisible = MutableLiveData(false)
    override val highlightVisible: LiveData<Boolean> = _highlightVisible.distinctUntilChanged()

    override val highlightVisibleLiveData: LiveData<Boolean>
        get() = highlightVisible

    override fun setHighlightVisible(value: Boolean) {
        _highlightVisible.value = value
    }

    /**
     * This flag is separate from the nullable _highlightEnabled flow, and isHighlightEnabled()
     * reads only this one.
     */
    private val _highlightEnabledState = MutableLiveData(false)
    val highlightEnabledLiveData: LiveData<Boolean> = _highlightEnabledState.distinctUntilChanged()

    override fun setHighlightEnabled(value: Boolean) {
        _highlightEnabledState.value = value
    }

    private val _highlightLoading = MutableLiveData(false)
    val highlightLoadingLiveData: LiveData<Boolean> = _highlightLoading.distinctUntilChanged()

    override fun setHighlightLoading(value: Boolean) {
        _highlightLoading.value = value
    }

    /**
     * This routes through notifyHighlightFragmentSelected so that the equal-value check applies.
     */
    override fun setHighlightSelected(value: Boolean) {
        notifyHighlightFragmentSelected(value)
    }

    private val _alarmOn = MutableLiveData(false)
    override val alarmOnData: LiveData<Boolean> = _alarmOn.distinctUntilChanged()

    override val alarmVisibleLive: LiveData<Boolean>
        get() = alarmOnData

    /**
     * Each listener receives the raw value, null included, through onAudioChanged without a cast.
     * So the element type of getListeners() must declare that method.
     */
    override fun setAlarmEnabled(value: Boolean?) {
        _alarmOn.value = value.isTrue()
        getListeners().forEach { it.onAudioChanged(value) }
    }

    override val channelEvents: SharedFlow<Unit>
        get() = channelRefreshFlow

    /**
     * The channel the coupon helper set through setViewerId.
     */
    override val smartNotificationId: Long?
        get() = viewerId

    /**
     * Both alarm updates delegate to the inherited updateAlarm and refreshAlarm.
     */
    override suspend fun updateAlarmOn(isFromCouponModal: Boolean) {
        updateAlarm(isFromCouponModal)
    }

    override suspend fun updateAlarmOff() {
        refreshAlarm()
    }

    private val _chatFolded = MutableLiveData(false)
    override val isChatFolded: LiveData<Boolean> = _chatFolded.distinctUntilChanged()

    /**
     * This reads the source LiveData rather than the distinct view. That view updates its value
     * only while it is observed, so it could be stale here.
     */
    override val chatFolded: Boolean
        get() = _chatFolded.value == true

    override fun setChatFolded(value: Boolean) {
        _chatFolded.value = value
    }

    private val _popupShown = MutableLiveData(false)
    override val isPopupShown: LiveData<Boolean> = _popupShown.distinctUntilChanged()

    fun setPopupShown(value: Boolean) {
        _popupShown.value = value
    }

    /**
     * The status is displayed while the screen is not fully dimmed.
     */
    private val _displayStatus = MutableLiveData(true)
    override val isDisplayStatus: LiveData<Boolean> = _displayStatus.distinctUntilChanged()

    override fun setFullDimmed(value: Boolean) {
        // The flag is stored inverted: setFullDimmed(true) stores false, and setFullDimmed(false)
        // stores true.
        _displayStatus.value = !value
    }

    /**
     * This is a plain field: nothing is notified when it changes, and readers see it only when
     * they query isSheetOpen.
     */
    private var _isSheetOpen = false
    override val isSheetOpen: Boolean
        get() = _isSheetOpen

    fun setSheetOpen(value: Boolean) {
        _isSheetOpen = value
    }

    /**
     * This is true only when the inherited visibilityLiveData currently holds true; null counts as
     * false.
     */
    override val isLoaded: Boolean
        get() = visibilityLiveData.value == true

    override val isEnded: Boolean
        get() = _ended.value

    /**
     * This is not observable; its value is read only on demand through isChatLocked.
     */
    private var _isChatLocked = false
    override val isChatLocked: Boolean
        get() = _isChatLocked

    fun setChatLocked(value: Boolean) {
        _isChatLocked = value
    }

    private val _rollingBannerVisible = MutableLiveData(false)
    val rollingBannerVisible: LiveData<Boolean> = _rollingBannerVisible.distinctUntilChanged()

    override fun setRollingBannerVisible(value: Boolean) {
        _rollingBannerVisible.value = value
    }

    /* Asked for by the replay like, promotion, heads-up, highlight and rolling banner view models. */

    private var isLikeEnabled = true

    /**
     * This defaults to true, so likes stay enabled until setLikeEnabled(false) is called.
     */
    override fun isLikeEnabled(): Boolean = isLikeEnabled

    fun setLikeEnabled(value: Boolean) {
        isLikeEnabled = value
    }

    private val _suddenQuizState = MutableLiveData(false)
    override val suddenQuizStateLive: LiveData<Boolean> = _suddenQuizState.distinctUntilChanged()

    /**
     * Like chatFolded, this reads the source LiveData so that it does not depend on the wrapper
     * being observed.
     */
    override fun isSuddenQuizShowing(): Boolean = _suddenQuizState.value == true

    fun setSuddenQuizShowing(value: Boolean) {
        _suddenQuizState.value = value
    }

    /**
     * This and the promotion, modal and dialog flags below are plain fields. Setting them notifies
     * no one, and readers must call the matching is method.
     */
    private var isQuizEventShowing = false

    override fun isQuizEventShowing(): Boolean = isQuizEventShowing

    fun setQuizEventShowing(value: Boolean) {
        isQuizEventShowing = value
    }

    private val _overlayVisible = MutableLiveData(false)
    override val overlayVisible: LiveData<Boolean> = _overlayVisible.distinctUntilChanged()

    /**
     * This reads the source LiveData directly and returns false until setOverlayVisible(true)
     * runs.
     */
    override fun isOverlayShowing(): Boolean = _overlayVisible.value == true

    fun setOverlayVisible(value: Boolean) {
        _overlayVisible.value = value
    }

    private var isPromotionBlocked = false

    override fun isPromotionBlocked(): Boolean = isPromotionBlocked

    fun setPromotionBlocked(value: Boolean) {
        isPromotionBlocked = value
    }

    private var isPromotionSuppressed = false

    override fun isPromotionSuppressed(): Boolean = isPromotionSuppressed

    fun setPromotionSuppressed(value: Boolean) {
        isPromotionSuppressed = value
    }

    private var isModalShowing = false

    override fun isModalShowing(): Boolean = isModalShowing

    fun setModalShowing(value: Boolean) {
        isModalShowing = value
    }

    private var isDialogShowing = false

    override fun isDialogShowing(): Boolean = isDialogShowing

    fun setDialogShowing(value: Boolean) {
        isDialogShowing = value
    }

    private val _highlightReady = MutableLiveData(false)
    val highlightReady: LiveData<Boolean> = _highlightReady.distinctUntilChanged()

    override fun setHighlightReady(value: Boolean) {
        _highlightReady.value = value
    }

    /**
     * This forwards to the inherited setShadowAlpha; it adds no state of its own.
     */
    override suspend fun updateShadowAlpha(value: Float) {
        setShadowAlpha(value)
    }

    private val _plusLiveEnded = MutableLiveData(false)
    val plusLiveEnded: LiveData<Boolean> = _plusLiveEnded.distinctUntilChanged()

    override fun setPlusLiveEnded(value: Boolean) {
        _plusLiveEnded.value = value
    }

    private val _modalWebViewOpenedEvent = MutableSharedFlow<Unit>()
    /**
     * The same SharedFlow object is exposed, and it has no replay, so the event is lost when no
     * collector is active.
     */
    override val modalWebViewOpenedEvent: SharedFlow<Unit> = _modalWebViewOpenedEvent

    /**
     * This suspends until current collectors of modalWebViewOpenedEvent receive the event.
     */
    suspend fun emitModalWebViewOpened() {
        _modalWebViewOpenedEvent.emit(Unit)
    }
}
