package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.e0_2
import androidx.lifecycle.g0_2
import androidx.lifecycle.i_2
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.UiEventListener
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveCustomConfigResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveProductConfigResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerNoticeBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.nlog.createActionUid
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendSwipeParam
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRequestOrientationViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSwipeGuideHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.agreement.ShoppingLiveViewerAgreementHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.j_2
import kotlinx.coroutines.flow.u_2
import kotlinx.coroutines.launch

class ShoppingLiveViewerLiveViewModel : ShoppingLiveViewerBaseViewModel,
    IShoppingLiveViewerLiveDataUpdateListener, ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener, EventListener, UiEventListener,
    IShoppingLiveViewerBeforeStartingCallback, i_2, NetWorkCallbackListener {

    companion object {
        private val TAG = ShoppingLiveViewerLiveViewModel::class.java.simpleName
    }

    private var liveFinishPending = false
    private var isInitialized = false
    private var pageIndex = 0
    private val agreementHelperLazy: Lazy<ShoppingLiveViewerAgreementHelper>
    private val requestOrientationHelper: ShoppingLiveViewerRequestOrientationViewModelHelper
    private val loadingLiveDataLazy: Lazy<*>
    private val openStateLazy: Lazy<*>
    private val landscape: Lazy<LiveData<Boolean>>
    private val serviceLogoHelper: Lazy<LiveData<Boolean>>
    private val swipeGuideHelper: ShoppingLiveViewerSwipeGuideHelper
    private val watermarkSource: g0_2<Boolean>
    private val isLoadingLive: LiveData<Boolean>
    private val enabledLive: LiveData<Boolean>
    private val blindFlow: u_2<Boolean>
    private val intFlow: u_2<Int>
    private val mutableFlagFlow: j_2<Boolean>
    private val open: LiveData<Boolean>
    private val shownLive: LiveData<Boolean>
    private val dimMutable: g0_2<Boolean>
    private val flag: LiveData<Boolean>
    private val unitEvent: LiveData<Unit>
    private val currentUrlState: g0_2<String>
    private val isVisibleLiveData: e0_2<Boolean>
    private val liveIdLiveData: LiveData<Long>
    private val badge2: LiveData<ShoppingLiveViewerBadge>
    private val banner: LiveData<Boolean>
    private val visibleSource: e0_2<Boolean>
    private val visible: LiveData<Boolean>
    private val active: LiveData<Boolean>
    private val coverImageVisible: g0_2<Boolean>
    private val profileThumbnail: LiveData<String>
    private val agreementTags: e0_2<List<String>>
    private val bannerFlagSource: e0_2<Boolean>
    private val noticeBannerInfo: u_2<ShoppingLiveViewerNoticeBannerInfo>
    private val animationStateData: e0_2<Pair<Boolean, Boolean>>
    private val pairLive: LiveData<Pair<Boolean, Boolean>>
    private val errorSource2: e0_2<Boolean>
    private val done: LiveData<Boolean>
    private val extra: LiveData<Int>
    private val pollingFlow: j_2<String>
    private val productListFlow: u_2<String>
    private val isPlayerReadyLiveData: LiveData<Boolean>

    private lateinit var flickingDirection: ShoppingLiveViewerFlickingDirection

    fun getDone(): LiveData<Boolean> = done

    fun onModalPagerFragmentDestroy() {
        refreshFrom("onModalPagerFragmentDestroy")
    }

    fun onPipClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.VW_BASIC_PIP_BT,
            areaPosition
        )

        // The click is logged before the page reloads.
        reloadPage()
    }

    override fun onNetworkError() {
        showErrorDialog(ShoppingLiveViewerError.NETWORK_ERROR)
    }

    fun getPageIndex() = pageIndex

    fun getLiveIdLiveData(): LiveData<Long> {
        return liveIdLiveData
    }

    fun finishSwipeGuide() {
        swipeGuideHelper.updateFinishSwipeGuideEvent()
    }

    /**
     * Every error dialog also sends a stop event to the player after the base handling.
     */
    override fun showErrorDialog(value: ShoppingLiveViewerError) {
        super.showErrorDialog(value)
        updateStopPlayerEvent(false)
    }

    fun getActive(): LiveData<Boolean> = active

    fun getLoadingLive(): LiveData<Boolean> = isLoadingLive

    fun getPairLive(): LiveData<Pair<Boolean, Boolean>> = pairLive

    fun setInitialized(b: Boolean) {
        isInitialized = b
    }

    /**
     * Resetting also clears the dragging state, unlike setInitialized(false).
     */
    fun resetInitialized() {
        isInitialized = false
        setDraggingState(false)
    }

    fun onProfileClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.REACT_PROFILE,
            areaPosition
        )

        getDrawerHelper().onClickProfile(getLiveInfo()?.broadcasterEndUrl)
    }

    fun getAgreementHelper(): ShoppingLiveViewerAgreementHelper {
        return agreementHelperLazy.value
    }

    fun getLandscape(): LiveData<Boolean> = landscape.value

    fun getIntFlow(): u_2<Int> = intFlow

    fun getFlag(): LiveData<Boolean> = flag

    fun getBlindFlow(): u_2<Boolean> = blindFlow

    override fun onFullScreenChanged(isFullScreen: Boolean) {
        if (!isFullScreen) {
            ShoppingLiveViewerNlogClient.sendNlogPageViewEvent("FROM_PIP_TO_FULL_VIEWER")

            // The pending flag is cleared before the player flag is set, so one return to full
            // screen applies it only once.
            if (liveFinishPending) {
                liveFinishPending = false
                setPlayerFlag(true)
            }
        }
    }

    fun onRefreshClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.LIVE_VW_BASIC_REFRESH,
            areaPosition
        )

        // The swipe parameter is rebuilt from the current request, and each refresh gets a new
        // action uid so it is logged as its own action.
        val url = getRequestInfo().url.appendSwipeParam(getRequestInfo())

        updateRequest(
            ShoppingLiveViewerRequestInfo(
                url = url,
                actionUid = createActionUid()
            )
        )
    }

    fun getBadge2(): LiveData<ShoppingLiveViewerBadge> {
        return badge2
    }

    /**
     * The producer is marked started before live info is requested. flickingDirection is lateinit,
     * so reading it here throws if it was never assigned.
     */
    override fun onRequestFinished() {
        getLiveProducer().setStarted(true)
        requestLiveInfo(true)

        requestWatched2()

        updateFlickingDirection(flickingDirection)
        // Swipe follows the UI config here, while onResumeLive always turns it on.
        updateSwipeEnable(ShoppingLiveViewerSdkUiConfigsManager.isSwipeEnable())
    }

    fun getEnabledLive(): LiveData<Boolean> = enabledLive

    fun getUnitEvent(): LiveData<Unit> = unitEvent

    fun getBanner(): LiveData<Boolean> = banner

    fun getServiceLogoHelper(): LiveData<Boolean> = serviceLogoHelper.value

    override fun onInitConfigReceived(response: ShoppingLiveInitConfigurationResult) {
        applyInitConfig(response)
    }

    fun getProductListFlow(): u_2<String> = productListFlow

    /**
     * Any exception from the block is only logged with its message and is not rethrown, so a
     * failure stays out of the caller's view.
     */
    fun onReceiveDataFromWeb(json: String, actionAfterWebDataReceived: (() -> Unit)?) {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Logger.debugLog(TAG, "$TAG > onReceiveDataFromWeb > ${throwable.message}")
        }
        viewModelScope.launch(exceptionHandler) {
            onReceiveDataFromWebBlock(json, actionAfterWebDataReceived)
        }
    }

    fun isLiveProducerOn(): Boolean {
        return getLiveProducer().getLiveOnLiveData().value.isTrue()
    }

    /**
     * Nothing is applied until an init configuration exists, so a product config that arrives
     * earlier is dropped rather than queued.
     */
    override fun onProductConfigReceived(response: ShoppingLiveProductConfigResult?) {
        val oldInitConfigurationResult =
            getLiveProducer().getInitConfigurationLiveData().value ?: return
        val newInitConfigurationResult = when {
            // A null response while the first custom config is still in use leaves nothing to
            // change, so the method returns before logging or reapplying anything.
            response == null && ShoppingLiveViewerSdkUiConfigsManager.isFirstCustomConfigResultUsing() -> {
                Logger.debugLog(
                    TAG,
                    "라이브 response == null && ShoppingLiveViewerSdkUiConfigsManager.isSameCustomConfigResult()=true " +
                            "\nquery = customConfig > ${getNeloLogString()}"
                )
                return
            }

            // A null response otherwise means the content-specific config is gone, so the first
            // custom config is restored in place of the current one.
            response == null -> {
                oldInitConfigurationResult.copy(
                    customConfig = ShoppingLiveViewerSdkUiConfigsManager.getFirstCustomConfigResult()
                )
            }

            else -> oldInitConfigurationResult.copy(
                customConfig = ShoppingLiveCustomConfigResult(
                    serviceConfig = oldInitConfigurationResult.customConfig?.serviceConfig,
                    productConfig = oldInitConfigurationResult.customConfig?.productConfig?.createByContentCustomConfig(
                        response
                    )
                )
            )
        }
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > 라이브 old initConfigurationResult=${oldInitConfigurationResult.toJsonString()}, " +
                    "\n라이브 new initConfigurationResult=${newInitConfigurationResult.toJsonString()}, " +
                    "\n라이브 ShoppingLiveViewerSdkUiConfigsManager.getInitCustomConfigResult()=${ShoppingLiveViewerSdkUiConfigsManager.getFirstCustomConfigResult()?.toJsonString()} " +
                    "\nquery = customConfig > ${getNeloLogString()}"
        )
        applyInitConfig(newInitConfigurationResult)
    }

    /**
     * Unpausing also turns swipe back on.
     */
    fun onResumeLive() {
        getLiveProducer().setPaused(false)
        updateSwipeEnable(true)
    }

    fun getVisible(): LiveData<Boolean> = visible

    /**
     * Only the non-left drawer is passed on to the nudge helper.
     */
    fun onDrawerSlide(isDrawerSlided: Boolean, isLeftDrawer: Boolean) {
        if (isLeftDrawer.not()) {
            getNudgeHelper().onDrawerSlided(isDrawerSlided)
        }
    }

    fun onExplrLayerOpenEnd(areaPosition: IntArray) {
        val clickEvent = ShoppingLiveViewerNlogClickEvent.LIVE_EXPLR_LYR_OPEN_END
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(clickEvent, areaPosition)

        val lookBookLayerUrl = ShoppingLiveViewerUrl.getShoppingLiveWebUrl()
        // The right drawer config takes priority over the external viewer check; the URL is read
        // even when the drawer path is taken.
        when {
            ShoppingLiveViewerSdkUiConfigsManager.isContentLayerRightEnable() -> {
                getDrawerHelper().openRightDrawer()
            }

            ShoppingLiveViewerSdkConfigsManager.isExternalViewer() -> {
                showModalWebView(
                    ShoppingLiveViewerModalWebViewRequestInfo(
                        type = ShoppingLiveViewerModalWebViewType.ExpandedViewType,
                        headerType = ShoppingLiveViewerModalWebViewHeaderType.fromUrl(lookBookLayerUrl),
                        url = lookBookLayerUrl
                    )
                )
            }

            else -> {
                showPipWebView(
                    ShoppingLiveViewerWebViewRequestInfo(
                        url = lookBookLayerUrl
                    )
                )
            }
        }
    }

    override fun onLiveInfoResult(
        value: ShoppingLiveViewerLiveInfoResult,
        isFirst: Boolean,
        from: String
    ) {
        Logger.debugLog(
            TAG,
            "$TAG > onUpdateLiveInfoResult > liveId:${getLiveId()} > from:$from > isFirst:$isFirst > liveStatusValue:${getCurrentStatus()} previousLiveStatus:${getLiveStatus()} > value:$value > ${getNeloLogString()}"
        )

        // A redirect ends handling here, so none of the view, player, polling or socket updates
        // below run for this result.
        if (startRedirectIfNeeds(value)) {
            return
        }

        updateBgImageVisible(shouldShowBgImage())
        updateLiveViews()
        updateStandByImage(value.standByImage)
        // Player setup comes before applyLiveInfo and the polling and socket updates, so those run
        // against a player already set up from this result.
        initLivePlayer(value)
        applyLiveInfo(value)
        getPollingManager().updateLiveInfo(value)
        getSocketManager().updateLiveStatus(value.status)
        // The page counts as playing only when a replay exists and the replay button is configured
        // to show.
        setPagePlaying(value.isReplayAvailable && ShoppingLiveViewerSdkUiConfigsManager.isReplayButtonShow())
        checkShowLiveFinishView(isFirst)

        // Loading and the player flag are cleared only for a status that is not finished; a
        // finished live keeps them as they are.
        if (getCurrentStatus()?.isLiveFinish.isNotTrue()) {
            setLoadingLive(false)
            setPlayerFlag(false)
        }

        // When the status is both blind and paused, the paused check runs last, so the final stop
        // event carries true.
        if (getCurrentStatus()?.isBlind == true) {
            updateStopPlayerEvent(false)
        }

        if (getCurrentStatus()?.isPaused == true) {
            updateStopPlayerEvent(true)
        }

        // The right layer category is set only from the first result and comes from the first
        // product, or an empty string when there are no products.
        if (isFirst) {
            val rightLayerCategoryName = value.shoppingProducts?.getOrNull(0)?.rightLayerCategoryName ?: ""
            updateRightLayerCategory(rightLayerCategoryName)
        }
    }

    fun getExtra(): LiveData<Int> = extra

    fun onReplyClicked(isFromHeadsUp: Boolean, areaPosition: IntArray) {
        // A blocked reply returns before the click is logged, so blocked taps produce no log
        // event.
        if (getLiveProducer().isReplyBlocked()) return

        // A tap from the heads-up popup has no on-screen area, so an empty position array is sent.
        if (isFromHeadsUp) {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                ShoppingLiveViewerNlogClickEvent.LIVE_VW_REACT_REPLY_POPUP,
                intArrayOf()
            )
        } else {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                ShoppingLiveViewerNlogClickEvent.LIVE_VW_REACT_REPLY_BT,
                areaPosition
            )
        }

        // The modal opens expanded when the producer is in expanded mode and half height
        // otherwise.
        showModalWebView(
            ShoppingLiveViewerModalWebViewRequestInfo(
                type = if (getLiveProducer().isExpandedMode()) ShoppingLiveViewerModalWebViewType.ExpandedViewType else ShoppingLiveViewerModalWebViewType.HalfViewType,
                headerType = ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType(),
                url = ShoppingLiveViewerUrl.getLiveRealtimeQnaUrl(getLiveId())
            )
        )

        setLiveSelected(false)
    }
}
