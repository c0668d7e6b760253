package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.i_2
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.d_2
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveExternalProductSessionIoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveLiveBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerRealTimeStatusResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRequestOrientationViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import kotlinx.coroutines.flow.n_2
import kotlinx.coroutines.flow.u_2
import kotlinx.coroutines.launch

/*
 * View model of the live viewer page: socket and polling updates, the page
 * reset, and the LiveData and flows the screen reads.
 */
class ShoppingLiveViewerLiveViewModel : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener,
    ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener,
    EventListener,
    d_2,
    IShoppingLiveViewerBeforeStartingCallback,
    i_2,
    NetWorkCallbackListener {

    companion object {
        private val TAG = ShoppingLiveViewerLiveViewModel::class.java.simpleName
    }

    /**
     * Resolved on first access, not at construction.
     */
    private val playStateLazy: Lazy<ShoppingLiveViewerRequestInfo>
    val requestInfo: ShoppingLiveViewerRequestInfo
        get() = playStateLazy.value

    private val liveIdLazy: Lazy<Long>
    val liveId: Long
        get() = liveIdLazy.value

    private var liveFinishPending: Boolean = false

    val reactionUrl: n_2<String>

    private var isInitialized: Boolean = false
    val reactionSize: n_2<Unit>

    val extraLabel: u_2<Boolean>

    private val loadingLiveDataLazy: Lazy<LiveData<Boolean>>
    val isLoadingLive: LiveData<Boolean>
        get() = loadingLiveDataLazy.value

    val liveUrlTitle: LiveData<String>

    val isPlayerReady: LiveData<Boolean>

    val isMiddleControlVisible: LiveData<Boolean>

    val isRelatedContentVisible: LiveData<Boolean>

    val isSwipeEnabled: LiveData<Boolean>

    val realTimeStatus: LiveData<ShoppingLiveViewerRealTimeStatusResult>

    /**
     * Returns to the short clip this live was opened from, if there is one.
     */
    fun tryReturnToShortClip(): Boolean {
        val url = requestInfo.urlIfReturnToShortClip
        // Returns true only when this live is a related live and a return URL exists; otherwise
        // nothing happens and the caller handles back.
        return if (requestInfo.isRelatedLive && url != null) {
            goBackToShortClip(url)
            true
        } else {
            false
        }
    }

    fun handleBack() {
        val url = requestInfo.urlIfReturnToShortClip
        // Same check as tryReturnToShortClip, but falls back to dismissing the viewer.
        if (requestInfo.isRelatedLive && url != null) goBackToShortClip(url) else requestDismiss()
    }

    fun lockSwipe() {
        // The lock is set in the producer and in this view model, so swiping stays disabled in
        // both.
        getProducer().updateSwipeLocked(true)
        updateSwipeEnable(false)
    }

    /*
    * Clears the live state when this page is no longer the selected one.
    * */
    fun onPageNotSelected() {
        // Producer state is cleared first, while the socket and polling listeners are still
        // registered.
        getProducer().apply {
            updateViewerUserResult(null)
            updateFlicking(false)
            updateBuffering(false)
            updateLiveInfoResult(null, "onPageNotSelected")
            updateExtraResult(null, null, null, null)
            updateLiveStatus(null)
            updateRealTimeStatus(null)
        }

        // Network callbacks are removed before polling is disabled and the socket disconnected.
        NetworkCallbackHelper.removeListener(this)
        NetworkCallbackHelper.removeListener(shoppingLiveViewerSocketManager)
        NetworkCallbackHelper.removeListener(shoppingLiveViewerPollingManager)

        shoppingLiveViewerPollingManager.isEnabled = false
        shoppingLiveViewerSocketManager.disconnect()
        shoppingLiveViewerLogDataSource.onReset()

        updateServiceLogoVisible(false)

        updateLiveUrlTitle("")
        updateLiveUrlDescription("")

        // Cleared so a finish pending on this page does not carry over to its next selection.
        liveFinishPending = false

        updateShoppingLiveLoading(false)
        updateShoppingLiveInitPlayerFlag(false)
        updateShoppingLiveUrl(null)
        updateShoppingLiveLiveBadge(null)
        updateCountLiveLabel(false)
        updateShoppingLiveExternalUrl(null)
        updateShoppingLiveExternalUrlSet(false)
        updateShoppingLiveMiddleControlVisible(false)
        updateCurrentPageActivate(false)
        updateShoppingLiveInitPlayerReady(false)
        updateShoppingListItems(emptyList())
        updateDraggingFlag(false)

        // Reset here so the page goes through initialization again when it is selected next.
        isInitialized = false

        disposeEventDisposable()
        postReplyChatResult(null)
        updateConfirmPlayerImmediatelyFlag(false)
        updateRelatedContentVisibility(false)
        updateInitStandbyPlayer(null)
        updateBlindState(false)
        updateReturnUrlEvent(null)
    }

    fun updateAreaPosition(areaPosition: IntArray) {
        requestOrientationHelper.updateAreaPosition(areaPosition)
    }

    override fun onUpdateFlicking(flicking: Boolean) {
        // Swiping is disabled while flicking and enabled again when it stops.
        updateSwipeEnable(!flicking)
    }

    /**
     * The cover image is shown only when isEnabledFlag() is false and no reload is pending, so a
     * pending reload keeps the current view instead.
     */
    override fun d0() {
        if (!isEnabledFlag() && !getProducer().isPendingReload()) {
            updateSetCoverImageVisible(true)
        }
    }

    /**
     * Forwards buffering visibility to the producer as given; nothing local is kept.
     */
    override fun h0(visible: Boolean) {
        getProducer().updateBuffering(visible)
    }

    override fun onUpdateSocketBroadcastBanner(liveBanner: ShoppingLiveLiveBannerResult?) {
        // Work runs in viewModelScope, so it is cancelled once the view model is cleared.
        viewModelScope.launch {
            // The banner is passed on as received, null included, but only when live info is
            // already loaded.
            val currentLiveInfo = getLiveInfo() ?: return@launch
            getProducer().updateLiveInfoResult(
                currentLiveInfo.updateBroadcastBannerFromSession(liveBanner),
                "socket banner",
            )
        }
    }

    override fun onViewerUserReceived(response: ShoppingLiveViewerUserResult) {
        getProducer().updateViewerUserResult(response)
        agreementHelper.checkAgreement(TAG)
    }

    override fun onUpdateSocketExternalProductEvent(externalProductsSessionIoInfo: ShoppingLiveExternalProductSessionIoResult) {
        viewModelScope.launch {
            val currentLiveInfo = getLiveInfo() ?: return@launch
            // An event without an external product list changes nothing; live info is not touched.
            val externalProducts = externalProductsSessionIoInfo.externalProducts ?: return@launch
            getProducer().updateLiveInfoResult(
                currentLiveInfo.updateExternalProductFromSession(externalProducts),
                "socket external product",
            )
        }
    }

    override fun onUpdateSocketLiveInfoEvent(liveInfo: ShoppingLiveSessionIoBroadcastResult) {
        viewModelScope.launch {
            Logger.debugLog(
                TAG,
                "$TAG > Socket > onUpdateSocketLiveInfoEvent > liveId:$liveId > liveInfo.status:${liveInfo.status} > liveInfo:$liveInfo > ${neloLogString}",
            )
            // After the session fields are merged, the playback is reapplied from the merged
            // result's own playback value. If no live info is loaded yet, the event is dropped.
            val updatedLiveInfo = getLiveInfo()
                ?.updateLiveInfoFromSession(liveInfo)
                ?.let { it.updateLivePlayback(it.playback) }
            if (updatedLiveInfo != null) {
                getProducer().updateLiveInfoResult(
                    updatedLiveInfo,
                    "socket liveInfo",
                )
            }
        }
    }

    override fun onUpdateSocketPlayback(playback: ShoppingLiveVideoPlayBackResult?) {
        viewModelScope.launch {
            Logger.debugLog(
                TAG,
                "$TAG > Socket > onUpdateSocketPlayback > liveId:$liveId > liveStatusValue:$liveStatusValue > ${neloLogString}",
            )
            val playbackUrl = playback?.playback
            val currentLiveInfo = getLiveInfo()
            // Playback changes are dropped until live info exists and its live player has been
            // initialized.
            if (currentLiveInfo == null || !currentLiveInfo.isInitLivePlayer) return@launch

            // A null or blank playback URL resets the live state rather than publishing an empty
            // URL.
            if (!playbackUrl.isNullOrBlank()) {
                // Live info is read again here, so the update applies to the latest value rather
                // than the one checked above.
                val updatedLiveInfo = getLiveInfo()?.updateLivePlayback(playbackUrl)
                if (updatedLiveInfo != null) {
                    getProducer().updateLiveInfoResult(
                        updatedLiveInfo,
                        "socket playback",
                    )
                    // The player is updated only after the new live info has been published.
                    updatePlayer(updatedLiveInfo)
                }
            } else {
                onLiveStateReset()
            }
        }
    }

    override fun onUpdateLiveExtraResult(
        value: ShoppingLiveExtraResult,
        requestParams: ShoppingLiveExtraRequestParams,
        isPollingMode: Boolean?,
        pollingModeStartTime: Long?,
    ) {
        Logger.debugLog(
            TAG,
            "$TAG > onUpdateLiveExtraResult > liveId:$liveId > type:${requestParams.type} > isPollingMode:$isPollingMode > pollingModeStartTime:$pollingModeStartTime > value:$value > ${neloLogString}",
        )

        // Only the viewer count is used from the extra result; when it is absent the displayed
        // count stays as it was.
        value.extraCount?.viewerCount?.let { viewerCount ->
            setViewerCount(viewerCount.toLong())
        }
    }

    private val requestOrientationHelper: ShoppingLiveViewerRequestOrientationViewModelHelper

    val event: LiveData<ShoppingLiveViewerFlickingDirection>
}
