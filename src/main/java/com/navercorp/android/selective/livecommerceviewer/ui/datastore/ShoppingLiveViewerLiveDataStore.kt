/*
 * Keeps the state of one live broadcast viewer screen and hands it to view models as LiveData,
 * StateFlow and SharedFlow, through the ten producer interfaces the class implements. Setters
 * write private mutable sources. The public side is either the source itself, a
 * distinctUntilChanged view of it, or a view mapped or converted from it, and several interface
 * members are only other names for the same source. Server results enter through applyLiveInfo and
 * updateExtraResult, which pass each result on to the status, the global configs manager, non-null
 * mirror LiveData, the finished flags and the listeners from getListeners. All of those listener
 * calls except the alarm and video ones are filtered to IShoppingLiveViewerLiveDataUpdateListener.
 * Flags that nothing observes are plain private vars with an is-getter and a setter, and LiveData
 * is written through value, which has to happen on the main thread.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.distinctUntilChanged
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.IShoppingLiveViewerInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionsResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerSessionIoNoticeResult
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePlayerSnapshotHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.ui.live.ShoppingLiveViewerPromotionWinnerData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Answers all ten producer interfaces from one object, so view models that ask for different
 * producers read and write the same sources. The request info goes to the base store, whose
 * requestInfo supplies the live id used by isSnapshotVisible.
 */
internal class ShoppingLiveViewerLiveDataStore(viewerRequestInfo: ShoppingLiveViewerRequestInfo) :
    ShoppingLiveViewerFullTypeBaseDataStore(viewerRequestInfo),
    IShoppingLiveViewerLiveProducer,
    IShoppingLiveViewerLiveChatProducer,
    IShoppingLiveViewerLiveRollingBannerProducer,
    IShoppingLiveViewerPromotionProducer,
    IShoppingLiveViewerLiveAlarmProducer,
    IShoppingLiveViewerLiveCouponProducer,
    IShoppingLiveViewerLiveHeadsUpProducer,
    IShoppingLiveViewerWatchingRewardProducer,
    IShoppingLiveViewerProductProducer,
    IShoppingLiveViewerLiveEventBannerProducer {

    /**
     * Not the current status. setPreviousLiveStatus stores here the status that statusData held
     * before its update, so after statuses A then B it holds A. assignLiveStatus and
     * updateLiveStatus write it directly, and neither of them touches statusData.
     */
    override var liveStatus: ShoppingLiveStatus? = null
        private set

    /**
     * Holds the live info after updateStatusOnEmergency has run in applyLiveInfo. A null here
     * means no info is held, and that is what makes the next non-null result count as
     * initializing.
     */
    private val _liveInfoData = MutableLiveData<ShoppingLiveViewerLiveInfoResult?>()
    override val liveInfoData: LiveData<ShoppingLiveViewerLiveInfoResult?> = _liveInfoData

    /**
     * Written only by setPreviousLiveStatus. isOnAir, isLiveFinished and isProductTabEnabled read
     * this source rather than the filtered view.
     */
    private val _statusData = MutableLiveData<ShoppingLiveStatus?>(null)
    override val statusData: LiveData<ShoppingLiveStatus?> =
        _statusData.distinctUntilChanged()

    /**
     * Holds the merged extra result. A later result that comes with request params is folded into
     * it by updatedResult instead of replacing it.
     */
    private val _extraResultData = MutableLiveData<ShoppingLiveExtraResult?>()
    override val extraResultData: LiveData<ShoppingLiveExtraResult?> = _extraResultData.distinctUntilChanged()

    /**
     * The source itself is exposed, so isEnabled sees each write at once. It stays false until
     * setEnabled(true).
     */
    private val _enabledData = MutableLiveData(false)
    override val enabledData: LiveData<Boolean> = _enabledData

    private val _liveStartedData: MutableLiveData<Boolean> = MutableLiveData()
    override val liveStartedData: LiveData<Boolean> = _liveStartedData.distinctUntilChanged()

    private val _chatBlockedData: MutableLiveData<Boolean> = MutableLiveData()
    override val chatBlockedData: LiveData<Boolean> = _chatBlockedData.distinctUntilChanged()

    /**
     * Written by setSessionIoNotice, which setSessionNotice forwards to; hasSessionIoNotice tests
     * the filtered view for null.
     */
    private val _sessionIoNoticeData = MutableLiveData<ShoppingLiveViewerSessionIoNoticeResult?>()

    override val sessionIoNoticeData: LiveData<ShoppingLiveViewerSessionIoNoticeResult?> =
        _sessionIoNoticeData.distinctUntilChanged()

    /**
     * Written by setExtraIoNotice, which setSessionNoticeBanner forwards to, so the notice banner
     * and the extra IO notice are one state.
     */
    private val _extraIoNoticeData = MutableLiveData<ShoppingLiveViewerSessionIoNoticeResult?>()

    override val extraIoNoticeData: LiveData<ShoppingLiveViewerSessionIoNoticeResult?> =
        _extraIoNoticeData.distinctUntilChanged()

    /**
     * Starts true, so the live counts as visible before any setLiveVisible call.
     */
    private val _liveVisibleData = MutableLiveData(true)
    override val liveVisibleData: LiveData<Boolean> = _liveVisibleData.distinctUntilChanged()

    private val _promotionsData = MutableLiveData<ShoppingLivePromotionsResult>()
    override val promotionsData: LiveData<ShoppingLivePromotionsResult> =
        _promotionsData.distinctUntilChanged()

    /**
     * These SharedFlows have no replay and no buffer. emit suspends until every current collector
     * has taken the value, and a value emitted while nothing collects is dropped, so they carry
     * one-time events rather than state.
     */
    private val _webDataFlow = MutableSharedFlow<ShoppingLiveViewerWebDataResult>()
    override val webDataFlow: SharedFlow<ShoppingLiveViewerWebDataResult> = _webDataFlow

    private val _productsFlow = MutableSharedFlow<List<ShoppingLiveProductResult>>()
    override val productsFlow: SharedFlow<List<ShoppingLiveProductResult>> = _productsFlow

    private val _refreshFlow = MutableSharedFlow<Unit>()
    override val refreshFlow: SharedFlow<Unit> = _refreshFlow

    /**
     * A StateFlow keeps only the latest value and ignores a write equal to it, so setting the same
     * value twice reaches collectors once.
     */
    private val _watchingRewardFlow = MutableStateFlow(true)
    override val watchingRewardFlow: StateFlow<Boolean> = _watchingRewardFlow

    private val _promotionWinnerFlow = MutableSharedFlow<ShoppingLiveViewerPromotionWinnerData>()
    override val promotionWinnerFlow: SharedFlow<ShoppingLiveViewerPromotionWinnerData> =
            _promotionWinnerFlow

    private val _alarmFlow = MutableStateFlow(false)
    override val alarmFlow: StateFlow<Boolean> = _alarmFlow

    /**
     * null until setRollingBanner is first called; that call also derives bannerEnabledState from
     * the same value.
     */
    private val _rollingBannerFlow = MutableStateFlow<Boolean?>(null)
    override val rollingBannerFlow: StateFlow<Boolean?> = _rollingBannerFlow

    /**
     * null until heads-up state is set, either by showHeadsUp or by the nullable setEnabled
     * overload.
     */
    private val _headsUpFlow = MutableStateFlow<Boolean?>(null)
    override val headsUpFlow: StateFlow<Boolean?> = _headsUpFlow

    /**
     * Written only by setBannerTime; nothing in this class reads it.
     */
    override var pollingStartTime: Long? = null
        private set

    /**
     * Stores nothing. The reward text goes only to update listeners, and watchingRewardFlow is
     * changed separately through emitWatchingRewardState.
     */
    override fun setWatchingReward(value: String) {
        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) {
                it.onWatchingRewardUpdated(value)
            }
        }
    }

    override fun setLiveVisible(value: Boolean) {
        _liveVisibleData.value = value
    }

    /**
     * Reads the source, not the distinct-filtered view, so it is current even when nothing
     * observes that view.
     */
    override fun isChatBlocked(): Boolean = _chatBlockedData.value == true

    override fun isLiveVisible(): Boolean = liveVisibleData.value.isNullOrTrue()

    /**
     * Writes both sides of one state, the blocked flag and its inverse chatEnabledState. This is
     * the only writer of either, so they stay inverse. Listeners are told after both are stored.
     */
    override fun setChatBlocked(value: Boolean) {
        _chatBlockedData.value = value
        _chatEnabledState.value = !value

        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) {
                it.onChatBlockedChanged(value)
            }
        }
    }

    /**
     * Needs both the result and its request params. With both present, the merged value goes to
     * extraResultData, to the non-null extraLive mirror, to the finished flag, and to update
     * listeners along with the polling arguments unchanged. With either one missing, only
     * extraResultData is cleared: extraLive keeps its last result, isLiveExtraApiFinished is left
     * as it is, and no listener is called.
     */
    override fun updateExtraResult(
            value: ShoppingLiveExtraResult?,
            requestParams: ShoppingLiveExtraRequestParams?,
            isPollingMode: Boolean?,
            pollingModeStartTime: Long?
    ) {
        if (value != null && requestParams != null) {
            // On the first result nothing is stored, so the elvis takes value itself; later
            // results go through updatedResult on the stored one.
            val updatedResult = _extraResultData.value?.updatedResult(value, requestParams) ?: value
            _extraResultData.value = updatedResult
            _extraLive.value = updatedResult
            _isLiveExtraApiFinished.value = true

            getListeners().forEach {
                if (it is IShoppingLiveViewerLiveDataUpdateListener) {
                    it.onExtraResultUpdated(
                            updatedResult,
                            requestParams,
                            isPollingMode,
                            pollingModeStartTime
                    )
                }
            }
        } else {
            _extraResultData.value = null
        }
    }

    /**
     * The flow gets a plain Boolean made from the input. Every listener, of any type, gets the raw
     * value through onAudioChanged, null included.
     */
    override fun setAlarmEnabled(value: Boolean?) {
        _alarmFlow.value = value.isTrue()
        getListeners().forEach {
            it.onAudioChanged(value)
        }
    }

    /**
     * Stores the raw nullable value first, then derives bannerEnabledState from it, so the two are
     * written together.
     */
    override fun setRollingBanner(value: Boolean?) {
        _rollingBannerFlow.value = value
        setBannerEnabled(value.isNullOrTrue())
    }

    /**
     * enabledData is the source itself, so this sees the last setEnabled(Boolean) at once; the
     * elvis only satisfies the nullable LiveData type.
     */
    override fun isEnabled(): Boolean = enabledData.value ?: false

    override fun isBlind(): Boolean = statusData.value?.isBlind == true

    /**
     * Not an override, so it is reached only through this class type. The nullable setEnabled
     * overload further down writes heads-up state instead.
     */
    fun setEnabled(value: Boolean) {
        _enabledData.value = value

        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) {
                it.onLiveEnabled(value)
            }
        }
    }

    /**
     * A StateFlow emit sets the value and returns without waiting for collectors.
     */
    override suspend fun emitWatchingRewardState(value: Boolean) {
        _watchingRewardFlow.emit(value)
    }

    /**
     * Reaches listeners directly. The flow side of a refresh, refreshFlow, is emitted only by
     * reloadLive, so this call and reloadLive notify different audiences.
     */
    override fun notifyRefresh() {
        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) {
                it.onRefresh()
            }
        }
    }

    /**
     * Suspends until every collector of productsFlow has taken the list. If nothing is collecting,
     * the list is dropped, not kept for later.
     */
    override suspend fun updateProductList(list: List<ShoppingLiveProductResult>) {
        _productsFlow.emit(list)
    }

    /**
     * Writes only the plain liveStatus field, so liveStatus and statusData can hold different
     * statuses.
     */
    fun assignLiveStatus(status: ShoppingLiveStatus?) {
        liveStatus = status
    }

    override fun setBannerTime(value: Long?) {
        pollingStartTime = value
    }

    /**
     * One-time event: a winner emitted while nothing collects promotionWinnerFlow is lost.
     */
    override suspend fun showPromotionWinner(value: ShoppingLiveViewerPromotionWinnerData) {
        _promotionWinnerFlow.emit(value)
    }

    override fun updateLiveStatus(value: ShoppingLiveStatus?) {
        assignLiveStatus(value)
    }

    override suspend fun reloadLive() {
        isPendingReload = true
        _refreshFlow.emit(Unit)
        // The refresh has reached every collector once emit returns.
        isPendingReload = false
    }

    override fun hasExtraIoNotice(): Boolean = extraIoNoticeData.value != null

    /**
     * Worked order: with statusData holding A and value B, liveStatus becomes A, statusData
     * becomes B, liveStatusLive becomes B, and liveOnState follows B's on-air flag. A null value
     * clears statusData and turns liveOnState false, while liveStatusLive keeps its last status.
     */
    override fun setPreviousLiveStatus(value: ShoppingLiveStatus?) {
        // Keep the status being replaced before storing the new one
        updateLiveStatus(_statusData.value)
        _statusData.value = value
        if (value != null) _liveStatusLive.value = value
        _liveOnState.value = value?.isLiveOnAir == true
    }

    /**
     * A nullable argument selects this overload. It stores the value in headsUpFlow and touches
     * neither enabledData nor listeners.
     */
    override fun setEnabled(value: Boolean?) {
        _headsUpFlow.value = value
    }

    /**
     * A null clears extraIoNoticeData, while sessionNoticeBannerLive keeps its last notice.
     */
    override fun setExtraIoNotice(value: ShoppingLiveViewerSessionIoNoticeResult?) {
        _extraIoNoticeData.value = value
        if (value != null) _sessionNoticeBannerLive.value = value
    }

    /**
     * Listeners are called on every update, even when promotionsData drops the value as unchanged,
     * because the distinct filter sits only on the exposed view.
     */
    override fun updatePromotions(value: ShoppingLivePromotionsResult) {
        _promotionsData.value = value

        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) {
                it.onPromotionsUpdated(value)
            }
        }
    }

    /**
     * A null clears sessionIoNoticeData, while sessionNoticeLive keeps its last notice.
     */
    override fun setSessionIoNotice(value: ShoppingLiveViewerSessionIoNoticeResult?) {
        _sessionIoNoticeData.value = value
        if (value != null) _sessionNoticeLive.value = value
    }

    /**
     * True stamps liveStartTime with the current wall clock time; false keeps the last stamp.
     * Listeners are told on every call, repeated values included.
     */
    override fun setVisible(value: Boolean) {
        _liveStartedData.value = value
        if (value) liveStartTime = System.currentTimeMillis()

        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) {
                it.onLiveStartedChanged(value)
            }
        }
    }

    override fun applyLiveInfo(value: ShoppingLiveViewerLiveInfoResult?, from: String) {
        // True only for a non-null result when none is held. For example, null followed by info
        // gives true, and info followed by info gives false.
        val isInitializing = _liveInfoData.value == null && value != null
        // The previously held status is handed to updateStatusOnEmergency together with the new
        // info. A null value skips this, and liveInfo stays null.
        val liveInfo = value?.updateStatusOnEmergency(_liveInfoData.value?.status)
        val isLiveBlind = liveInfo?.displayType?.isLiveBlind()
        // A blind display type replaces whatever status the info carries with BLIND. The status is
        // stored before liveInfoData, so an observer of liveInfoData already finds the matching
        // statusData.
        setPreviousLiveStatus(if (isLiveBlind.isTrue()) ShoppingLiveStatus.BLIND else liveInfo?.status)
        // The global configs manager gets the info, or null, before the local LiveData are
        // written.
        ShoppingLiveViewerSdkConfigsManager.setLiveInfo(liveInfo)

        _liveInfoData.value = liveInfo
        if (liveInfo != null) _liveInfoLive.value = liveInfo
        // Marks the live info request finished even when the result is null.
        _isLiveInfoApiFinished.value = true

        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) {
                // Without live info no listener is notified
                it.onLiveInfoUpdated(liveInfo ?: return, isInitializing, from)
            }
        }
    }

    /**
     * A live counts as started from setVisible(true), which writes liveStartedData.
     */
    override fun isStarted(): Boolean = _liveStartedData.value == true

    override val startedData: LiveData<Boolean>
        get() = liveStartedData

    /**
     * The snapshot shows in two cases. Either the player is active but the live has not been
     * marked started, or a snapshot is stored under this live's id and the field liveStatus is
     * known and not blind. The local copy lets the null check smart-cast, which a mutable property
     * would not allow.
     */
    override fun isSnapshotVisible(): Boolean {
        val liveStatus = liveStatus
        val isPlayableState = isActive() && !isStarted()

        // snapshotMap is keyed by text, so the Long live id is converted to a string before the
        // lookup.
        val isSnapshotPlayerEnabled = ShoppingLivePlayerSnapshotHelper.snapshotMap.containsKey(requestInfo.liveId.toString())
                && liveStatus != null && !liveStatus.isBlind

        return isPlayableState || isSnapshotPlayerEnabled
    }

    override suspend fun handleWebData(value: ShoppingLiveViewerWebDataResult) {
        _webDataFlow.emit(value)
    }

    override fun hasSessionIoNotice(): Boolean = sessionIoNoticeData.value != null

    /* The live store interface's names for values held above. */
    override val protoLive: LiveData<ShoppingLivePromotionsResult>
        get() = promotionsData

    override val winnerFlow: SharedFlow<ShoppingLiveViewerPromotionWinnerData>
        get() = promotionWinnerFlow

    override val liveVisibleLive: LiveData<Boolean>
        get() = liveVisibleData

    private val _isNoticeBannerVisibleLive = MutableLiveData(false)
    override val isNoticeBannerVisibleLive: LiveData<Boolean> = _isNoticeBannerVisibleLive.distinctUntilChanged()

    /**
     * Plain flag with no observers: it is read by isNoticeBannerBlocked and written by
     * setNoticeBannerBlocked, and a change reaches no one until asked for.
     */
    private var isNoticeBannerBlocked = false

    private var isNoticeBannerCovered = false

    /**
     * Starts null and has no distinct filter, so every clearNotice call, repeated values included,
     * reaches observers.
     */
    private val _noticeClearLiveData = MutableLiveData<Boolean?>(null)

    private val _playerBottomMargin = MutableLiveData(0)
    override val playerBottomMargin: LiveData<Int> = _playerBottomMargin.distinctUntilChanged()

    private val _openStateLive = MutableLiveData(false)
    override val openStateLive: LiveData<Boolean> = _openStateLive.distinctUntilChanged()

    private val _isLandscapeChangeDoneLive = MutableLiveData(false)
    override val isLandscapeChangeDoneLive: LiveData<Boolean> = _isLandscapeChangeDoneLive.distinctUntilChanged()

    /**
     * Despite the Live suffix this is a StateFlow. videoEnabled further down converts it into
     * LiveData for LiveData observers.
     */
    private val _videoEnabledLive = MutableStateFlow(true)
    override val videoEnabledLive: StateFlow<Boolean> = _videoEnabledLive

    private val _isSwipeGuideVisibleDetermined = MutableLiveData<Boolean>()
    override val isSwipeGuideVisibleDetermined: LiveData<Boolean> = _isSwipeGuideVisibleDetermined.distinctUntilChanged()

    private val _isViewNonePlayerVisibleDetermined = MutableStateFlow(false)
    override val isViewNonePlayerVisibleDetermined: StateFlow<Boolean> = _isViewNonePlayerVisibleDetermined

    private val _isSoundOnButtonVisibleDetermined = MutableLiveData<Boolean>()
    override val isSoundOnButtonVisibleDetermined: LiveData<Boolean> = _isSoundOnButtonVisibleDetermined.distinctUntilChanged()

    private val _isWriteChatMode = MutableLiveData(false)
    override val isWriteChatMode: LiveData<Boolean> = _isWriteChatMode.distinctUntilChanged()

    private val _isWatermarkEnabled = MutableLiveData(false)
    override val isWatermarkEnabled: LiveData<Boolean> = _isWatermarkEnabled.distinctUntilChanged()

    private val _isHomeButtonVisible = MutableLiveData(false)
    override val isHomeButtonVisible: LiveData<Boolean> = _isHomeButtonVisible.distinctUntilChanged()

    /**
     * Holds the landscape mode the live info allows; the source itself, so `isRotationAvailable`
     * is current without an observer.
     */
    private val _rotateConditionLiveData = MutableLiveData(false)
    override val rotateConditionLiveData: LiveData<Boolean> = _rotateConditionLiveData

    /**
     * Separate from rotateConditionLiveData, which says whether landscape is allowed. This is a
     * plain switch that only setRotationEnabled changes.
     */
    private var isRotationEnabled = true

    /**
     * The current orientation; it starts from the scheme's landscape flag.
     */
    private val _landscapeLive = MutableLiveData(isLandscape)
    override val landscapeLive: LiveData<Boolean> = _landscapeLive.distinctUntilChanged()

    /**
     * Follows the held status: true while the live is on air.
     */
    private val _liveOnState = MutableStateFlow(false)
    override val liveOnState: StateFlow<Boolean> = _liveOnState

    /**
     * Set to true by applyLiveInfo; setLiveInfoApiFinished can also reset it.
     */
    private val _isLiveInfoApiFinished = MutableLiveData(false)
    override val isLiveInfoApiFinished: LiveData<Boolean> = _isLiveInfoApiFinished.distinctUntilChanged()

    /**
     * Set to true by updateExtraResult when a full result arrives; setLiveExtraApiFinished can
     * also reset it.
     */
    private val _isLiveExtraApiFinished = MutableLiveData(false)
    override val isLiveExtraApiFinished: LiveData<Boolean> = _isLiveExtraApiFinished.distinctUntilChanged()

    private val _drawerLockedLiveData = MutableLiveData(false)
    override val drawerLockedLiveData: LiveData<Boolean> = _drawerLockedLiveData.distinctUntilChanged()

    private val _drawerDraggingLiveData = MutableLiveData(false)
    override val drawerDraggingLiveData: LiveData<Boolean> = _drawerDraggingLiveData.distinctUntilChanged()

    private val _drawerLoadingLiveData = MutableLiveData(false)
    override val drawerLoadingLiveData: LiveData<Boolean> = _drawerLoadingLiveData.distinctUntilChanged()

    private val _setBgImageVisibleEvent = MutableSharedFlow<Boolean>()
    override val setBgImageVisibleEvent: SharedFlow<Boolean> = _setBgImageVisibleEvent

    private val _setCoverImageVisibleEvent = MutableSharedFlow<Boolean>()
    override val setCoverImageVisibleEvent: SharedFlow<Boolean> = _setCoverImageVisibleEvent

    /**
     * setTimeExpired copies each write into isLiveTimeMachineFinishViewShown, so the flag and the
     * finish view stay in step.
     */
    private var isTimeExpired = false

    /**
     * null until setNetworkDisabled is first called, so collectors can tell a state not yet known
     * from false.
     */
    private val _networkDisabledFlow = MutableStateFlow<Boolean?>(null)
    override val networkDisabledFlow: StateFlow<Boolean?> = _networkDisabledFlow

    private val _contentLayerChangedEvent = MutableSharedFlow<Unit>()
    override val contentLayerChangedEvent: SharedFlow<Unit> = _contentLayerChangedEvent

    private val _contentLayerRightEnabledFlow = MutableStateFlow<Boolean?>(null)
    override val contentLayerRightEnabledFlow: StateFlow<Boolean?> = _contentLayerRightEnabledFlow

    private val _errorEnabledFlow = MutableSharedFlow<Boolean>()
    override val errorEnabledFlow: SharedFlow<Boolean> = _errorEnabledFlow

    /**
     * One of four independent nudge flags, each with its own getter and setter; nothing in this
     * class combines them.
     */
    private var isNudgeAllowed = true

    private var isNudgeSuppressed = false

    private var isNudgeDisabled = false

    private var isNudgeBlocked = false

    private var isExpandedView = false

    /**
     * Readable through the interface but written only by setPlaybackBlocked.
     */
    override var isPlaybackBlocked: Boolean = false
        private set

    /**
     * Stored as enabled but read only as its inverse, through isReplyBlocked.
     */
    private var isReplyEnabled = true

    private var isReplyChatHidden = false

    private var isReplyChatClosed = false

    /**
     * Kept both as a plain flag for isModalShowing and as modalShowingLive for observers;
     * setModalShowing writes both.
     */
    private var isModalShowing = false

    private val _modalShowingLive = MutableLiveData(false)
    override val modalShowingLive: LiveData<Boolean> = _modalShowingLive.distinctUntilChanged()

    private var isPopupShowing = false

    private var isLayerShowing = false

    private var isKeyboardShowing = false

    private var isSwipeLocked = false

    /**
     * Written only by setRedirectLiveId; null means no redirect id is held.
     */
    override var redirectLiveId: Long? = null
        private set

    private var isVodType = false

    /**
     * True while a reload is being handed to the refresh collectors.
     */
    private var isPendingReload = false

    private var isStatusViewHidden = false

    private var isReplayAutoPlayAvailable = false

    override fun setNoticeBannerVisible(value: Boolean) {
        _isNoticeBannerVisibleLive.value = value
    }

    override fun isNoticeBannerBlocked(): Boolean = isNoticeBannerBlocked

    override fun setNoticeBannerBlocked(value: Boolean) {
        isNoticeBannerBlocked = value
    }

    override fun isNoticeBannerCovered(): Boolean = isNoticeBannerCovered

    override fun setNoticeBannerCovered(value: Boolean) {
        isNoticeBannerCovered = value
    }

    override fun noticeClearLiveData(): LiveData<Boolean?> = _noticeClearLiveData

    override fun clearNotice(value: Boolean?) {
        _noticeClearLiveData.value = value
    }

    override fun setPlayerBottomMargin(value: Int) {
        _playerBottomMargin.value = value
    }

    override fun setOpenState(value: Boolean) {
        _openStateLive.value = value
    }

    override fun setLandscapeChangeDone(value: Boolean) {
        _isLandscapeChangeDoneLive.value = value
    }

    /**
     * Needs both the base store's playing state and a live edge value that is exactly true; a null
     * live edge value counts as not at the edge.
     */
    override fun isPlayingInLiveEdge(): Boolean = isPlayingState() && videoLiveEdgeLive.value == true

    /**
     * Notifies every listener, not only update listeners.
     */
    override fun setVideoEnabled(value: Boolean) {
        _videoEnabledLive.value = value
        getListeners().forEach {
            it.onVideoChanged(value)
        }
    }

    override fun setSwipeGuideVisibleDetermined(value: Boolean) {
        _isSwipeGuideVisibleDetermined.value = value
    }

    override fun setViewNonePlayerVisibleDetermined(value: Boolean) {
        _isViewNonePlayerVisibleDetermined.value = value
    }

    /**
     * A null value leaves the determined state as it is.
     */
    override fun setSoundOnButtonVisible(value: Boolean?) {
        // The elvis returns before the write, so the LiveData keeps its previous value, or stays
        // unset.
        _isSoundOnButtonVisibleDetermined.value = value ?: return
    }

    override fun setWriteChatMode(value: Boolean) {
        _isWriteChatMode.value = value
        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) it.onWriteChatModeChanged(value)
        }
    }

    override fun setWatermarkEnabled(value: Boolean) {
        _isWatermarkEnabled.value = value
    }

    override fun setHomeButtonVisible(value: Boolean) {
        _isHomeButtonVisible.value = value
    }

    /**
     * Writes the source that isRotationAvailable reads, then tells update listeners that the
     * landscape possibility changed.
     */
    override fun setLandscapeMode(value: Boolean) {
        _rotateConditionLiveData.value = value
        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) it.onLandscapePossibleChanged(value)
        }
    }

    override fun isRotationAvailable(): Boolean = rotateConditionLiveData.value == true

    override fun isRotationEnabled(): Boolean = isRotationEnabled

    override fun setLandscapeLive(value: Boolean) {
        _landscapeLive.value = value
    }

    override fun setRotationEnabled(value: Boolean) {
        isRotationEnabled = value
    }

    override fun setLiveInfoApiFinished(value: Boolean) {
        _isLiveInfoApiFinished.value = value
    }

    override fun setLiveExtraApiFinished(value: Boolean) {
        _isLiveExtraApiFinished.value = value
    }

    override fun setDrawerLocked(value: Boolean) {
        _drawerLockedLiveData.value = value
    }

    override fun setDrawerDragging(value: Boolean) {
        _drawerDraggingLiveData.value = value
    }

    override fun setDrawerLoading(value: Boolean) {
        _drawerLoadingLiveData.value = value
    }

    override suspend fun emitSetBgImageVisibleEvent(isVisible: Boolean) {
        _setBgImageVisibleEvent.emit(isVisible)
    }

    override suspend fun emitSetCoverImageVisibleEvent(isVisible: Boolean) {
        // Base cover state is set before the emit, so it is already current while the emit waits
        // for collectors.
        setCoverImageVisible(isVisible)
        _setCoverImageVisibleEvent.emit(isVisible)
    }

    override fun isTimeExpired(): Boolean = isTimeExpired

    /**
     * Stores the plain flag for isTimeExpired and drives the time machine finish view from the
     * same value.
     */
    override fun setTimeExpired(value: Boolean) {
        isTimeExpired = value
        _isLiveTimeMachineFinishViewShown.value = value
    }

    override fun setNetworkDisabled(value: Boolean) {
        _networkDisabledFlow.value = value
    }

    override suspend fun emitContentLayerChanged() {
        _contentLayerChangedEvent.emit(Unit)
    }

    override fun setContentLayerRightEnabled(value: Boolean) {
        _contentLayerRightEnabledFlow.value = value
    }

    override suspend fun emitErrorEnabled(value: Boolean) {
        _errorEnabledFlow.emit(value)
    }

    override fun isNudgeAllowed(): Boolean = isNudgeAllowed

    override fun isNudgeSuppressed(): Boolean = isNudgeSuppressed

    override fun isNudgeDisabled(): Boolean = isNudgeDisabled

    override fun isNudgeBlocked(): Boolean = isNudgeBlocked

    override fun setNudgeAllowed(value: Boolean) {
        isNudgeAllowed = value
    }

    override fun setNudgeSuppressed(value: Boolean) {
        isNudgeSuppressed = value
    }

    override fun setNudgeDisabled(value: Boolean) {
        isNudgeDisabled = value
    }

    override fun setNudgeBlocked(value: Boolean) {
        isNudgeBlocked = value
    }

    override fun isExpandedView(): Boolean = isExpandedView

    override fun setExpandedView(value: Boolean) {
        isExpandedView = value
    }

    override fun setPlaybackBlocked(value: Boolean) {
        isPlaybackBlocked = value
    }

    override fun setReplyEnabled(value: Boolean) {
        isReplyEnabled = value
    }

    /**
     * True when setReplyEnabled(false) was the last write; replies start enabled.
     */
    override fun isReplyBlocked(): Boolean = !isReplyEnabled

    override fun isReplyChatHidden(): Boolean = isReplyChatHidden

    override fun setReplyChatHidden(value: Boolean) {
        isReplyChatHidden = value
    }

    override fun isReplyChatClosed(): Boolean = isReplyChatClosed

    override fun setReplyChatClosed(value: Boolean) {
        isReplyChatClosed = value
    }

    override fun isModalShowing(): Boolean = isModalShowing

    override fun isPopupShowing(): Boolean = isPopupShowing

    override fun isLayerShowing(): Boolean = isLayerShowing

    override fun isKeyboardShowing(): Boolean = isKeyboardShowing

    override fun setModalShowing(value: Boolean) {
        // Both the plain flag and the LiveData are written, so isModalShowing and modalShowingLive
        // agree after each call.
        isModalShowing = value
        _modalShowingLive.value = value
    }

    override fun setPopupShowing(value: Boolean) {
        isPopupShowing = value
    }

    override fun setLayerShowing(value: Boolean) {
        isLayerShowing = value
    }

    override fun setKeyboardShowing(value: Boolean) {
        isKeyboardShowing = value
    }

    /**
     * Only this method writes the swipe lock, and isSwipeLocked reads it.
     */
    override fun updateSwipeLocked(value: Boolean) {
        isSwipeLocked = value
    }

    override fun isSwipeLocked(): Boolean = isSwipeLocked

    override fun setRedirectLiveId(value: Long?) {
        redirectLiveId = value
    }

    /**
     * Reads the current `statusData` value, not the lagging `liveStatus`.
     */
    override fun isOnAir(): Boolean = _statusData.value?.isLiveOnAir == true

    override fun isVodType(): Boolean = isVodType

    override fun isPendingReload(): Boolean = isPendingReload

    override fun setVodType(value: Boolean) {
        isVodType = value
    }

    override fun isStatusViewHidden(): Boolean = isStatusViewHidden

    override fun setStatusViewHidden(value: Boolean) {
        isStatusViewHidden = value
    }

    override fun isReplayAutoPlayAvailable(): Boolean = isReplayAutoPlayAvailable

    override fun setReplayAutoPlayAvailable(value: Boolean) {
        isReplayAutoPlayAvailable = value
    }

    /* The live interfaces' remaining names for what this store holds, and the state only they name. */

    override val isLiveFinished: Boolean
        get() = _statusData.value?.isLiveFinish() == true

    /* The non-null sides below are written where their nullable sources are set (a null keeps the last value), so
     * they are current without an observer. */

    private val _liveStatusLive = MutableLiveData<ShoppingLiveStatus>()
    override val liveStatusLive: LiveData<ShoppingLiveStatus> = _liveStatusLive

    private val _liveInfoLive = MutableLiveData<ShoppingLiveViewerLiveInfoResult>()
    override val liveInfoLive: LiveData<ShoppingLiveViewerLiveInfoResult> = _liveInfoLive

    /**
     * Hands out the non-null mirror, so observers never receive a null info.
     */
    override fun getLiveInfoResult(): LiveData<ShoppingLiveViewerLiveInfoResult> = liveInfoLive

    /**
     * An identity map that only widens the element type. It has to stay below liveInfoData,
     * because properties initialise in declaration order.
     */
    override val viewerInfoResult: LiveData<IShoppingLiveViewerInfoResult?> =
        liveInfoData.map<ShoppingLiveViewerLiveInfoResult?, IShoppingLiveViewerInfoResult?> { it }

    private val _extraLive = MutableLiveData<ShoppingLiveExtraResult>()
    override val extraLive: LiveData<ShoppingLiveExtraResult> = _extraLive

    private val _sessionNoticeLive = MutableLiveData<ShoppingLiveViewerSessionIoNoticeResult>()
    override val sessionNoticeLive: LiveData<ShoppingLiveViewerSessionIoNoticeResult> = _sessionNoticeLive

    private val _sessionNoticeBannerLive = MutableLiveData<ShoppingLiveViewerSessionIoNoticeResult>()
    override val sessionNoticeBannerLive: LiveData<ShoppingLiveViewerSessionIoNoticeResult> = _sessionNoticeBannerLive

    /**
     * Forwards to setSessionIoNotice, so the session notice and its non-null mirror are written in
     * one place.
     */
    override fun setSessionNotice(value: ShoppingLiveViewerSessionIoNoticeResult?) {
        setSessionIoNotice(value)
    }

    /**
     * The banner form of the notice is the extra IO notice: this forwards to setExtraIoNotice.
     */
    override fun setSessionNoticeBanner(value: ShoppingLiveViewerSessionIoNoticeResult?) {
        setExtraIoNotice(value)
    }

    /**
     * The time the live was last marked started (setVisible(true)).
     */
    override var liveStartTime: Long? = null
        private set

    /**
     * Chat is enabled while it is not blocked (setChatBlocked).
     */
    private val _chatEnabledState = MutableStateFlow(true)
    override val chatEnabledState: StateFlow<Boolean> = _chatEnabledState

    private val _commentEnabledState = MutableStateFlow(true)
    override val commentEnabledState: StateFlow<Boolean> = _commentEnabledState

    /**
     * Not an override and the only writer of commentEnabledState; unlike chat, no blocked flag is
     * tied to it.
     */
    fun setCommentEnabled(value: Boolean) {
        _commentEnabledState.value = value
    }

    override val isLiveMuted: Boolean
        get() = isMuted

    private val _webViewLive = MutableLiveData(false)
    override val webViewLive: LiveData<Boolean> = _webViewLive.distinctUntilChanged()

    override val isWebViewShown: Boolean
        get() = _webViewLive.value == true

    /**
     * Writes the source that isWebViewShown reads, so the check is current without an observer.
     */
    fun setWebViewShown(value: Boolean) {
        _webViewLive.value = value
    }

    override val liveReadyLive: LiveData<Boolean>
        get() = readyLive

    override val isLiveReady: Boolean
        get() = isReady

    /**
     * The rolling banner is enabled while rollingBannerFlow is not false.
     */
    private val _bannerEnabledState = MutableStateFlow(true)
    override val bannerEnabledState: StateFlow<Boolean> = _bannerEnabledState

    /**
     * setRollingBanner also writes this. A direct call changes the enabled state but leaves
     * rollingBannerFlow as it is.
     */
    override fun setBannerEnabled(value: Boolean) {
        _bannerEnabledState.value = value
    }

    /**
     * Forwards to setRollingBanner, so both the raw flow and the enabled state change.
     */
    override fun setBannerVisible(value: Boolean?) {
        setRollingBanner(value)
    }

    private val _chatVisibleLive = MutableLiveData(true)
    override val chatVisibleLive: LiveData<Boolean> = _chatVisibleLive.distinctUntilChanged()

    override val isChatVisible: Boolean
        get() = _chatVisibleLive.value == true

    /**
     * The base store's chat visibility is updated first, then the local LiveData that
     * isChatVisible reads.
     */
    override fun setChatVisible(value: Boolean) {
        super.setChatVisible(value)
        _chatVisibleLive.value = value
    }

    /**
     * Written only by setChatFocused; isChatOpen reads it.
     */
    private var _isChatOpen = false
    override val isChatOpen: Boolean
        get() = _isChatOpen

    override fun setChatFocused(value: Boolean) {
        _isChatOpen = value
    }

    /**
     * One-time event on chatUpdateFlow: with no collector the value is dropped, otherwise the call
     * waits until collectors take it.
     */
    override suspend fun updateChat(value: Boolean) {
        _chatUpdateFlow.emit(value)
    }

    private val _chatUpdateFlow = MutableSharedFlow<Boolean>()
    val chatUpdateFlow: SharedFlow<Boolean> = _chatUpdateFlow

    override val webRefreshFlow: SharedFlow<Unit>
        get() = refreshFlow

    override val isPromotionOn: Boolean
        get() = promotionsData.value != null

    /**
     * asLiveData collects alarmFlow only while the LiveData has active observers. isAlarmOn hands
     * out this same object.
     */
    override val alarmVisibleLive: LiveData<Boolean> = alarmFlow.asLiveData()

    override fun isAlarmOn(): LiveData<Boolean> = alarmVisibleLive

    override fun getChannelEvents(): SharedFlow<Unit> = channelRefreshFlow

    /**
     * The channel the coupon helper set through updateViewerId.
     */
    override fun getSmartNotificationId(): Long? = viewerId

    /**
     * Both alarm calls forward to base store suspend functions of other names.
     */
    override suspend fun updateAlarmOn(isFromCouponModal: Boolean) {
        updateAlarm(isFromCouponModal)
    }

    override suspend fun updateAlarmOff() {
        refreshAlarm()
    }

    /**
     * True only when a status is held and that status reports finish; a null status maps to false.
     */
    override val isBroadcastClosed: LiveData<Boolean> = statusData.map { it?.isLiveFinish() == true }

    /**
     * Built from the base store's pipFlow. pipLiveData further down is a second LiveData built
     * from the same flow.
     */
    override val isInPip: LiveData<Boolean> = pipFlow.asLiveData()

    private val _isInAppSettingsPage = MutableLiveData(false)
    override val isInAppSettingsPage: LiveData<Boolean> = _isInAppSettingsPage.distinctUntilChanged()

    fun setInAppSettingsPage(value: Boolean) {
        _isInAppSettingsPage.value = value
    }

    override val isSwipeGuideVisible: LiveData<Boolean>
        get() = isSwipeGuideVisibleDetermined

    override val isSoundOnButtonVisible: LiveData<Boolean>
        get() = isSoundOnButtonVisibleDetermined

    /**
     * null until it is known whether the event banner was shown once.
     */
    private val _isEventBannerShownOnce = MutableStateFlow<Boolean?>(null)
    override val isEventBannerShownOnce: StateFlow<Boolean?> = _isEventBannerShownOnce

    /**
     * Only writer of the event banner state, so once called it is never null again.
     */
    fun setEventBannerShownOnce(value: Boolean) {
        _isEventBannerShownOnce.value = value
    }

    override fun isLoggedIn(): Boolean = isViewerLoggedIn()

    override fun updateViewerId(value: Long?) {
        setViewerId(value)
    }

    override suspend fun waitForLogin() {
        awaitLogin()
    }

    override suspend fun observeChannelAllCouponsRequest(requestChannelAllCoupons: () -> Unit) {
        runWithAllCoupons(requestChannelAllCoupons)
    }

    /**
     * Sets headsUpFlow to true. Being a StateFlow, a second call while it is still true does not
     * notify collectors again.
     */
    override fun showHeadsUp() {
        _headsUpFlow.value = true
    }

    /* Chat list state (IShoppingLiveViewerLiveChatProducer). */

    private val _isChatFolded = MutableLiveData(true)
    /**
     * Starts folded; setChatFolded is the only writer.
     */
    override val isChatFolded: LiveData<Boolean> = _isChatFolded.distinctUntilChanged()

    override fun setChatFolded(value: Boolean) {
        _isChatFolded.value = value
    }

    /**
     * No distinct filter and nullable, so each updateFixedNotice call, null included, reaches
     * observers.
     */
    private val _fixedNotice = MutableLiveData<ShoppingLiveViewerSessionIoNoticeResult?>()
    override val fixedNotice: LiveData<ShoppingLiveViewerSessionIoNoticeResult?> = _fixedNotice

    override fun updateFixedNotice(value: ShoppingLiveViewerSessionIoNoticeResult?) {
        _fixedNotice.value = value
    }

    /**
     * Same as fixedNotice: every updateChatNotice call reaches observers, even with an unchanged
     * or null value.
     */
    private val _chatNotice = MutableLiveData<ShoppingLiveViewerSessionIoNoticeResult?>()
    override val chatNotice: LiveData<ShoppingLiveViewerSessionIoNoticeResult?> = _chatNotice

    override fun updateChatNotice(value: ShoppingLiveViewerSessionIoNoticeResult?) {
        _chatNotice.value = value
    }

    private val _chatListFoldEvent = MutableSharedFlow<Unit>()
    /**
     * One-time fold request; collectors not listening at the time of the emit miss it.
     */
    override val chatListFoldEvent: SharedFlow<Unit> = _chatListFoldEvent

    override suspend fun emitChatListFoldEvent() {
        _chatListFoldEvent.emit(Unit)
    }

    private val _clearChatInputEvent = MutableSharedFlow<Unit>()
    override val clearChatInputEvent: SharedFlow<Unit> = _clearChatInputEvent

    override suspend fun emitClearChatInputEvent() {
        _clearChatInputEvent.emit(Unit)
    }

    /**
     * Chat items can be selected while the chat list is not folding (between the start and the
     * finish of a fold).
     */
    private var isFoldChatListFinished = true

    override fun isChatSelectable(): Boolean = isFoldChatListFinished

    override fun setFoldChatListFinished(value: Boolean) {
        isFoldChatListFinished = value
    }

    /* Asked for by the live rolling banner, heads-up, promotion and event banner view models. */

    override val pipLiveData: LiveData<Boolean> = pipFlow.asLiveData()

    override val chatFoldedLiveData: LiveData<Boolean>
        get() = isChatFolded

    override fun isChatFolded(): Boolean = isChatFolded.value == true

    override fun isWriteChatMode(): Boolean = isWriteChatMode.value == true

    /**
     * Only its presence matters: isGroupLive tests it for null.
     */
    private var groupLiveId: Long? = null

    override fun setGroupLiveId(value: Long?) {
        groupLiveId = value
    }

    override fun isGroupLive(): Boolean = groupLiveId != null

    /**
     * The time machine finish view is shown while the time machine playback has expired.
     */
    private val _isLiveTimeMachineFinishViewShown = MutableLiveData(false)
    override val isLiveTimeMachineFinishViewShown: LiveData<Boolean> =
        _isLiveTimeMachineFinishViewShown.distinctUntilChanged()

    /**
     * Set only by markNoticeShown; nothing in this class resets it.
     */
    private var isNoticeShown = false

    override fun markNoticeShown() {
        isNoticeShown = true
    }

    fun isNoticeShown(): Boolean = isNoticeShown

    /**
     * Released once the player has been released (releasePlayer) until a new player info is set.
     */
    private var isReleased = false

    override fun releasePlayer() {
        // The flag is raised before the base release runs, so anything the base release triggers
        // already sees isReleased true.
        isReleased = true
        super.releasePlayer()
    }

    override fun applyPlayerInfo(info: ShoppingLivePlayerInfo?) {
        // The flag is cleared before the base applies the info, so the store counts as not
        // released even when the info is null.
        isReleased = false
        super.applyPlayerInfo(info)
    }

    override fun isReleased(): Boolean = isReleased

    /**
     * A viewer without a user result (not logged in) is a guest.
     */
    override fun isGuest(): Boolean = userResultLiveData.value == null

    /**
     * Converted with asLiveData, so it follows videoEnabledLive only while observed.
     */
    override val videoEnabled: LiveData<Boolean> = videoEnabledLive.asLiveData()

    private val _votingVisible = MutableLiveData(false)
    override val votingVisible: LiveData<Boolean> = _votingVisible.distinctUntilChanged()

    fun setVotingVisible(value: Boolean) {
        _votingVisible.value = value
    }

    private val _reservationVisible = MutableLiveData(false)
    override val reservationVisible: LiveData<Boolean> = _reservationVisible.distinctUntilChanged()

    fun setReservationVisible(value: Boolean) {
        _reservationVisible.value = value
    }

    /**
     * Reads the status source directly; with no status held, the product tab is off.
     */
    override fun isProductTabEnabled(): Boolean = _statusData.value?.isProductVisible() == true
}
