package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.net.Network
import androidx.lifecycle.LiveData
import androidx.lifecycle.e0_2
import androidx.lifecycle.g0_2
import androidx.lifecycle.i_2
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.UiEventListener
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.ShoppingLiveViewerBeforeStartingRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveReplyChatSocketResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoRepresentProductResult
import com.navercorp.android.selective.livecommerceviewer.data.nlog.createActionUid
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.ShoppingLiveViewerBeforeStartingLive
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSoundOnButtonViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveProducer
import kotlinx.coroutines.b2_2
import kotlinx.coroutines.flow.j_2
import kotlinx.coroutines.flow.n_2
import kotlinx.coroutines.flow.u_2
import kotlinx.coroutines.launch

/**
 * ViewModel for one live page. It receives data-store, socket, polling, player, UI, pre-start and
 * network callbacks, and turns them into LiveData and flows for the view.
 */
internal class ShoppingLiveViewerLiveViewModel : ShoppingLiveViewerBaseViewModel, IShoppingLiveViewerLiveDataUpdateListener, ShoppingLiveViewerSocketListener, IShoppingLivePollingCallbackListener, EventListener, UiEventListener, IShoppingLiveViewerBeforeStartingCallback, i_2, NetWorkCallbackListener {

    private var liveSessionKey: String? = null

    private var isInitialized = false

    private var loadJob: b2_2? = null

    private var soundOnButtonHelper: ShoppingLiveViewerSoundOnButtonViewModelHelper? = null

    private val dataStore: IShoppingLiveViewerLiveProducer

    private val playStateLazy: Lazy<LiveData<Boolean>>

    private val loadingLiveDataLazy: Lazy<LiveData<Boolean>>

    private val openStateLazy: Lazy<LiveData<Boolean>>
    val openStateLive: LiveData<Boolean>
        get() = openStateLazy.value

    private val blindStateLazy: Lazy<LiveData<Boolean>>
    val blindState: LiveData<Boolean>
        get() = blindStateLazy.value

    private val liveStatus: Lazy<LiveData<ShoppingLiveStatus>>

    val statusLive: LiveData<ShoppingLiveStatus>
        get() = liveStatus.value

    private val externalUrl: g0_2<String>

    val titleLive: LiveData<String>

    private val setCoverImageVisibleLiveData: LiveData<Boolean>

    private val fullShadowVisibleState: j_2<Boolean>
    val visibilityFlow2: u_2<Boolean>

    private val isVisibleLiveData: LiveData<Boolean>

    private val enabledLive: LiveData<Boolean>

    private val chatInputTextLiveData: LiveData<CharSequence>

    private val dimMutable: g0_2<Boolean>

    private val refreshEvent: g0_2<Unit>

    private val labelLive: LiveData<String>

    private val soundOnLiveData: e0_2<Boolean>

    private val chatEnabledLive: LiveData<Boolean>

    private val recommendLive: LiveData<Boolean>

    val recommendLiveValue: LiveData<Boolean>
        get() = recommendLive

    private val badgeVisible: e0_2<Boolean>

    private val doneSource: e0_2<Boolean>
    private val done: LiveData<Boolean>

    private val realTime: LiveData<ShoppingLiveReplyChatSocketResult>
    val replyChatLiveFlow: LiveData<ShoppingLiveReplyChatSocketResult>
        get() = realTime

    private val extra: LiveData<Int>

    private val pollingFlow: j_2<String>


    private val eventSource: g0_2<ShoppingLiveViewerFlickingDirection>
    private val event: LiveData<ShoppingLiveViewerFlickingDirection>

    private val reactionSize: n_2<Unit>
    val clickEventFlow: n_2<Unit>
    private val booleanStateFlow: u_2<Boolean>
    val chatVisibleFlow: u_2<Boolean>
        get() = booleanStateFlow

    private var flickingDirection: ShoppingLiveViewerFlickingDirection


    // Swiping is disabled while the gesture is active.
    override fun onGestureStateChanged(isGestureActive: Boolean) {
        updateBgImageVisible(isPlaybackActive())
        updateSwipeEnable(!isGestureActive)
    }

    override fun onRepresentProductReceived(productInfo: ShoppingLiveSessionIoRepresentProductResult) {
        // Runs in viewModelScope, so the job is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // Nothing is applied if there is no current live info, or if the socket product
            // produces no update.
            val current = liveInfo ?: return@launch
            val updated = current.updateRepresentProductFromSession(productInfo, requestInfo.tr) ?: return@launch
            liveProducer.applyLiveInfo(updated, reason = "socket product")
        }
    }

    override fun onNetworkLost(network: Network?) {
        Logger.debugLog(
            TAG, "$TAG > liveId:$liveId > Network onLost > $neloLogString"
        )


        // The snack bar appears only when the producer reports no connection. The status below is
        // set to TEMPORARY either way.
        if(!liveProducer.isNetworkConnected()) {
            val info = ShoppingLiveViewerSnackBarInfo.makeNetworkErrorInfo()
            showSnackBar(info)
        }
        // liveInfo may be null here, and that null is passed on as is.
        liveProducer.applyLiveInfo(liveInfo?.copy(status = ShoppingLiveStatus.TEMPORARY), reason = "onLost")
    }


    override fun onViewCountChanged(viewCount: Long) {
        viewModelScope.launch {
            updateLiveId (viewCount)
        }

    }


    fun setDraggingState(isDragging: Boolean) {
        doneSource.value = isDragging
    }




    val chatEnabledLiveState: LiveData<Boolean>
        get() = chatEnabledLive


    fun setDrawerOpened(isOpened: Boolean) {
        drawerHelper.updateOpenState(isOpened)
    }



    fun logBasicInfoClick(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient
            .sendNlogClickEvent2(ShoppingLiveViewerNlogClickEvent.VW_BASIC_INFO, areaPosition)

        // The reload runs asynchronously. The modal below opens at once without waiting for it.
        viewModelScope.launch {
            liveProducer.reloadLive()
        }

        showModalWebView(ShoppingLiveViewerModalWebViewRequestInfo(
            type = when {
                // The modal size follows the expanded state at click time.
                liveProducer.isExpandedView() -> ShoppingLiveViewerModalWebViewType.ExpandedViewType
                else -> ShoppingLiveViewerModalWebViewType.HalfViewType
            },
            headerType = ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType(),
            url = ShoppingLiveViewerUrl.getLiveIntroUrl(liveId)
        ))
    }


    fun logReactQueClick(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.VW_REACT_QUE_BT
            , areaPosition
        )
        showModalWebView(ShoppingLiveViewerModalWebViewRequestInfo(
            type = when {
                liveProducer.isExpandedView() -> ShoppingLiveViewerModalWebViewType.ExpandedViewType
                else -> ShoppingLiveViewerModalWebViewType.HalfViewType
            },
            headerType = ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType(),
            url = viewerUrl,
        ))
        // Selection is cleared only after the modal request is issued.
        setLiveSelected(false)
    }


    /**
     * Returns the stored session key, which is null until one is set.
     */
    val savedText: String?
        get() = liveSessionKey

    /**
     * Reports isInitialized, which starts as false.
     */
    fun isSessionActive(): Boolean {
        return isInitialized
    }

    fun setSoundOnDragging(isDragging: Boolean) {
        soundOnButtonHelper?.setDragging(isDragging)
    }

    fun checkAndStartLive() {
        // The player flag is cleared before the redirect check, so it is cleared on both paths.
        setPlayerFlag(false)

        val nextLiveId = liveProducer.redirectLiveId
        // Redirect only when the target differs from the current live. A redirect that points to
        // itself falls through to the normal start.
        if (nextLiveId != null && nextLiveId != liveId) {
            updateRequest(
                ShoppingLiveViewerRequestInfo(
                    requestInfo.getLiveEndUrlAppendExistQuery(nextLiveId),
                    actionUid = createActionUid(),
                )
            )
            // The request was replaced, so the loading and cover steps below are skipped for this
            // live.
            return
        }

        // Loading starts only for a known non-blind status. A null status also skips it, because
        // null == false is false.
        if (currentStatus?.isBlind() == false) {
            setLoadingLive(true)
            updateSetCoverImageVisible(true)
            updateStopPlayerEvent(false)
        }
    }

    fun onPageSelected(lastFlickingDirection: ShoppingLiveViewerFlickingDirection?) {
        ShoppingLiveViewerNlogClient.setRequestInfo(requestInfo) {
            currentStatus
        }
        ShoppingLiveViewerNlogClient.sendNlogPageViewEvent2("PAGE_SELECTED")


        // A null direction keeps the previously stored flicking direction.
        if (lastFlickingDirection != null) {
            this.flickingDirection = lastFlickingDirection
        }

        // The pre-start check reports back to this ViewModel. Its subscriptions go into the
        // ViewModel's disposables.
        ShoppingLiveViewerBeforeStartingLive(
            requestInfo = requestInfo,
            disposables = disposables,
            beforeStartingRepository = ShoppingLiveViewerBeforeStartingRepository(),
            liveViewerBeforeStartingCallback = this
        ).onStartRequested()

        // Listeners are attached before the page is marked selected, so the first polling results
        // reach them.
        pollingManager.run {
            addCallbackListeners(collectPollingListeners())
            setOnPageSelected(isSelected = true)
        }
        socketManager.setListeners(collectSocketListeners())

        // This ViewModel, the socket manager and the polling manager each receive network changes
        // on their own.
        NetworkCallbackHelper.addListener(this)
        NetworkCallbackHelper.addListener(socketManager)
        NetworkCallbackHelper.addListener(pollingManager)

        // A missing recommend flag counts as false.
        updateRecommend(requestInfo.recommend ?: false)

        // The init configuration is fed in last, after every listener is registered.
        liveProducer.onInitConfigurationLoaded(ShoppingLiveViewerSdkConfigsManager.getInitConfigurationResult())
    }

    fun  messageLive():LiveData<CharSequence> = chatInputTextLiveData


    companion object {
        private val TAG = ShoppingLiveViewerLiveViewModel::class.java.simpleName
    }
}
