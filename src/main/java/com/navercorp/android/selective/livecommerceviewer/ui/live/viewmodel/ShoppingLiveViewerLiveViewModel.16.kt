package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.net.Network
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.e0_2
import androidx.lifecycle.g0_2
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.listener.d_2
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerSocketGroupLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveReplyChatSocketResult
import com.navercorp.android.selective.livecommerceviewer.data.nlog.createActionUid
import com.navercorp.android.selective.livecommerceviewer.prismplayer.isSettledState
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendSwipeParam
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingManager
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveSocketManager
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import kotlinx.coroutines.flow.j_2
import kotlinx.coroutines.flow.u_2
import kotlinx.coroutines.launch

class ShoppingLiveViewerLiveViewModel : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener,
    ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener,
    EventListener,
    d_2,
    IShoppingLiveViewerBeforeStartingCallback,
    DefaultLifecycleObserver,
    NetWorkCallbackListener {

    companion object {
        private val TAG = ShoppingLiveViewerLiveViewModel::class.java.simpleName
    }

    private var liveSessionKey: String? = null

    private var fromBackground: Boolean = false

    private val repositoryLazy: Lazy<*>

    private val socketManagerLazy: Lazy<ShoppingLiveSocketManager>

    private val pollingManager: Lazy<IShoppingLivePollingManager>

    private val loadingLiveDataLazy: Lazy<LiveData<Boolean>>

    private val isPipSuccessFlow: u_2<Boolean>

    private val blindFlow: j_2<Boolean>

    private val isErrorLiveData: LiveData<Boolean>

    private val pipVisibleLiveData: LiveData<Boolean>

    private val noticeTextLiveData: LiveData<CharSequence>

    private val _isBadgeVisible: g0_2<Boolean>

    private val badgeVisibleLiveData: LiveData<Boolean>

    private val _isReplayEndVisible: e0_2<Boolean>

    private val replayEndLiveData: LiveData<Boolean>

    private val pipAvailableLiveData: LiveData<Boolean>

    private val _isSwipeEnabled: g0_2<Boolean>

    private val currentUrlLiveData: LiveData<String>

    private val requestOrientationLiveData: e0_2<Int>

    private val pollingFlow: j_2<String>

    private val enabledLiveData: LiveData<Boolean>

    private val _isPipEnabled: g0_2<Boolean>

    private val visibilityFlow: j_2<Boolean>

    /**
     * PiP is refused until both the live status and the session key are known. A rejected check is
     * logged with the status, player state and session key.
     */
    fun isPipPossible(): Boolean {
        val status = liveStatus()
        val sessionKey = liveSessionKey
        val playerState = producer().getPlayerState().value
        // A started live additionally needs the player in a settled state
        val result = if (status != null && sessionKey != null) {
            !(status.isStarted() && (playerState == null || !playerState.isSettledState()))
        } else {
            false
        }

        // Only refusals are logged, so the common success path stays quiet.
        if (!result) {
            ShoppingLiveViewerLogger.info(
                TAG,
                "$TAG > isStartPipPossible() > result:$result > liveStatus:$status > playerState:$playerState" +
                        " >  > statUniqueId:$sessionKey > ${neloLogString()}"
            )
        }
        return result
    }

    override fun onAvailable(network: Network?) {
        Logger.debugLog(TAG, "$TAG > liveId:${liveId()} > Network onAvailable > ${neloLogString()}")
        notifyNetworkAvailable()
    }

    /**
     * This does nothing while the producer is not activated, so an inactive viewer keeps its last
     * swipe value. Passing true is still vetoed by SDK config, a related live, or any modal,
     * popup, full-screen mode, layer or keyboard being shown.
     */
    fun updateSwipeEnable(value: Boolean) {
        if (!producer().isActivated()) {
            return
        }
        _isSwipeEnabled.value = value &&
                ShoppingLiveViewerSdkUiConfigsManager.isSwipeEnable() &&
                !requestInfo().isRelatedLive() &&
                !producer().isModalShowing() &&
                !producer().isPopupShowing() &&
                !producer().isFullScreenMode() &&
                !producer().isLayerShowing() &&
                !producer().isKeyboardShowing()
    }

    fun onAreaClicked(areaPosition: IntArray) {
        serviceLogoHelper().onLogoClicked(areaPosition)
    }

    override fun onUpdateInitConfigurationResult(value: ShoppingLiveInitConfigurationResult) {
        val isProfileVisible = ShoppingLiveViewerSdkUiConfigsManager.isChannelProfileShow()
        setChannelProfileVisible(isProfileVisible)
        ShoppingLiveViewerLogger.initialize()
        // The profile visibility and logger are set up before the live info result is applied.
        onLiveInfoResultUpdated(value)

        // The seasonal logo URL is only used in the internal viewer when the Naver logo is enabled
        // and this is not a related live.
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer() && ShoppingLiveViewerSdkUiConfigsManager.hasNaverLogo && !requestInfo().isRelatedLive()) {
            setCurrentUrl(value.seasonalLogoUrl)
        }
        // Swipe is recomputed once config is available. The producer checks can still turn it off.
        updateSwipeEnable(true)
        setPipEnabled(ShoppingLiveViewerSdkUiConfigsManager.isPipEnable())
    }

    fun getPipVisibleLiveData(): LiveData<Boolean> = pipVisibleLiveData

    /**
     * A visible overlay disables swipe. Hiding it only re-enables swipe if every other condition
     * in updateSwipeEnable allows it.
     */
    override fun onUpdateOverlayShowing(value: Boolean) {
        updateSwipeEnable(!value)
    }

    fun getPollingManager(): IShoppingLivePollingManager = pollingManager.value

    fun getSocketManager(): ShoppingLiveSocketManager = socketManagerLazy.value

    fun getReplayEndLiveData(): LiveData<Boolean> = replayEndLiveData

    fun getPipSuccessFlow(): u_2<Boolean> = isPipSuccessFlow

    fun onConfigurationChanged(isLandscape: Boolean) {
        // The landscape flag is set synchronously, so it is readable right away. The emission to
        // collectors happens later in the coroutine.
        producer().setLandscape(isLandscape)
        viewModelScope.launch {
            producer().emitLandscape(isLandscape)
        }
    }

    fun isPollingMode(): Boolean? = getPollingManager().isPollingMode()

    fun onReplayEndClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.LIVE_VW_BASIC_REPLAY_END,
            areaPosition
        )

        // Without a replay end URL from live info, a replay URL is built from the live id.
        val url = liveInfo()?.broadcastReplayEndUrl ?: ShoppingLiveViewerUrl.getReplayUrl(liveId())
        requestInfoUpdate(
            ShoppingLiveViewerRequestInfo(
                liveUrl = ShoppingLiveViewerUrlMaker.replaceExternalUserParams(url.appendSwipeParam(requestInfo())),
                actionUid = createActionUid()
            )
        )
    }

    override fun onCleared() {
        // Polling is released and every network listener is removed before the live status is
        // cleared. The getters read the Lazy values, so this creates the managers if they were
        // never used.
        getPollingManager().releasePolling()
        NetworkCallbackHelper.removeListener(this)
        NetworkCallbackHelper.removeListener(getSocketManager())
        NetworkCallbackHelper.removeListener(getPollingManager())
        clearLiveStatus()
        super.onCleared()
    }

    override fun onResume(owner: LifecycleOwner) {
        onResumeHandled("onResume")
    }

    override fun onStart(owner: LifecycleOwner) {
        // The page view is sent only when the app returns from the background while the viewer is
        // activated and not in PiP. The flag is cleared on every start, so it is sent at most once
        // per return.
        if (fromBackground && producer().isActivated() && !producer().isPipMode()) {
            ShoppingLiveViewerNlogClient.sendNlogPageViewEvent("FROM_BG_TO_FG")
        }
        fromBackground = false
    }

    override fun onStateChanged(state: PrismPlayer.State) {
        Logger.debugLog(TAG, "$TAG > onStateChanged > liveId:${liveId()} > state:$state > ${neloLogString()}")
        // Only FINISHED triggers the finish view check. All other states are ignored here.
        when (state) {
            PrismPlayer.State.FINISHED -> {
                checkShowLiveFinishView(false)
            }

            else -> Unit
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        fromBackground = true
    }

    /**
     * Hiding a web modal is handled like a resume. The string tells the two callers apart.
     */
    fun onWebModalHideStart() {
        onResumeHandled("onWebModalHideStart")
    }

    override fun onUpdateSocketReplyChatResult(replyChat: ShoppingLiveReplyChatSocketResult) {
        postReplyChatResult(replyChat)
    }

    fun getBadgeVisibleLiveData(): LiveData<Boolean> = badgeVisibleLiveData

    override fun onUpdateSocketGroupLiveInfoResult(result: ShoppingLiveViewerSocketGroupLiveInfoResult) {
        viewModelScope.launch {
            // Nothing is pushed if there is no current live info result or the group id update
            // returns null.
            getLiveInfoResult()?.updateBroadcastGroupIdFromSession(result.broadcastGroupId)?.run {
                producer().updateLiveInfoResult(this, "socket groupLiveInfo")
            }
        }
    }

    fun getNoticeTextLiveData(): LiveData<CharSequence> = noticeTextLiveData

    fun getCurrentUrlLiveData(): LiveData<String> = currentUrlLiveData

    override fun onRefreshRequested() {
        emitRefresh(Unit)
    }

    fun getLoadingLiveData(): LiveData<Boolean> = loadingLiveDataLazy.value

    fun onBackToShortClipClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.VW_BASIC_BACK_TO_SHORT,
            areaPosition
        )

        val url = requestInfo().urlIfReturnToShortClip?.let {
            ShoppingLiveViewerUrlMaker.replaceExternalUserParams(it)
        }
        // A null or blank return URL closes the viewer instead of going back to the short clip.
        if (!url.isNullOrBlank()) {
            goBackToShortClip(url)
        } else {
            finishViewer()
        }
    }
}
