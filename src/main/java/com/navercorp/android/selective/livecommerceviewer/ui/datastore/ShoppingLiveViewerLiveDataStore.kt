package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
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

    override var liveStatus: ShoppingLiveStatus? = null
        private set

    private val _liveInfoData = MutableLiveData<ShoppingLiveViewerLiveInfoResult?>()
    override val liveInfoData: LiveData<ShoppingLiveViewerLiveInfoResult?> = _liveInfoData

    private val _statusData = MutableLiveData<ShoppingLiveStatus?>(null)
    override val statusData: LiveData<ShoppingLiveStatus?> =
        _statusData.distinctUntilChanged()

    private val _extraResultData = MutableLiveData<ShoppingLiveExtraResult?>()
    override val extraResultData: LiveData<ShoppingLiveExtraResult?> = _extraResultData.distinctUntilChanged()

    private val _enabledData = MutableLiveData(false)
    override val enabledData: LiveData<Boolean> = _enabledData

    private val _liveStartedData: MutableLiveData<Boolean> = MutableLiveData()
    override val liveStartedData: LiveData<Boolean> = _liveStartedData.distinctUntilChanged()

    private val _chatBlockedData: MutableLiveData<Boolean> = MutableLiveData()
    override val chatBlockedData: LiveData<Boolean> = _chatBlockedData.distinctUntilChanged()

    private val _sessionIoNoticeData = MutableLiveData<ShoppingLiveViewerSessionIoNoticeResult?>()

    override val sessionIoNoticeData: LiveData<ShoppingLiveViewerSessionIoNoticeResult?> =
        _sessionIoNoticeData.distinctUntilChanged()

    private val _extraIoNoticeData = MutableLiveData<ShoppingLiveViewerSessionIoNoticeResult?>()

    override val extraIoNoticeData: LiveData<ShoppingLiveViewerSessionIoNoticeResult?> =
        _extraIoNoticeData.distinctUntilChanged()

    private val _visibleData2 = MutableLiveData(true)
    override val visibleData2: LiveData<Boolean> = _visibleData2.distinctUntilChanged()

    private val _promotionsData = MutableLiveData<ShoppingLivePromotionsResult>()
    override val promotionsData: LiveData<ShoppingLivePromotionsResult> =
        _promotionsData.distinctUntilChanged()

    /**
     * No replay and no buffer: `emit` suspends until every current collector has taken the value,
     * and with no collectors the value is dropped.
     */
    private val _webDataFlow = MutableSharedFlow<ShoppingLiveViewerWebDataResult>()
    override val webDataFlow: SharedFlow<ShoppingLiveViewerWebDataResult> = _webDataFlow

    private val _productsFlow = MutableSharedFlow<List<ShoppingLiveProductResult>>()
    override val productsFlow: SharedFlow<List<ShoppingLiveProductResult>> = _productsFlow

    private val _refreshFlow = MutableSharedFlow<Unit>()
    override val refreshFlow: SharedFlow<Unit> = _refreshFlow

    /**
     * A StateFlow drops an emit equal to the current value, so collectors see only changes; `emit`
     * here never suspends.
     */
    private val _watchingRewardFlow = MutableStateFlow(true)
    override val watchingRewardFlow: StateFlow<Boolean> = _watchingRewardFlow

    private val _promotionWinnerFlow = MutableSharedFlow<ShoppingLiveViewerPromotionWinnerData>()
    override val promotionWinnerFlow: SharedFlow<ShoppingLiveViewerPromotionWinnerData> =
            _promotionWinnerFlow

    private val _alarmFlow = MutableStateFlow(false)
    override val alarmFlow: StateFlow<Boolean> = _alarmFlow

    private val _rollingBannerFlow = MutableStateFlow<Boolean?>(null)
    override val rollingBannerFlow: StateFlow<Boolean?> = _rollingBannerFlow

    private val _headsUpFlow = MutableStateFlow<Boolean?>(null)
    override val headsUpFlow: StateFlow<Boolean?> = _headsUpFlow

    override var pollingStartTime: Long? = null
        private set

    override fun setWatchingReward(value: String) {
        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) {
                it.onWatchingRewardUpdated(value)
            }
        }
    }

    override fun setVisible2(value: Boolean) {
        _visibleData2.value = value
    }

    /**
     * Reads the distinct-filtered view, whose value follows the source only while that view has an
     * active observer.
     */
    override fun isChatBlocked(): Boolean = chatBlockedData.value == true

    override fun isVisible2(): Boolean = visibleData2.value.isNullOrTrue()

    override fun setLoading2(value: Boolean) {
        // Listeners are told on every call, even when the value is unchanged; observers of
        // `chatBlockedData` only see changes.
        _chatBlockedData.value = value

        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) {
                it.onChatBlockedChanged(value)
            }
        }
    }

    override fun updateExtraResult(
            value: ShoppingLiveExtraResult?,
            requestParams: ShoppingLiveExtraRequestParams?,
            isPollingMode: Boolean?,
            pollingModeStartTime: Long?
    ) {
        if (value != null && requestParams != null) {
            // Merges into the held result when there is one; the first result is stored as given.
            val updatedResult = _extraResultData.value?.updatedResult(value, requestParams) ?: value
            _extraResultData.value = updatedResult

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
            // A missing value or missing params clears the result without notifying any listener.
            _extraResultData.value = null
        }
    }

    override fun setAlarmEnabled(value: Boolean) {
        _alarmFlow.value = value
    }

    override fun setRollingBanner(value: Boolean?) {
        _rollingBannerFlow.value = value
    }

    /**
     * `enabledData` is the source itself, not a filtered view, so it is current even when nothing
     * observes it; null counts as disabled.
     */
    override fun isEnabled(): Boolean = enabledData.value ?: false

    override fun isBlind(): Boolean = statusData.value?.isBlind == true

    override fun setEnabled(value: Boolean) {
        _enabledData.value = value

        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) {
                it.onLiveEnabled(value)
            }
        }
    }

    override suspend fun emitWatchingRewardState(value: Boolean) {
        _watchingRewardFlow.emit(value)
    }

    override fun notifyRefresh() {
        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) {
                it.onRefresh()
            }
        }
    }

    override suspend fun updateProductList(list: List<ShoppingLiveProductResult>) {
        _productsFlow.emit(list)
    }

    fun assignLiveStatus(status: ShoppingLiveStatus?) {
        liveStatus = status
    }

    override fun setBannerTime(value: Long?) {
        pollingStartTime = value
    }

    override suspend fun showPromotionWinner(value: ShoppingLiveViewerPromotionWinnerData) {
        _promotionWinnerFlow.emit(value)
    }

    override fun updateLiveStatus(value: ShoppingLiveStatus?) {
        assignLiveStatus(value)
    }

    override suspend fun reloadLive() {
        _refreshFlow.emit(Unit)
    }

    override fun hasExtraIoNotice(): Boolean = extraIoNoticeData.value != null

    override fun setPreviousLiveStatus(value: ShoppingLiveStatus?) {
        // Keep the status being replaced before storing the new one
        updateLiveStatus(_statusData.value)
        // After this, `liveStatus` lags `statusData` by exactly one update; setting the same value
        // twice makes both equal.
        _statusData.value = value
    }

    /**
     * A `Boolean?` argument resolves to this overload and only updates `headsUpFlow`; a non-null
     * `Boolean` picks the overload that sets `enabledData` and notifies listeners.
     */
    override fun setEnabled(value: Boolean?) {
        _headsUpFlow.value = value
    }

    override fun setExtraIoNotice(value: ShoppingLiveViewerSessionIoNoticeResult?) {
        _extraIoNoticeData.value = value
    }

    override fun updatePromotions(value: ShoppingLivePromotionsResult) {
        _promotionsData.value = value

        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) {
                it.onPromotionsUpdated(value)
            }
        }
    }

    override fun setSessionIoNotice(value: ShoppingLiveViewerSessionIoNoticeResult?) {
        _sessionIoNoticeData.value = value
    }

    override fun setVisible(value: Boolean) {
        _liveStartedData.value = value

        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) {
                it.onLiveStartedChanged(value)
            }
        }
    }

    override fun applyLiveInfo(value: ShoppingLiveViewerLiveInfoResult?, from: String) {
        // True only for the first non-null info after the stored value was null; replacing
        // existing info or passing null gives false.
        val isInitializing = _liveInfoData.value == null && value != null
        // The incoming info is adjusted against the status currently held, so this has to run
        // before `_liveInfoData` is overwritten below.
        val liveInfo = value?.updateStatusOnEmergency(_liveInfoData.value?.status)
        val isLiveBlind = liveInfo?.displayType?.isLiveBlind()
        // Runs before `_liveInfoData` changes, so `liveStatus` picks up the status of the info
        // being replaced, not the new one.
        setPreviousLiveStatus(if (isLiveBlind.isTrue()) ShoppingLiveStatus.BLIND else liveInfo?.status)
        ShoppingLiveViewerSdkConfigsManager.setLiveInfo(liveInfo)

        _liveInfoData.value = liveInfo

        getListeners().forEach {
            if (it is IShoppingLiveViewerLiveDataUpdateListener) {
                // Without live info no listener is notified
                it.onLiveInfoUpdated(liveInfo ?: return, isInitializing, from)
            }
        }
    }

    override fun isSnapshotVisible(): Boolean {
        // Local copy so the null check below smart-casts; this is the lagging `liveStatus`, not
        // the current `statusData` value.
        val liveStatus = liveStatus
        val isPlayableState = isInPlayableState() && !isStarted()

        // The snapshot is looked up by the live id as text.
        val isSnapshotPlayerEnabled = ShoppingLivePlayerSnapshotHelper.hasSnapshot(requestInfo.liveId.toString())
                && liveStatus != null && !liveStatus.isBlind

        return isPlayableState || isSnapshotPlayerEnabled
    }

    override suspend fun handleWebData(value: ShoppingLiveViewerWebDataResult) {
        _webDataFlow.emit(value)
    }

    override fun hasSessionIoNotice(): Boolean = sessionIoNoticeData.value != null
}
