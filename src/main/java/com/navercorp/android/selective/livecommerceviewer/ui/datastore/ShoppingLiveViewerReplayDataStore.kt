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
    private val _liveInfo = MutableLiveData<ShoppingLiveViewerLiveInfoResult>()
    override val liveInfo: LiveData<ShoppingLiveViewerLiveInfoResult>
        get() = _liveInfo

    private val _replayExtra = MutableLiveData<ShoppingLiveReplayExtraResult>()
    override val replayExtra: LiveData<ShoppingLiveReplayExtraResult>
        get() = _replayExtra

    private val _loading = MutableLiveData<Boolean>()
    /**
     * Observers see only changes, but notifyReplayLoading still calls the listeners on every call,
     * even with the same value.
     */
    override val loading: LiveData<Boolean> = _loading.distinctUntilChanged()

    private val _replayControlsVisible = MutableLiveData(false)
    override val replayControlsVisible: LiveData<Boolean> = _replayControlsVisible.distinctUntilChanged()

    private val _highlightSelected = MutableLiveData<Boolean>()
    override val highlightSelected: LiveData<Boolean>
        get() = _highlightSelected

    /**
     * Starts muted; isMuted also counts an unset value as muted.
     */
    private val _muted = MutableLiveData<Boolean>(true)
    override val muted: LiveData<Boolean> = _muted.distinctUntilChanged()

    private val _liveStatus = MutableLiveData<ShoppingLiveStatus>()
    override val liveStatus: LiveData<ShoppingLiveStatus>
        get() = _liveStatus

    /**
     * StateFlow drops a value equal to the current one, so sending an equal result again does not
     * notify collectors.
     */
    private val _replayCount = MutableStateFlow<ShoppingLiveViewerReplayCountResult?>(null)
    override val replayCount: StateFlow<ShoppingLiveViewerReplayCountResult?>
        get() = _replayCount

    private val _replayPlaying = MutableStateFlow<Boolean?>(null)
    override val loadingFlow: StateFlow<Boolean?>
        get() = _replayPlaying

    private val _ended = MutableStateFlow(false)
    override val endedFlow: StateFlow<Boolean?>
        get() = _ended

    /**
     * With no replay or buffer, an emit made while nobody collects is dropped, and an emit made
     * while someone is collecting suspends until every subscriber has received it.
     */
    private val _replayReload = MutableSharedFlow<Unit>()
    override val refreshEvent: SharedFlow<Unit>
        get() = _replayReload

    private val _highlightEnabled =
        MutableStateFlow<Boolean?>(null)
    override val replayPlaying: StateFlow<Boolean?>
        get() = _highlightEnabled

    private val _refresh = MutableStateFlow(false)
    override val refreshFlow: StateFlow<Boolean?>
        get() = _refresh

    private val _replayWebData = MutableSharedFlow<ShoppingLiveViewerWebDataResult>()
    override val replayWebData: SharedFlow<ShoppingLiveViewerWebDataResult>
        get() = _replayWebData

    // A blinded live is reported as BLIND regardless of its own status.
    private fun setLiveStatus(liveInfoResult: ShoppingLiveViewerLiveInfoResult?) {
        // A null result also sets the status to null.
        val status =
            if (liveInfoResult?.displayType?.isLiveBlind().isTrue()) {
                ShoppingLiveStatus.BLIND
            } else {
                liveInfoResult?.status
            }
        _liveStatus.value = status
    }

    override fun isReplayControlsVisible(): Boolean = _loading.value == true

    override fun isHighlightEnabled(): Boolean = _liveStatus.value == ShoppingLiveStatus.BLIND

    override fun isReplayPlaying(): Boolean = _replayCount.value != null

    override fun notifyReplayControlsVisible(visible: Boolean) {
        _replayControlsVisible.value = visible
        // Only listeners that implement the replay listener interface are notified; the cast skips
        // all others.
        for (listener in getListeners()) {
            (listener as? IShoppingLiveViewerReplayDataUpdateListener)?.onReplayPlayingChanged(visible)
        }
    }

    override fun notifyReplayPlaying(isPlaying: Boolean?) {
        _highlightEnabled.value = isPlaying
    }

    override fun notifyPlaying(playing: Boolean) {
        _replayPlaying.value = playing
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

    override fun notifyLiveInfo(liveInfoResult: ShoppingLiveViewerLiveInfoResult?) {
        // Status and the shared SDK config are updated before liveInfo is set, so liveInfo
        // observers that read either one already see the new values.
        setLiveStatus(liveInfoResult)
        ShoppingLiveViewerSdkConfigsManager.setLiveInfo(liveInfoResult)
        _liveInfo.value = liveInfoResult
        // A null result returns from the whole method on the first matching listener, so no
        // listener hears of it, while the LiveData above still receives null.
        for (listener in getListeners()) {
            (listener as? IShoppingLiveViewerReplayDataUpdateListener)?.onLiveInfoChanged(liveInfoResult ?: return)
        }
    }

    override fun notifyRefreshChat(refresh: Boolean) {
        _refresh.value = refresh
    }

    override fun notifyReplayLoading(loading: Boolean) {
        _loading.value = loading
        for (listener in getListeners()) {
            (listener as? IShoppingLiveViewerReplayDataUpdateListener)?.onLoadingChanged(loading)
        }
    }

    override fun notifyReplayExtra(replayExtra: ShoppingLiveReplayExtraResult?) {
        _replayExtra.value = replayExtra
        // As with live info, a null extra reaches the LiveData but stops the loop, so listeners
        // are told only of non-null results.
        for (listener in getListeners()) {
            (listener as? IShoppingLiveViewerReplayDataUpdateListener)?.onReplayExtraChanged(replayExtra ?: return)
        }
    }

    override fun notifyHighlightFragmentSelected(isSelected: Boolean) {
        // This LiveData has no distinctUntilChanged, so the check keeps a repeated value from
        // being dispatched to observers again.
        if (_highlightSelected.value != isSelected) {
            _highlightSelected.value = isSelected
        }
    }

    override suspend fun notifyWebData(webData: ShoppingLiveViewerWebDataResult) {
        _replayWebData.emit(webData)
    }

    override fun notifyMute(muted: Boolean) {
        _muted.value = muted
    }

    override val isMuted: Boolean get() = _muted.value.isNullOrTrue()
}
