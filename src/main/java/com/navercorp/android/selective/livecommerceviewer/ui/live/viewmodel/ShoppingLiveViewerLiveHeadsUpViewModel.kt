/*
 * Decides which heads-up layers appear over a live page and publishes them one at a time through
 * headsUpLayerLiveData. Socket callbacks and data-store updates turn into ShoppingLiveHeadsUpLayer
 * values. Notice kinds are first checked against per-kind sets of exposed ids, so each id shows
 * once. Every candidate except the reward notice then passes through filterHeadsUpLayer, which
 * checks PiP mode, UI config and live status, and then offerHeadsUpLayer, which adds it to a FIFO
 * queue. dequeueHeadsUpLayerIfNeeded publishes the head only while no layer is marked as showing,
 * and the view must call updateCurrentHeadsUpLayerShowing(false) when a layer closes before the
 * next one can appear. Deselecting the page wipes the queue, the id sets and the once-only flags,
 * and clicks on promotion layers go through the agreement helper before a modal web view opens.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionsResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveSessionIoPromotionWinnerDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementFragmentStartType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveExternalProductSessionIoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveLiveBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerSocketGroupLiveCountResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerSocketGroupLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveReplyChatSocketResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParamsType
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoAlmostSoldOutProductResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoProductRefreshResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoRepresentProductResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoShareRebateResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerLiveExtraNoticeResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerRealTimeStatusResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerSessionIoNoticeResult
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.utils.UrlUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveHeadsUpLayer
import com.navercorp.android.selective.livecommerceviewer.ui.common.agreement.ShoppingLiveViewerAgreementHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveHeadsUpProducer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedList
import java.util.Queue

/**
 * 라이브 헤즈업 레이어 뷰모델
 * 헤즈업 레이어 관련 처리를 담당한다
 */
internal class ShoppingLiveViewerLiveHeadsUpViewModel(
    private val dataStore: IShoppingLiveViewerLiveHeadsUpProducer
) : ShoppingLiveViewerBaseViewModel(),
    ShoppingLiveViewerSocketListener,
    IShoppingLiveViewerLiveDataUpdateListener {

    /**
     * Narrows the base view model's data store to the heads-up producer type, so the notice,
     * promotion, status and PiP queries below can be made on it.
     */
    public override val fullDataStore: IShoppingLiveViewerLiveHeadsUpProducer
        get() = dataStore

    companion object {
        private val TAG: String = ShoppingLiveViewerLiveHeadsUpViewModel::class.java.simpleName
        /**
         * Used only as the 5000 ms wait in onWatchingRewardUpdated before the reward is re-checked
         * and shown.
         */
        const val autoHideDelayMs: Long = 5000L
    }

    /**
     * These lazies read the data store on first access and cache the result. The reference is
     * never read again, although the LiveData objects it points to keep updating.
     */
    private val viewerRequestInfoLazy = lazy { fullDataStore.requestInfo }
    private val liveIdLazy = lazy { viewerRequestInfo.liveId }
    private val isLandscapeLazy = lazy { fullDataStore.landscapeLive }
    private val isWriteChatModeLazy = lazy { fullDataStore.isWriteChatMode }
    private val isPageSelectedLazy = lazy { fullDataStore.pageSelectedLiveData }

    /**
     * Written only through setHeadsUpLayerValue with LiveData.setValue, so every write must happen
     * on the main thread.
     */
    private val _headsUpLayerLiveData = MutableLiveData<ShoppingLiveHeadsUpLayer>()
    val headsUpLayerLiveData: LiveData<ShoppingLiveHeadsUpLayer> = _headsUpLayerLiveData

    /**
     * Built on first use and needed only by the agreement API calls in createAgreementHelper.
     */
    private val repositoryLazy = lazy { ShoppingLiveViewerLiveRepository() }
    /**
     * Lazy so the helper's callbacks, which refer back to agreementHelper, can be created without
     * a circular-initialization problem.
     */
    private val agreementHelperLazy = lazy { createAgreementHelper() }

    // 헤즈업 레이어 Queue
    private val headsUpLayerQueue: Queue<ShoppingLiveHeadsUpLayer> = LinkedList()

    // 일회성 공지 노출 Id 셋
    private val exposedSingleUseLayerIds = HashSet<Long?>()

    // 유지보수 공지 노출 Id 셋
    private val exposedMaintenanceLayerIds = HashSet<Long?>()

    // 팝업 공지 노출 Id 셋
    private val exposedPopUpLayerIds = HashSet<Long?>()

    /**
     * Gate for the queue: true from the moment a layer is published until the view reports it
     * closed, and while true new layers wait in the queue.
     */
    private var isCurrentHeadsUpLayerShowing: Boolean = false

    // 직전 노출된 헤즈업 레이어
    private var lastHeadsUpLayer: ShoppingLiveHeadsUpLayer? = null

    // 헤즈업 노출이 보류된 경우 나중에 실행할 액션
    private var pendingAction: (() -> Unit)? = null

    // 프로모션 블라인드 헤즈업 이력이 있는지?
    private var isPromotionBlindShown = false

    // 앵콜 헤즈업 보여진 적이 있는가?
    private var isEncoreShown = false

    internal val viewerRequestInfo: ShoppingLiveViewerRequestInfo
        get() = this.viewerRequestInfoLazy.value

    private val liveId: Long
        get() = this.liveIdLazy.value

    val landscapeLiveData: LiveData<Boolean>
        get() = this.isLandscapeLazy.value

    val writeChatModeLiveData: LiveData<Boolean>
        get() = this.isWriteChatModeLazy.value

    val pageSelectedLiveData: LiveData<Boolean>
        get() = this.isPageSelectedLazy.value

    internal val repository: ShoppingLiveViewerLiveRepository
        get() = this.repositoryLazy.value

    val agreementHelper: ShoppingLiveViewerAgreementHelper
        get() = this.agreementHelperLazy.value

    /**
     * Subscribes this view model to the data store so the on* callbacks below receive updates from
     * the moment it exists.
     */
    init {
        this.registerDataUpdateListener()
    }

    /**
     * Pure pass-through to the base implementation. The overrides that use
     * super<ShoppingLiveViewerBaseViewModel> need that qualifier because Kotlin requires it when
     * more than one supertype supplies a default body.
     */
    override fun onLikeCountChanged(value: Long) {
        super.onLikeCountChanged(value)
    }

    override fun onLiveStatusChanged(value: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onLiveStatusChanged(value)
    }

    /**
     * Each live-info update re-runs the PromotionBlind and Encore checks, because those layers
     * depend on live info. Their own once-only flags stop repeats, while Adult is tried only on
     * the first update.
     */
    override fun onLiveInfoUpdated(value: ShoppingLiveViewerLiveInfoResult, isFirst: Boolean, from: String) {
        this.filterHeadsUpLayer(
            headsUpLayer = ShoppingLiveHeadsUpLayer.PromotionBlind
        )

        this.filterHeadsUpLayer(
            headsUpLayer = ShoppingLiveHeadsUpLayer.Encore
        )

        if (isFirst) {
            // 성인라이브 헤즈업은 최초 1회만 노출
            this.filterHeadsUpLayer(
                headsUpLayer = ShoppingLiveHeadsUpLayer.Adult
            )
        }
    }

    override fun onPlayingChanged(value: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onPlayingChanged(value)
    }

    override fun onVisibilityChanged(value: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onVisibilityChanged(value)
    }

    /**
     * Selecting the page offers the DailyData layer. Deselecting resets all dedupe and queue
     * state, so coming back to the same live can show the same notices again.
     */
    override fun onPageSelectedChanged(value: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(value)

        if (value) {
            this.showDailyDataLayer()
        }
        else {
            // Clearing the id sets means notices already seen count as new after the next
            // selection.
            this.exposedMaintenanceLayerIds.clear()
            this.exposedSingleUseLayerIds.clear()
            this.exposedPopUpLayerIds.clear()
            // Drops layers still waiting. The layer currently held in headsUpLayerLiveData is left
            // as it is.
            this.headsUpLayerQueue.clear()
            // Reset here because the close callback that would normally clear it may never arrive
            // once the page is gone.
            this.isCurrentHeadsUpLayerShowing = false
            this.lastHeadsUpLayer = null
            this.isPromotionBlindShown = false
            this.isEncoreShown = false
        }
    }

    override fun onGroupLiveInfoReceived(result: ShoppingLiveViewerSocketGroupLiveInfoResult) {
        super.onGroupLiveInfoReceived(result)
    }

    override fun onGroupLiveCountReceived(result: ShoppingLiveViewerSocketGroupLiveCountResult) {
        super.onGroupLiveCountReceived(result)
    }

    override fun onChatListReceived(result: ShoppingLiveViewerLiveChatListResult?) {
        super.onChatListReceived(result)
    }

    override fun onBroadcastInfoReceived(result: ShoppingLiveSessionIoBroadcastResult) {
        super.onBroadcastInfoReceived(result)
    }

    override fun onRepresentProductReceived(result: ShoppingLiveSessionIoRepresentProductResult) {
        super.onRepresentProductReceived(result)
    }

    override fun onExternalProductsReceived(result: ShoppingLiveExternalProductSessionIoResult) {
        super.onExternalProductsReceived(result)
    }

    override fun onLiveBannerReceived(result: ShoppingLiveLiveBannerResult?) {
        super.onLiveBannerReceived(result)
    }

    override fun onPlaybackReceived(result: ShoppingLiveVideoPlayBackResult?) {
        super.onPlaybackReceived(result)
    }

    override fun onViewCountChanged(value: Long) {
        super.onViewCountChanged(value)
    }

    override fun onViewerNoticeReceived(result: ShoppingLiveViewerSessionIoNoticeResult?) {
        super.onViewerNoticeReceived(result)
    }

    override fun onViewerNoticeCleared(result: ShoppingLiveViewerSessionIoNoticeResult?) {
        super.onViewerNoticeCleared(result)
    }

    override fun onRealTimeStatusReceived(result: ShoppingLiveViewerRealTimeStatusResult) {
        super.onRealTimeStatusReceived(result)
    }

    override fun onLiveEnded() {
        super.onLiveEnded()
    }

    override fun onRefresh() {
        super<ShoppingLiveViewerBaseViewModel>.onRefresh()
    }

    /**
     * Only the false transition matters here: it runs the dequeue that was deferred in
     * dequeueHeadsUpLayerIfNeeded, then clears it so it runs at most once.
     */
    override fun onVideoChanged(value: Boolean) {
        if (!value) {
            this.pendingAction?.invoke()
            this.pendingAction = null
        }
    }

    /**
     * Handles notices delivered in extra results rather than by socket. recentNotice is a map
     * keyed by notice kind, and a result without one is ignored.
     */
    override fun onExtraResultUpdated(
        value: ShoppingLiveExtraResult,
        requestParams: ShoppingLiveExtraRequestParams,
        isPollingMode: Boolean?,
        pollingModeStartTime: Long?
    ) {
        val recentNotice = value.recentNotice ?: return

        when (requestParams.type) {
            // Default fetches are ignored in PiP mode. filterHeadsUpLayer would drop the layers
            // anyway, but returning here also keeps their ids out of the exposed sets.
            ShoppingLiveExtraRequestParamsType.DEFAULT -> {
                if (this.fullDataStore.isPipMode()) return
            }
            ShoppingLiveExtraRequestParamsType.POLLING -> {
                // Polling results count only while polling mode is explicitly true, and a null
                // flag is treated as off.
                if (isPollingMode != true) return
            }
            else -> {
                // 기타 타입은 처리하지 않는다.
                return
            }
        }

        // This order sets queue order when several kinds arrive together: maintenance first, then
        // layer notice, then single-use notice.
        this.showMaintenanceNotice(recentNotice)

        this.showLayerNotice(recentNotice)

        this.showPollingSingleUseNotice(recentNotice, isPollingMode == true, pollingModeStartTime)
    }

    /**
     * The id is recorded before the layer is filtered, so a notice dropped for PiP or status
     * reasons is still treated as exposed and will not come back later.
     */
    override fun onNoticeCreated(id: Long?, message: String?) {
        // [소켓] 일회성 공지는 Id별 최초 1회만 노출

        if (this.isNoticeExposed(id, this.exposedSingleUseLayerIds)) return

        this.addExposedSingleUseId(id)

        // viewModelScope dispatches on the main thread, which the LiveData write further down the
        // chain needs.
        this.viewModelScope.launch {
            this@ShoppingLiveViewerLiveHeadsUpViewModel.filterHeadsUpLayer(ShoppingLiveHeadsUpLayer.Notice(
                imageUrl = this@ShoppingLiveViewerLiveHeadsUpViewModel.fullDataStore.liveInfoData.value?.profileUrl,
                message = message
            ))
        }
    }

    /**
     * Socket popup notices use the same id set as the polling LAYER entry, so one id shows once
     * across both sources.
     */
    override fun onNoticeUpdated(id: Long?, message: String?) {
        // [소켓] 팝업 공지는 Id별 최초 1회만 노출

        if (this.isNoticeExposed(id, this.exposedPopUpLayerIds)) return

        this.addExposedPopUpId(id)

        this.viewModelScope.launch {
            this@ShoppingLiveViewerLiveHeadsUpViewModel.filterHeadsUpLayer(ShoppingLiveHeadsUpLayer.Notice(
                imageUrl = this@ShoppingLiveViewerLiveHeadsUpViewModel.fullDataStore.liveInfoData.value?.profileUrl,
                message = message
            ))
        }
    }

    /**
     * Despite the callback's name, this path shows a MaintenanceNotice and dedupes it against the
     * polling MAINTENANCE ids.
     */
    override fun onNoticeRemoved(id: Long?, message: String?) {
        // [소켓] 유지보수 공지는 Id별 최초 1회만 노출

        if (this.isNoticeExposed(id, this.exposedMaintenanceLayerIds)) return

        this.addExposedMaintenanceId(id)

        this.viewModelScope.launch {
            this@ShoppingLiveViewerLiveHeadsUpViewModel.filterHeadsUpLayer(ShoppingLiveHeadsUpLayer.MaintenanceNotice(
                id = id,
                message = message
            ))
        }
    }

    /**
     * Reply chats have no id dedupe. filterHeadsUpLayer passes only replies whose commentIdNo
     * matches the current user id.
     */
    override fun onReplyChatReceived(replyChat: ShoppingLiveReplyChatSocketResult) {
        this.viewModelScope.launch {
            this@ShoppingLiveViewerLiveHeadsUpViewModel.filterHeadsUpLayer(ShoppingLiveHeadsUpLayer.Chat(replyChat))
        }
    }

    /**
     * Hands this view model to the result object, which decides what to show.
     */
    override fun onPromotionWinnerReceived(promotionResult: ShoppingLiveSessionIoPromotionWinnerDataResult) {
        this.viewModelScope.launch {
            promotionResult.updateSocketPromotionWinner(this@ShoppingLiveViewerLiveHeadsUpViewModel)
        }
    }

    override fun onPromotionReceived(promotion: ShoppingLivePromotionDataResult?) {
        this.viewModelScope.launch {
            // A null promotion is dropped inside the coroutine, before anything else is done.
            promotion ?: return@launch

            promotion.updateSocketPromotion(this@ShoppingLiveViewerLiveHeadsUpViewModel)
        }
    }

    override fun onPromotionsUpdated(result: ShoppingLivePromotionsResult) {
        super.onPromotionsUpdated(result)
    }

    override fun onShareRebateReceived(notice: ShoppingLiveSessionIoShareRebateResult) {
        this.viewModelScope.launch {
            this@ShoppingLiveViewerLiveHeadsUpViewModel.filterHeadsUpLayer(ShoppingLiveHeadsUpLayer.RebateNotice(notice))
        }
    }

    /**
     * Waits 5000 ms, then shows the reward only if watchingRewardFlow is still true. The result is
     * written straight to the LiveData, bypassing the PiP/config filter, the queue and the showing
     * flag, so it replaces whatever layer is currently published.
     */
    override fun onWatchingRewardUpdated(value: String) {
        this.viewModelScope.launch {
            delay(autoHideDelayMs)

            // 시청 보상이 아직 유효한지 확인
            if (!this@ShoppingLiveViewerLiveHeadsUpViewModel.fullDataStore.watchingRewardFlow.value) return@launch

            this@ShoppingLiveViewerLiveHeadsUpViewModel.setHeadsUpLayerValue(ShoppingLiveHeadsUpLayer.RewardNotice(value))
        }
    }

    /**
     * Only the almost-sold-out part of a product refresh produces a layer, and an event without it
     * is ignored.
     */
    override fun onProductRefreshed(event: ShoppingLiveSessionIoProductRefreshResult) {
        this.viewModelScope.launch {
            val almostSoldOutProduct = event.almostSoldOutProduct ?: return@launch
            this@ShoppingLiveViewerLiveHeadsUpViewModel.showOutOfStockLayer(almostSoldOutProduct)
        }
    }

    /**
     * 유지보수 공지 레이어 Id 저장
     */
    private fun addExposedMaintenanceId(id: Long?) {
        this.exposedMaintenanceLayerIds.add(id)
    }

    /**
     * 유지보수 공지 헤드업 레이어 출력
     */
    private fun showMaintenanceNotice(response: Map<String, ShoppingLiveViewerLiveExtraNoticeResult>) {
        // 유지보수 공지가 이전에 이미 노출되었다면 노출 무시
        val result = response["MAINTENANCE"] ?: return

        // Shares its id set with onNoticeRemoved, so the polling and socket routes together show
        // each maintenance id once.
        if (this.isNoticeExposed(result.id, this.exposedMaintenanceLayerIds)) return

        this.addExposedMaintenanceId(result.id)

        this.filterHeadsUpLayer(ShoppingLiveHeadsUpLayer.MaintenanceNotice(
            id = response["MAINTENANCE"]?.id,
            message = response["MAINTENANCE"]?.message
        ))
    }

    /**
     * 폴링 모드 - [일회] 라이브 내 공지 헤드업 레이어 출력
     */
    private fun showPollingSingleUseNotice(
        response: Map<String, ShoppingLiveViewerLiveExtraNoticeResult>,
        pollingMode: Boolean,
        pollingStartTime: Long?
    ) {
        // Acts only when polling mode is on and a start time is known, so the notice's age can be
        // judged.
        if (pollingMode && pollingStartTime != null) {
            val result = response["SINGLE_USE"] ?: return

            // isPastNoticeOnPollingMode yields a nullable Boolean, and both null and true skip the
            // notice. A notice shows only when it is confirmed to be newer than the polling start.
            if (isNullOrTrue(result.isPastNoticeOnPollingMode(pollingStartTime))) return

            // [일회] 라이브 내 공지가 이전에 이미 노출되었다면 노출 무시
            if (this.isNoticeExposed(result.id, this.exposedSingleUseLayerIds)) return

            this.addExposedSingleUseId(result.id)

            this.filterHeadsUpLayer(ShoppingLiveHeadsUpLayer.Notice(
                imageUrl = this.fullDataStore.liveInfoData.value?.profileUrl,
                message = result.message
            ))
        }
    }

    /**
     * 레이어 공지 헤드업 레이어 출력
     */
    private fun showLayerNotice(response: Map<String, ShoppingLiveViewerLiveExtraNoticeResult>) {
        // 레이어 공지가 이전에 이미 노출되었다면 노출 무시
        val result = response["LAYER"] ?: return

        if (this.isNoticeExposed(result.id, this.exposedPopUpLayerIds)) return

        this.addExposedPopUpId(result.id)

        this.filterHeadsUpLayer(ShoppingLiveHeadsUpLayer.Notice(
            imageUrl = this.fullDataStore.liveInfoData.value?.profileUrl,
            message = result.message
        ))
    }

    /**
     * 공지가 보인적 있는지?
     */
    private fun isNoticeExposed(newNoticeId: Long?, exposedNoticeIdSet: HashSet<Long?>): Boolean {
        // HashSet.contains accepts null, so a null id counts as exposed once any null id has been
        // added.
        return exposedNoticeIdSet.contains(element = newNoticeId)
    }

    /**
     * 일회성 노출 레이어 Id 저장
     */
    private fun addExposedSingleUseId(id: Long?) {
        this.exposedSingleUseLayerIds.add(id)
    }

    /**
     * 팝업 노출 레이어 Id 저장
     */
    private fun addExposedPopUpId(id: Long?) {
        this.exposedPopUpLayerIds.add(id)
    }

    /**
     * 프로모션 시작 헤즈업 레이어 클릭
     */
    fun onPromotionStartClicked(headsUpLayer: ShoppingLiveHeadsUpLayer.PromotionStart) {
        // The click is logged before the agreement check, so it is recorded even if the link never
        // opens.
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(ShoppingLiveViewerNlogClickEvent.LIVE_EVT_NEW_EVENT_NOTI)

        this.checkAgreementThenOpen(url = headsUpLayer.link)
    }

    /**
     * 프로모션 미당첨 헤즈업 레이어 클릭
     */
    fun onPromotionNotWinnerClicked(headsUpLayer: ShoppingLiveHeadsUpLayer.PromotionIsNotWinner) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(ShoppingLiveViewerNlogClickEvent.LIVE_EVT_WINN_NCK_NOTI)

        this.checkAgreementThenOpen(url = headsUpLayer.link)
    }

    /**
     * 약관동의 체크 후 약관미동의인 경우 약관동의화면을, 동의인경우 modalWebView를 노출시킨다.
     */
    private fun checkAgreementThenOpen(url: String) {
        // The helper picks one of two lambdas. linkedAction opens the link right away without a
        // header and skips it while a modal is already showing. linkedActionAfterAgreement opens
        // it after 500 ms without that modal check.
        this.agreementHelper.checkAgreement(
            startType = ShoppingLiveViewerAgreementFragmentStartType.PROMOTION,
            linkedAction = {
                this.openLinkIfAllowed(
                    encodedUrlString = url,
                    headerType = ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType()
                )
            },
            linkedActionAfterAgreement = {
                this.openLinkWithDelay(encodedUrlString = url)
            },
            tag = TAG
        )
    }

    /**
     * Adapts the helper to this view model: agreement API calls run through requestApiWithFlow in
     * pageSelectedScope, and each outcome is sent back to the helper's matching callback with the
     * same tag.
     */
    private fun createAgreementHelper(): ShoppingLiveViewerAgreementHelper {
        return ShoppingLiveViewerAgreementHelper(
            viewModel = object : ShoppingLiveViewerAgreementHelper.IShoppingLiveViewerAgreementHelperViewModel {
                override fun requestAgreementIsAccepted(tag: String) {
                    this@ShoppingLiveViewerLiveHeadsUpViewModel.pageSelectedScope.requestApiWithFlow(
                        action = {
                            this@ShoppingLiveViewerLiveHeadsUpViewModel.repository.requestAgreementIsAccepted()
                        },
                        onSuccess = {
                            this@ShoppingLiveViewerLiveHeadsUpViewModel.agreementHelper.onAgreementIsAcceptedSuccess(tag, it)
                        },
                        onFailure = {
                            this@ShoppingLiveViewerLiveHeadsUpViewModel.agreementHelper.onAgreementIsAcceptedFailure(tag, it)
                        },
                        onCancel = {
                            this@ShoppingLiveViewerLiveHeadsUpViewModel.agreementHelper.onAgreementIsAcceptedCanceled(tag, it)
                        }
                    )
                }

                override val requestInfo: ShoppingLiveViewerRequestInfo
                    get() = this@ShoppingLiveViewerLiveHeadsUpViewModel.viewerRequestInfo

                override fun showModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                    this@ShoppingLiveViewerLiveHeadsUpViewModel.updateShowModalWebView(value)
                }

                override fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo) {
                    this@ShoppingLiveViewerLiveHeadsUpViewModel.updateShowSnackBar(value)
                }

                // actionAfterAgreement is forwarded to the helper on success and on failure, but
                // not on cancel.
                override fun requestNoneNaverAuthTypeAgreementUpdate(tag: String, types: Array<String>, actionAfterAgreement: (() -> Unit)?) {
                    this@ShoppingLiveViewerLiveHeadsUpViewModel.pageSelectedScope.requestApiWithFlow(
                        action = {
                            this@ShoppingLiveViewerLiveHeadsUpViewModel.repository.requestNoneNaverAuthTypeAgreementUpdate(types)
                        },
                        onSuccess = {
                            this@ShoppingLiveViewerLiveHeadsUpViewModel.agreementHelper.onNoneNaverAuthTypeAgreementSuccess(
                                tag, types, actionAfterAgreement
                            )
                        },
                        onFailure = {
                            this@ShoppingLiveViewerLiveHeadsUpViewModel.agreementHelper.onNoneNaverAuthTypeAgreementFailure(
                                tag, types, actionAfterAgreement, it
                            )
                        },
                        onCancel = {
                            this@ShoppingLiveViewerLiveHeadsUpViewModel.agreementHelper.onNoneNaverAuthTypeAgreementCanceled(
                                tag, types, it
                            )
                        }
                    )
                }

                // Evaluated on every access, so the helper sees the current expanded state instead
                // of a cached one.
                override val isExpandedView: Boolean
                    get() = this@ShoppingLiveViewerLiveHeadsUpViewModel.fullDataStore.isExpandedView()

                override fun requestLogin() {
                    this@ShoppingLiveViewerLiveHeadsUpViewModel.startLoginIfNeeded()
                }
            }
        )
    }

    /**
     * [활성식 데이터 헤즈업] 페이지 선택 시 노출
     */
    private fun showDailyDataLayer() {
        // When isFlagEnabled is true the DailyData layer is not offered on page selection.
        if (ShoppingLiveViewerPreferenceManager.isFlagEnabled()) {
            return
        }

        this.filterHeadsUpLayer(ShoppingLiveHeadsUpLayer.DailyData)
    }

    /**
     * [품절임박] 임박 일때 노출
     */
    private fun showOutOfStockLayer(event: ShoppingLiveSessionIoAlmostSoldOutProductResult) {
        // Out-of-stock layers are suppressed whenever the external-product exposure config is on.
        if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) return

        this.filterHeadsUpLayer(ShoppingLiveHeadsUpLayer.OutOfStock(
            productName = event.name,
            imageUrl = event.image
        ))
    }

    /**
     * Central gate in front of the queue. It checks PiP mode, then the UI config hide rule, then a
     * type-specific rule, and only then enqueues. A null status skips the Notice, OutOfStock and
     * reply-chat status checks, while PromotionStart, PromotionIsNotWinner and Encore run their
     * status through isNotTrue.
     */
    internal fun filterHeadsUpLayer(headsUpLayer: ShoppingLiveHeadsUpLayer) {
        if (this.fullDataStore.isPipMode()) return

        if (ShoppingLiveViewerSdkUiConfigsManager.isHideHeadsUpLayer(headsUpLayer)) return

        val liveStatus = this.fullDataStore.statusData.value

        when (headsUpLayer) {
            is ShoppingLiveHeadsUpLayer.Notice -> {
                if (liveStatus != null && !liveStatus.isNoticeHeadsUpLayerVisible()) return

                // Marks the notice as shown in the store once it has passed the filter, before it
                // is queued or actually displayed.
                this.fullDataStore.markNoticeShown()
            }
            // [상품품절임박] 설정값에 따른 노출
            is ShoppingLiveHeadsUpLayer.OutOfStock -> {
                if (liveStatus != null && !liveStatus.isOutOfStockSoonVisible()) return
            }
            is ShoppingLiveHeadsUpLayer.PromotionStart -> {
                if (isNotTrue(liveStatus?.isLiveOnAir())) return
            }
            is ShoppingLiveHeadsUpLayer.Chat -> {
                // Example: userId "u1" and commentIdNo "u1" passes. A blank userId, an empty
                // commentIdNo or "u2" returns here, so users only see replies whose commentIdNo
                // equals their own id.
                val userId = fullDataStore.userResultLiveData.value?.userId

                when {
                    liveStatus != null && !liveStatus.isReplyChatVisible() -> return

                    userId.isNullOrBlank() -> return

                    headsUpLayer.replyChat.commentIdNo.isNullOrEmpty() -> return
                    userId != headsUpLayer.replyChat.commentIdNo -> return
                }
            }
            is ShoppingLiveHeadsUpLayer.PromotionBlind -> {
                // A null visibility setting does not block. Only an explicit false drops the
                // layer.
                val isPromotionBlindVisible = this.fullDataStore.liveInfoData.value?.status?.isPromotionBlindHeadsUpVisible()

                if (isPromotionBlindVisible != null && !isPromotionBlindVisible) return

                // 블라인드 라이브가 아니면 노출 안함
                if (this.fullDataStore.liveInfoData.value?.isLiveBlind == false) {
                    this.isPromotionBlindShown = false
                    return
                }

                // 프로모션이 없으면 무시
                if (isNotTrue(this.fullDataStore.promotionsData.value?.hasPromotion())) return

                // Checked last, so the flag is set only when every earlier condition has passed.
                if (this.isPromotionBlindShown) return
                this.isPromotionBlindShown = true
            }
            is ShoppingLiveHeadsUpLayer.PromotionIsNotWinner -> {
                if (isNotTrue(liveStatus?.isPromotionIsNotWinnerHeadsUpLayerVisible())) return
            }
            is ShoppingLiveHeadsUpLayer.Adult -> {
                // 성인 라이브가 아니면 노출 안함
                if (isNotTrue(this.fullDataStore.liveInfoData.value?.isAdultLive())) return
            }
            is ShoppingLiveHeadsUpLayer.Encore -> {
                // The flag is set only after all three checks pass, so a rejected attempt can
                // still succeed on a later live-info update.
                if (this.isEncoreShown) return

                val isEncore = this.fullDataStore.liveInfoData.value?.isEncore() // 앵콜 라이브인지

                // 앵콜 라이브가 아니면 노출 안함
                if (isNotTrue(isEncore)) return

                // 앵콜 라이브 노출 설정값이 켜져있지 않으면 노출 안함
                if (isNotTrue(liveStatus?.isEncoreHeadsUpVisible())) return

                this.isEncoreShown = true
            }
            else -> {
            }
        }

        this.offerHeadsUpLayer(headsUpLayer)
    }

    private fun offerHeadsUpLayer(headsUpLayer: ShoppingLiveHeadsUpLayer) {
        Logger.debugLog(TAG, "ShoppingLiveViewerLiveHeadsUpViewModel > enqueueHeadsUpLayer > liveId=$liveId, headsUpLayer=${headsUpLayer::class.java.simpleName}, lastHeadsUpLayer=${lastHeadsUpLayer?.javaClass?.simpleName}, exposedSingleUseLayerIdSet = $exposedSingleUseLayerIds, exposedMaintenanceLayerIdSet = $exposedMaintenanceLayerIds, exposedPopUpLayerIdSet = $exposedPopUpLayerIds")
        // Enqueue first, then try to show, so a layer arriving while another is showing waits its
        // turn.
        this.headsUpLayerQueue.offer(headsUpLayer)
        this.dequeueHeadsUpLayerIfNeeded()
    }

    /**
     * The show step is wrapped in a lambda so it can either run now or be stored in pendingAction.
     */
    private fun dequeueHeadsUpLayerIfNeeded() {
        val action: () -> Unit = {
            val isShowNextHeadsUpLayerAvailable = !this.isCurrentHeadsUpLayerShowing && this.headsUpLayerQueue.size > 0

            if (isShowNextHeadsUpLayerAvailable) {
                val headsUpLayer = this.headsUpLayerQueue.peek()

                // The flag is raised before the value is published, so a re-entrant dequeue
                // triggered by the publish finds a layer showing and does nothing. Passing true
                // only sets the flag.
                this.updateCurrentHeadsUpLayerShowing(true)
                Logger.debugLog(TAG, "ShoppingLiveViewerLiveHeadsUpViewModel > dequeueHeadsUpLayerIfNeeded > liveId=$liveId, headsUpLayer=${headsUpLayer::class.java.simpleName}, isShowNextHeadsUpLayerAvailable=$isShowNextHeadsUpLayerAvailable, exposedSingleUseLayerIdSet = $exposedSingleUseLayerIds, exposedMaintenanceLayerIdSet = $exposedMaintenanceLayerIds, exposedPopUpLayerIdSet = $exposedPopUpLayerIds")

                this.lastHeadsUpLayer = headsUpLayer
                // peek and poll return the same head element, and no other code changes the queue
                // in between.
                this.headsUpLayerQueue.poll()?.let {
                    this.setHeadsUpLayerValue(it)
                }
            }
        }

        // Runs immediately if the swipe guide has been shown or the store reports active.
        // Otherwise it waits for onVideoChanged(false), replacing any earlier deferred action.
        if (ShoppingLiveViewerPreferenceManager.isSwipeGuideShown() || this.fullDataStore.isActive()) {
            action()
        }
        else {
            this.pendingAction = action
        }
    }

    /**
     * The 500 ms wait adds to the 200 ms inside openHeadsUpLink, so the modal opens at least 700
     * ms after agreement.
     */
    private fun openLinkWithDelay(encodedUrlString: String) {
        this.viewModelScope.launch {
            delay(500)

            this@ShoppingLiveViewerLiveHeadsUpViewModel.openHeadsUpLink(
                headsUpLayerLinkUrlString = encodedUrlString,
                type = ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType()
            )
        }
    }

    private fun openLinkIfAllowed(
        encodedUrlString: String,
        headerType: ShoppingLiveViewerModalWebViewHeaderType = ShoppingLiveViewerModalWebViewHeaderType.create()
    ) {
        // Does nothing while another modal is showing, so two modals are never stacked from this
        // path.
        if (this.fullDataStore.isModalShowing()) return

        this.openHeadsUpLink(
            headsUpLayerLinkUrlString = encodedUrlString,
            type = headerType
        )
    }

    private fun setHeadsUpLayerValue(value: ShoppingLiveHeadsUpLayer) {
        this._headsUpLayerLiveData.value = value
    }

    /**
     * Called by the view: true when a layer is shown, false when it closes. Only false triggers
     * the next dequeue, and that dequeue runs in a coroutine on viewModelScope.
     */
    fun updateCurrentHeadsUpLayerShowing(isShowing: Boolean) {
        this.isCurrentHeadsUpLayerShowing = isShowing

        this.viewModelScope.launch {
            // 현재 헤즈업 레이어가 닫히면 다음 레이어를 노출
            if (!isShowing) {
                this@ShoppingLiveViewerLiveHeadsUpViewModel.dequeueHeadsUpLayerIfNeeded()
            }
        }
    }

    /**
     * 사용자가 헤즈업 레이어를 클릭했을 때 link url 을 열기
     */
    fun openHeadsUpLink(
        headsUpLayerLinkUrlString: String?,
        type: ShoppingLiveViewerModalWebViewHeaderType = ShoppingLiveViewerModalWebViewHeaderType.create()
    ) {
        // A missing link is logged and ignored, so layers without URLs can be clicked safely.
        if (headsUpLayerLinkUrlString.isNullOrEmpty()) {
            Logger.debugLog(TAG, "$TAG > liveId=${this.liveId} > onClickHeadsUpLayerLink() url isNullOrEmpty")
            return
        }

        // The link is first resolved through ShoppingLiveViewerUrl. findFirstUrlBySpace then picks
        // a URL from the resolved string, and a null result stops the open.
        val urlString = headsUpLayerLinkUrlString.let { ShoppingLiveViewerUrl.instance.resolveUrl(it) }
        val validUrl = UrlUtils.findFirstUrlBySpace(urlString)

        Logger.debugLog(TAG, "$TAG > onClickHeadsUpLayerLink() : liveId=$liveId, url=$urlString, validUrl=$validUrl")

        if (validUrl == null)
            return

        // Waits 200 ms, then chooses the expanded or half modal from the expanded state at that
        // moment rather than at click time.
        this.viewModelScope.launch {
            delay(200)

            val modalWebViewType = if (fullDataStore.isExpandedView()) {
                ShoppingLiveViewerModalWebViewType.ExpandedViewType
            }
            else {
                ShoppingLiveViewerModalWebViewType.HalfViewType
            }

            this@ShoppingLiveViewerLiveHeadsUpViewModel.updateShowModalWebView(
                ShoppingLiveViewerModalWebViewRequestInfo(
                    viewType = modalWebViewType,
                    headerType = type,
                    url = validUrl
                )
            )
        }
    }
}
