package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.component.multiview.MultiViewLayout
import com.naver.prismplayer.ui.listener.UiEventListener
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerNoticeBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerRealTimeStatusResult
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerLivePollingType
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSoundOnButtonViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveProducer
import kotlinx.coroutines.flow.n_2
import kotlinx.coroutines.flow.u_2
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerLiveViewModel : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener, ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener, EventListener, UiEventListener, IShoppingLiveViewerBeforeStartingCallback,
    DefaultLifecycleObserver, NetWorkCallbackListener {
    private var soundOnButtonHelper: ShoppingLiveViewerSoundOnButtonViewModelHelper?
    private var viewerIndex: Int
    private val dataStore: IShoppingLiveViewerLiveProducer
    private val viewNonePlayerVisible: Lazy<u_2<Boolean>>
    private val configurationChangeEvent: Lazy<n_2<Boolean>>
    private val liveTitle: LiveData<String>
    private val enabled: LiveData<Boolean>
    private val isPlayingLiveData: MutableLiveData<Boolean>
    private val isPipSuccessData: LiveData<Boolean>
    private val noticeBannerInfo: u_2<ShoppingLiveViewerNoticeBannerInfo>
    private val errorState: LiveData<Boolean>
    private val doneSource: MediatorLiveData<Boolean>

    // Recomputes the real-time status visibility whenever one of its inputs changes
    private fun initIsRealTimeStatusVisible() {
        // Every source runs the same recomputation, so a change in any one input re-evaluates
        // against the current values of all the others. These callbacks fire only while doneSource
        // has an active observer. Adding an already registered source with a new lambda throws, so
        // this must run once per instance.
        this.doneSource.addSource(this.getOpenStateLive()) {
            setDraggingState(isReadyForPlayback(this))
        }
        this.doneSource.addSource(this.getStatusLive()) {
            setDraggingState(isReadyForPlayback(this))
        }
        this.doneSource.addSource(this.getLiveProducer().liveVisible()) {
            setDraggingState(isReadyForPlayback(this))
        }
        this.doneSource.addSource(this.playerVisibleLive()) {
            setDraggingState(isReadyForPlayback(this))
        }
        this.doneSource.addSource(this.coverImageLive()) {
            setDraggingState(isReadyForPlayback(this))
        }
        // asLiveData collects the playback flow only while doneSource is active and cancels
        // collection after a timeout once it becomes inactive.
        this.doneSource.addSource(this.getLiveProducer().playbackFlow().asLiveData()) {
            setDraggingState(isReadyForPlayback(this))
        }
    }

    private fun setPlayingState(value: Boolean) {
        this.isPlayingLiveData.value = value
    }

    fun currentStatus(): ShoppingLiveStatus? = this.getStatusLive().value

    fun setViewerIndex(value: Int) {
        viewerIndex = value
    }

    // Player Event
    private fun updateInitPlayerEvent(initialPlayerInfo: ShoppingLivePlayerInfo?) {
        // Runs in viewModelScope, so it is cancelled when the view model is cleared, and this
        // method returns before the player info is handled.
        viewModelScope.launch {
            getLiveProducer().onPlayerInfoReceived(initialPlayerInfo)
        }
    }

    // Dispatches each polling type to the matching live info or extra request
    override fun callBackAtPollingTime(pollingType: ShoppingLiveViewerLivePollingType) {
        viewModelScope.launch {
            // The holder is read once inside the coroutine, so every branch uses the same params
            // object.
            val holder = extraRequestParamsHolder
            when (pollingType) {
                ShoppingLiveViewerLivePollingType.LIVE_INFO -> refreshLiveInfo(false)
                // All three extra refreshes share the "polling" tag and differ only in the params
                // set taken from the holder.
                ShoppingLiveViewerLivePollingType.LIVE_EXTRA -> refreshExtraResult("polling", holder.pollingParams)
                ShoppingLiveViewerLivePollingType.LIVE_EXTRA_LONG -> refreshExtraResult("polling", holder.longPollingParams)
                ShoppingLiveViewerLivePollingType.LIVE_EXTRA_NONE -> refreshExtraResult("polling", holder.noneStatusPollingParams)
                else -> Unit
            }
        }
    }

    override fun onLayoutTypeChanged(type: MultiViewLayout.Type) {
        super.onLayoutTypeChanged(type)
    }

    fun errorLive(): LiveData<Boolean> {
        return errorState
    }

    override fun getLiveProducer(): IShoppingLiveViewerLiveProducer = dataStore

    // Notice
    override fun onNoticeRemoved(id: Long?, liveInfoRequestParams: String?) {
        super.onNoticeRemoved(id, liveInfoRequestParams)
    }

    fun configurationChanges(): n_2<Boolean> {
        return configurationChangeEvent.value
    }

    fun enabledState(): LiveData<Boolean> {
        return enabled
    }

    fun onReactButtonClick(areaPosition: IntArray) {
        // With no extra result yet, the click counts as having no on-air benefit.
        val benefitYn = this.getLiveProducer().extraResultLive().value?.hasOnAirBenefit() ?: false

        // The same flag picks both the log event and the URL, so the logged button always matches
        // the page that opens.
        val event = if (benefitYn) {
            ShoppingLiveViewerNlogClickEvent.LIVE_VW_REACT_BENEFIT_BT
        } else {
            ShoppingLiveViewerNlogClickEvent.LIVE_VW_REACT_ALL_NOTI_BT
        }
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(event, areaPosition)
        val viewerModalWebViewRequestInfo = ShoppingLiveViewerModalWebViewRequestInfo(
            viewType = if (getLiveProducer().isExpanded) {
                ShoppingLiveViewerModalWebViewType.ExpandedViewType
            } else {
                ShoppingLiveViewerModalWebViewType.HalfViewType
            },
            headerType = ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType(),
            webViewUrlScheme = ShoppingLiveViewerUrl.getLiveBenefitOrNoticeUrl(liveId, benefitYn)
        )
        showModalWebView(viewerModalWebViewRequestInfo)
    }

    fun onDrawerSwipe(isSwipeRight : Boolean) {
        if (isSwipeRight) {
            // The `== true` check treats a drawer-enabled value that is still null as disabled, so
            // an early swipe does nothing.
            if (getOpenState().getLeftDrawerEnabled().value == true) getOpenState().openDrawer()
        }
        if (!isSwipeRight) {
            // A left swipe is gated on the right drawer flag, not the left one.
            if (getOpenState().getRightDrawerEnabled().value == true) getOpenState().updateOpenLeftDrawer()
        }
    }

    override fun onLockChanged(locked: Boolean) {
        super.onLockChanged(locked)
    }

    fun openExplorerLayer() {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_OPEN,
            intArrayOf()
        )
        getOpenState().openDrawer()
    }

    fun getLiveTitle(): LiveData<String> {
        return liveTitle
    }

    override fun onMuteChanged(muted: Boolean) {
        super.onMuteChanged(muted)
    }

    fun noticeBannerFlow(): u_2<ShoppingLiveViewerNoticeBannerInfo> {
        return noticeBannerInfo
    }

    fun isModalWebViewAvailable(): Boolean {
        // The modal opens only after the live has started and while no other modal web view is
        // showing.
        return this.currentStatus()?.isStarted.isTrue &&
                !ShoppingLiveViewerSdkConfigsManager.isModalWebViewShowing()
    }

    fun resetSoundOnState() {
        // Does nothing when no sound-on helper is set.
        soundOnButtonHelper?.updateSoundOnState(false)
    }

    override fun onUiCleared() {
        super.onUiCleared()
    }

    fun pipSuccessLive(): LiveData<Boolean> {
        return isPipSuccessData
    }

    override fun onError(error: Throwable?) {
        // Player errors only clear the current URL. No error state is raised here.
        setCurrentUrl(null)
    }

    fun viewNonePlayerFlow(): u_2<Boolean> {
        return viewNonePlayerVisible.value
    }

    override fun onUpdateSocketRealtimeStatus(realTimeStatusResult: ShoppingLiveViewerRealTimeStatusResult) {
        // All four checks must pass, and an update that fails them is dropped, not queued. A
        // result flagged for external product exposure never updates the view count.
        if(!realTimeStatusResult.isNotViewCountIfSolutionExternalProductExpose && realTimeStatusResult.isValid && isViewerActive() && !getLiveProducer().isPlaybackBlocked) {
            viewModelScope.launch {
                updateRealTimeStatus(realTimeStatusResult)
            }
        }
    }

    companion object {
        // The drawer is usable only with related contents on, outside the expanded view, and when the live allows it
        private fun isLiveDrawerAvailable(
            model: ShoppingLiveViewerLiveViewModel
        ): Boolean {
            // A null status counts as drawer disabled.
            return ShoppingLiveViewerSdkUiConfigsManager.isRelativeContentsEnable() &&
                    !model.getLiveProducer().isExpanded &&
                    model.currentStatus()?.isLiveDrawerEnabled == true
        }
    }
}
