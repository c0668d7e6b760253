/*
 * Builds and runs the rolling banner shown over a live broadcast page. One large combine watches
 * live info, status, screen state and the readiness flows of several helper objects. Each time any
 * of them changes, it rebuilds a banner list in a fixed order, but only once every API-backed
 * input has settled and the screen allows banners. Helpers are created through anonymous listener
 * objects that send their web view, toast and banner requests back into this view model. Clicks
 * and exposures on the current banner are dispatched by banner type, and page deselection or
 * closing the benefit web view resets or re-requests helper data.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.IShoppingLiveViewerInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveLoungeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCustomBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerSocketGroupLiveCountResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerSocketGroupLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.liveDataToStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.catchError
import com.navercorp.android.selective.livecommerceviewer.tools.extension.collectLatestNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toSharedFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.transformWithOld
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerLivePollingType
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.IShoppingLiveViewerCustomBannerViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.IShoppingLiveViewerRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.ShoppingLiveViewerBrandDayViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.ShoppingLiveViewerCardBenefitViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.ShoppingLiveViewerCustomBannerViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.ShoppingLiveViewerLoungeViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.ShoppingLiveViewerOpenBannerFromWebViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.ShoppingLiveViewerRollingBannerAutoFoldViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveRollingBannerProducer
import com.navercorp.android.selective.livecommerceviewer.ui.live.ShoppingLiveViewerGroupLiveViewModelHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * Receives live info, socket and polling callbacks through the implemented listener interfaces.
 * Exposes banner state and one-shot animation events through the rolling-banner interface. All of
 * its inputs are read from the single producer passed in.
 */
internal class ShoppingLiveViewerLiveRollingBannerViewModel(
    private val dataStore: IShoppingLiveViewerLiveRollingBannerProducer
) :
    ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener,
    ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener,
    IShoppingLiveViewerRollingBannerViewModel {

    /**
     * Exposes the constructor's producer under the interface's name, so code written against the
     * interface reads the same store this class does.
     */
    override val fullDataStore: IShoppingLiveViewerLiveRollingBannerProducer
        get() = dataStore


    companion object {
        /**
         * Used both for log lines and as the name handed to the card benefit, lounge and
         * web-opening helpers.
         */
        private val TAG: String = ShoppingLiveViewerLiveRollingBannerViewModel::class.java.simpleName
    }

    /**
     * Position of the shown banner in currentBannerTypes. It is recomputed on each rebuild in
     * makeRollingBannerInfo, read by setAreaPosition to pick the clicked banner, and reset to 0 on
     * page deselection.
     */
    override var currentIndex: Int = 0

    /**
     * Set only by openBenefitWeb, so onWebViewVisibilityChanged refreshes banner data after the
     * benefit web view closes and not after other web views close.
     */
    private var isBenefitWebOpened = false

    /**
     * Last built banner list; null until the first build after page selection. It is passed as the
     * old list to the auto-fold helper and getCurrentIndex before being replaced, and the
     * benefit-tab checks in the click handlers inspect it.
     */
    var currentBannerTypes: List<ShoppingLiveViewerRollingBannerType>? = null

    /**
     * Created on first use. The custom banner, lounge, card benefit and group live paths all reach
     * the network through this one instance.
     */
    private val repository: ShoppingLiveViewerLiveRepository by lazy { ShoppingLiveViewerLiveRepository() }

    /**
     * Lazy, but the custom banner and lounge listeners read it while bannerInfo is being
     * initialized. So in practice it is taken from the producer during construction.
     */
    override val requestInfo: ShoppingLiveViewerRequestInfo by lazy { dataStore.requestInfo }
    /**
     * Broadcast id used for the custom banner, lounge and card benefit requests, the benefit URL
     * and log lines.
     */
    private val liveId: Long by lazy { requestInfo.liveId }

    //커스텀배너
    private val customBannerHelper by lazy { makeCustomBannerHelper() }

    //브랜드데이 베너
    private val brandDayHelper by lazy { makeBrandDayHelper() }

    //라운지
    private val loungeHelper by lazy { makeLoungeHelper() }

    //현금적립 베너
    private val cardBenefitHelper by lazy { makeCardBenefitHelper() }

    //웹뷰에서 베너오픈
    internal val openBannerFromWebHelper by lazy { makeOpenBannerFromWebHelper() }

    //그룹라이브배너
    private val groupLiveHelper by lazy { makeGroupLiveHelper() }

    //자동접기
    private val autoFoldHelper by lazy { makeAutoFoldHelper() }

    private val isBannerEventReceived = MutableStateFlow(false)

    /**
     * Page-selected flag from the producer. Its flow is a bannerInfo combine input, and it also
     * feeds the custom banner helper's visibility.
     */
    private val isPageSelected by lazy { dataStore.pageSelectedLiveData }
    private val liveInfoResult by lazy { dataStore.liveInfoData }
    private val liveExtraResult by lazy { dataStore.extraResultData }

    /**
     * Lounge register dialog requests from the lounge helper, passed through for the view to
     * collect.
     */
    val showLoungeRegisterDialog: SharedFlow<ShoppingLiveLoungeResult> by lazy { loungeHelper.loungeRegisterDialogRequestResults }
    private val loungeResult by lazy { loungeHelper.loungeState }
    /**
     * The lounge helper's isLoungeRegisterDialogVisible flow. makeRollingBannerInfo requires its
     * value to be true before it builds any list.
     */
    private val isLoungeApiFinished by lazy { loungeHelper.isLoungeRegisterDialogVisible }
    private val cardBenefitResult by lazy { cardBenefitHelper.benefitResultFlow }
    /**
     * The card benefit helper's loadingFlow; its value must be true for makeRollingBannerInfo to
     * build a list.
     */
    private val isCardBenefitApiFinished by lazy { cardBenefitHelper.loadingFlow }
    /**
     * Group live helper's readiness flag, also required to be true by makeRollingBannerInfo.
     */
    private val isGroupLiveApiAllFinished by lazy { groupLiveHelper.isGroupLiveApiAllFinished }

    /**
     * Written through setFoldedVisible. Because foldState is a bannerInfo combine input, folding
     * or unfolding reruns makeRollingBannerInfo.
     */
    private val bannerFolded = MutableStateFlow(false)
    override val foldState: StateFlow<Boolean> = bannerFolded

    /**
     * These one-shot animation events are plain MutableSharedFlows with no replay or buffer, so an
     * emit while nothing collects is dropped rather than queued. Each one is exposed under one or
     * two interface names.
     */
    private val startUnfoldedBannerGoneAnim = MutableSharedFlow<Unit>()
    override val unfoldedBannerGoneAnimEvent: SharedFlow<Unit> = startUnfoldedBannerGoneAnim

    private val startFoldedBannerGoneAnim = MutableSharedFlow<Unit>()
    override val foldedBannerGoneAnimEvent: SharedFlow<Unit> = startFoldedBannerGoneAnim
    override val swipeEvents: SharedFlow<Unit> = startFoldedBannerGoneAnim

    private val startUnfoldedBannerVisibleAnim = MutableSharedFlow<Unit>()
    override val hideBannerRootAnimEvent: SharedFlow<Unit> = startUnfoldedBannerVisibleAnim
    override val bannerClickEvents: SharedFlow<Unit> = startUnfoldedBannerVisibleAnim

    private val startFoldedBannerVisibleAnim = MutableSharedFlow<Unit>()
    override val showBannerRootAnimEvent: SharedFlow<Unit> = startFoldedBannerVisibleAnim
    override val autoRollEvents: SharedFlow<Unit> = startFoldedBannerVisibleAnim

    /**
     * Emitted by updateBannerList.
     */
    private val refreshEvent = MutableSharedFlow<Unit>()
    override val refreshEvents: SharedFlow<Unit> = refreshEvent

    // 베너 보여주는 아이템 타입
    private val bannerItemInfo = MutableSharedFlow<ShoppingLiveViewerRollingBannerType>()
    /**
     * Receives single banner types pushed by setCurrentBannerType, which the custom banner and
     * group live helpers call.
     */
    override val bannerTypes: SharedFlow<ShoppingLiveViewerRollingBannerType> = bannerItemInfo

    /**
     * Drives enterBannerRootEvent. It becomes true after showBanner and false again on page
     * deselection.
     */
    internal val isBannerVisible = MutableStateFlow(false)

    /**
     * Null until live info arrives, and whenever live info is null. makeRollingBannerInfo reads
     * null as not yet loaded.
     */
    private val isPlusLiveBeforeBenefitVisible: StateFlow<Boolean?> =
        liveInfoResult.asFlow().map { it?.isPlusLiveBenefitVisible }.toStateFlow(viewModelScope, null)

    /**
     * Same null-means-not-loaded rule, applied to the brand day flag.
     */
    private val isLiveBrandDayBannerVisible: StateFlow<Boolean?> =
        liveInfoResult.asFlow().map { it?.isLiveBrandDayBannerVisible }.toStateFlow(viewModelScope, null)

    /**
     * Not part of the readiness check, so it is passed true rather than null. addEncoreBanner
     * reads live info directly instead of this value.
     */
    private val isEncore: StateFlow<Boolean?> =
        liveInfoResult.asFlow().map { it?.isEncore() }.toStateFlow(viewModelScope, true)

    /**
     * Comes from the extra result rather than live info. A null value keeps makeRollingBannerInfo
     * from building, and only true lets isOnAirBenefitBannerVisible pass.
     */
    private val hasOnAirBenefit: StateFlow<Boolean?> =
        liveExtraResult.asFlow().map { it?.hasOnAirBenefit() }.toStateFlow(viewModelScope, null)

    // 롤링배너 정보 Flow (null이 아닐 때만 배너 표시)
    override val bannerInfo: StateFlow<ShoppingLiveViewerRollingBannerInfo?> = combine(
        customBannerHelper.getHiddenStateFlow(),
        customBannerHelper.getHiddenStateFlow(),
        hasOnAirBenefit,
        isPlusLiveBeforeBenefitVisible,
        isLiveBrandDayBannerVisible,
        isEncore,
        dataStore.statusData.asFlow(),
        loungeResult,
        isLoungeApiFinished,
        cardBenefitResult,
        isCardBenefitApiFinished,
        groupLiveHelper.groupLiveInfo,
        isGroupLiveApiAllFinished,
        foldState,
        isPageSelected.asFlow(),
        dataStore.pipLiveData.asFlow(),
        dataStore.toggledLiveData.asFlow(),
        dataStore.landscapeLive.asFlow(),
        dataStore.isWriteChatMode.asFlow(),
        dataStore.chatFoldedLiveData.asFlow()
    ) {
        // The combined values are ignored: each change only triggers a fresh read of the StateFlow
        // values and producer getters inside makeRollingBannerInfo. combine waits until every
        // source has emitted once, so nothing is built before that. Consecutive results that are
        // equal are then dropped by distinctUntilChanged.
        makeRollingBannerInfo()
    }.distinctUntilChanged { old, new -> old == new }.toStateFlow(viewModelScope, null)

    /**
     * combine over one flow emits Unit for each value of isBannerVisible. A StateFlow skips
     * repeated equal values, so this fires on subscription and then on each change, and only while
     * someone collects.
     */
    override val enterBannerRootEvent: SharedFlow<Unit> = combine(isBannerVisible) { }
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed())
    override val foldEvents: SharedFlow<Unit> = enterBannerRootEvent

    /**
     * Property initializers run before this block in declaration order. So bannerInfo has already
     * been built, creating several helpers on the way, before the collectors start. Any flow
     * bannerInfo uses must stay declared above it.
     */
    init {
        registerDataUpdateListener()
        initCollectors()
    }

    /**
     * Starts two collectors on viewModelScope that last as long as the view model. Web-originated
     * banner requests are handed to openBannerFromWebHelper, while rolling banner events only set
     * the received flag.
     */
    private fun initCollectors() {
        with(dataStore) {
            webDataFlow.collectLatestNonNull(viewModelScope) { result ->
                openBannerFromWebHelper.openRollingBanner(result)
            }
            rollingBannerFlow.collectLatestNonNull(viewModelScope) {
                setBannerEventReceived(true)
            }
        }
    }

    /**
     * Builds the auto-fold helper. Its listener reads the index, the list and the status through
     * getters on each access, so the helper sees current values rather than a snapshot.
     */
    private fun makeAutoFoldHelper(): ShoppingLiveViewerRollingBannerAutoFoldViewModelHelper {
        return ShoppingLiveViewerRollingBannerAutoFoldViewModelHelper(object :
            ShoppingLiveViewerRollingBannerAutoFoldViewModelHelper.Listener {
            override val scope: CoroutineScope
                get() = this@ShoppingLiveViewerLiveRollingBannerViewModel.viewModelScope

            override val bannerIndex: Int
                get() {
                return this@ShoppingLiveViewerLiveRollingBannerViewModel.currentIndex
            }

            override val bannerList: List<ShoppingLiveViewerRollingBannerType>?
                get() {
                return currentBannerTypes
            }

            override val isAutoFoldEnabled: Boolean
                get() {
                // A null status counts as not allowed.
                return currentLiveStatus()?.isBannerAutoFoldPossible() == true
            }

            override val liveStatusFlow: SharedFlow<Unit>
                get() {
                // Each read of this property builds a new flow shared in scope. It compares each
                // status with the previous one and emits only when isBannerAutoFoldPossible
                // changes. For example, going from a status where it is true to one where it is
                // false emits once, while two statuses that both allow it emit nothing.
                val liveStatusFlow = dataStore.statusData.asFlow().distinctUntilChanged().catchError(null)
                return liveStatusFlow.transformWithOld { old, new ->
                    if (old?.isBannerAutoFoldPossible() != new?.isBannerAutoFoldPossible()) {
                        emit(Unit)
                    }
                }.toSharedFlow(scope)
            }

            override fun foldBanner() {
                // An auto fold is surfaced as the unfolded-banner-gone animation event.
                this@ShoppingLiveViewerLiveRollingBannerViewModel.updateStartUnfoldedBannerGoneAnim()
            }

            override val isBannerFolded: Boolean
                get() {
                return this@ShoppingLiveViewerLiveRollingBannerViewModel.isAutoRolling
            }
        })
    }

    /**
     * Builds the brand day helper. Enablement is read from the current live info on each call, and
     * web requests go to the base view model's modal or PIP web view updates.
     */
    private fun makeBrandDayHelper(): ShoppingLiveViewerBrandDayViewModelHelper {
        return ShoppingLiveViewerBrandDayViewModelHelper(object : ShoppingLiveViewerBrandDayViewModelHelper.Listener {
            override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                this@ShoppingLiveViewerLiveRollingBannerViewModel.updateShowModalWebView(value)
            }

            override fun isBrandDayEnabled(): Boolean {
                return currentLiveInfo()?.isLiveBrandDayBannerVisible == true
            }

            override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                this@ShoppingLiveViewerLiveRollingBannerViewModel.updateRequestPipWebView(value)
            }
        })
    }

    /**
     * Builds the card benefit helper. Its scope getter returns pageSelectedScope on each access,
     * and its blocked flag reads the current status each time.
     */
    private fun makeCardBenefitHelper(): ShoppingLiveViewerCardBenefitViewModelHelper {
        val listener = object : ShoppingLiveViewerCardBenefitViewModelHelper.Listener {
            override val coroutineScope: CoroutineScope
                get() = pageSelectedScope

            override val isBannerBlocked: Boolean
                get() {
                return currentLiveStatus()?.isCardBenefitBannerVisible() == true
            }

            override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                this@ShoppingLiveViewerLiveRollingBannerViewModel.updateShowModalWebView(value)
            }

            override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                this@ShoppingLiveViewerLiveRollingBannerViewModel.updateRequestPipWebView(value)
            }
        }
        return ShoppingLiveViewerCardBenefitViewModelHelper(TAG, listener)
    }

    /**
     * Builds the custom banner helper. infoResult, visibility and requestInfo are fixed when the
     * helper is created, while isCustomBannerEnabled reads the current status on every access.
     */
    private fun makeCustomBannerHelper(): ShoppingLiveViewerCustomBannerViewModelHelper {
        val viewModel = this
        return ShoppingLiveViewerCustomBannerViewModelHelper(object : IShoppingLiveViewerCustomBannerViewModelHelper {
            override val modalScope: CoroutineScope
                get() = viewModel.viewModelScope

            override val title: String = TAG
            // Template with a {broadcastId} placeholder, the same form used for the lounge and
            // card benefit API names.
            override val url: String = "v1/broadcast/{broadcastId}/custom-banner"
            override val durationMillis: Long = viewModel.liveId
            override val webViewScope: CoroutineScope by lazy { viewModel.pageSelectedScope }
            // Both LiveData inputs are turned into StateFlows on viewModelScope, starting from
            // null and false respectively.
            override val infoResult: StateFlow<IShoppingLiveViewerInfoResult?> =
                viewModel.liveInfoResult.liveDataToStateFlow(modalScope, null)
            override val visibility: StateFlow<Boolean> = viewModel.isPageSelected.liveDataToStateFlow(modalScope, false)
            override val requestInfo: ShoppingLiveViewerRequestInfo = viewModel.requestInfo

            override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                viewModel.updateShowModalWebView(value)
            }

            override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                viewModel.updateRequestPipWebView(value)
            }

            // The helper decides when to call this; each call asks the repository for this
            // broadcast's custom banner.
            override suspend fun fetchCustomBanner(): Flow<ShoppingLiveViewerCustomBannerResult> {
                return viewModel.repository.requestCustomBanner(viewModel.liveId)
            }

            // Pushes the chosen custom banner type out through bannerTypes.
            override fun setCustomBanner(value: ShoppingLiveViewerRollingBannerType.Custom) {
                viewModel.setCurrentBannerType(value)
            }

            override val isCustomBannerEnabled: Boolean
                get() {
                // Evaluated against the producer's current status each time the helper checks.
                val value = viewModel.dataStore.statusData.value
                return value?.isCustomBannerVisibleOnLive().isTrue()
            }
        })
    }

    /**
     * Builds the group live helper with the shared repository and producer. Its page scope is
     * resolved lazily on first use, while mainScope is read on each access.
     */
    private fun makeGroupLiveHelper(): ShoppingLiveViewerGroupLiveViewModelHelper {
        return ShoppingLiveViewerGroupLiveViewModelHelper(object : ShoppingLiveViewerGroupLiveViewModelHelper.Listener {
            override val liveRepository: ShoppingLiveViewerLiveRepository =
                this@ShoppingLiveViewerLiveRollingBannerViewModel.repository
            override val rollingBannerProducer: IShoppingLiveViewerLiveRollingBannerProducer =
                this@ShoppingLiveViewerLiveRollingBannerViewModel.dataStore
            override val selectedPageScope: CoroutineScope by lazy {
                this@ShoppingLiveViewerLiveRollingBannerViewModel.pageSelectedScope
            }

            override val mainScope: CoroutineScope
                get() = this@ShoppingLiveViewerLiveRollingBannerViewModel.viewModelScope

            override fun openModalWebView(requestInfo: ShoppingLiveViewerModalWebViewRequestInfo) {
                this@ShoppingLiveViewerLiveRollingBannerViewModel.updateShowModalWebView(requestInfo)
            }

            override fun openWebView(requestInfo: ShoppingLiveViewerWebViewRequestInfo) {
                this@ShoppingLiveViewerLiveRollingBannerViewModel.updateRequestPipWebView(requestInfo)
            }

            override fun openLiveUrl(requestInfo: ShoppingLiveViewerRequestInfo) {
                // Switching to another broadcast goes through the base view model's updateRequest.
                updateRequest(requestInfo)
            }

            override fun showRollingBanner(bannerData: ShoppingLiveViewerRollingBannerType) {
                this@ShoppingLiveViewerLiveRollingBannerViewModel.setCurrentBannerType(bannerData)
            }

            override fun openNextBroadcast(liveId: Long?) {
                // Hands the next broadcast id, possibly null, to the producer.
                dataStore.setGroupLiveId(liveId)
            }

            // Read from the producer on each access.
            override val isTimeMachineFinishViewShown: Boolean
                get() = dataStore.isTimeExpired()

            fun isGroupLive(): Boolean {
                return dataStore.isGroupLive()
            }
        })
    }

    /**
     * Builds the lounge helper. viewerId, tr, the two event flows and the page scope are stored
     * when the listener is created, while scope and isLoading are read again on each access.
     */
    private fun makeLoungeHelper(): ShoppingLiveViewerLoungeViewModelHelper {
        val listener = object : ShoppingLiveViewerLoungeViewModelHelper.Listener {
            private val viewModel: ShoppingLiveViewerLiveRollingBannerViewModel =
                this@ShoppingLiveViewerLiveRollingBannerViewModel
            override val apiName: String = "v1/broadcast/{broadcastId}/lounge"
            override val viewerId: Long = viewModel.liveId
            override val tr: String = viewModel.requestInfo.tr
            // Producer event streams for pending actions and lounge refresh requests, handed to
            // the helper.
            override val pendingActions: SharedFlow<() -> Unit> = viewModel.dataStore.pendingActionEvent
            override val joinClickFlow: SharedFlow<Unit> = viewModel.dataStore.loungeRefreshEvent
            override val viewModelScope: CoroutineScope = viewModel.pageSelectedScope

            override val scope: CoroutineScope
                get() = viewModel.viewModelScope

            override fun showToast(value: String) {
                viewModel.updateShowMessage(value)
            }

            override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                viewModel.updateRequestPipWebView(value)
            }

            override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                viewModel.updateShowModalWebView(value)
            }

            // Closing the overlay finishes the modal pager through the base view model.
            override fun closeOverlay() {
                viewModel.updateFinishModalPager()
            }

            override val isLoading: Boolean
                get() {
                return viewModel.currentLiveStatus()?.isLoungeBannerVisible() == true
            }

            // The helper supplies the viewer id and tr; this only forwards them to the repository.
            override suspend fun requestLounge(viewerId: Long, tr: String): Flow<ShoppingLiveLoungeResult> {
                return viewModel.repository.requestLounge(viewerId, tr)
            }
        }
        return ShoppingLiveViewerLoungeViewModelHelper(TAG, listener)
    }

    /**
     * Gives the web-triggered opener the custom banner, brand day, lounge and card benefit
     * helpers; the group live helper is not among them.
     */
    private fun makeOpenBannerFromWebHelper(): ShoppingLiveViewerOpenBannerFromWebViewModelHelper {
        return ShoppingLiveViewerOpenBannerFromWebViewModelHelper(
            TAG,
            customBannerHelper,
            brandDayHelper,
            loungeHelper,
            cardBenefitHelper
        )
    }

    // 모든 API 응답이 끝나고 배너를 노출할 수 있는 화면 상태일 때만 롤링배너 정보를 만든다
    private fun makeRollingBannerInfo(): ShoppingLiveViewerRollingBannerInfo? {
        // Every API-backed input must have settled: the three nullable flags must be non-null, and
        // the custom banner, lounge, card benefit and group live flags must be true. For example,
        // before the extra result arrives hasOnAirBenefit is null, so this is false and the method
        // returns null without touching the current list.
        val isApiAllFinished = isPlusLiveBeforeBenefitVisible.value != null &&
            customBannerHelper.getHiddenStateFlow().value &&
            isLiveBrandDayBannerVisible.value != null &&
            hasOnAirBenefit.value != null &&
            isLoungeApiFinished.value &&
            isCardBenefitApiFinished.value &&
            isGroupLiveApiAllFinished.value
        // Snapshot of every condition, attached to whichever debug line is written below.
        val log = "\nisApiAllFinished:$isApiAllFinished" +
            " > isPlusLiveBeforeBenefitVisible.value!=null: ${isPlusLiveBeforeBenefitVisible.value != null}" +
            " \nisCustomBannerApiFinished:${customBannerHelper.getHiddenStateFlow().value}" +
            " \nisLiveBrandDayBannerVisible.value!=null: ${isLiveBrandDayBannerVisible.value != null}" +
            " > hasOnAirBenefit.value!=null: ${hasOnAirBenefit.value != null}" +
            " \nisLoungeApiFinished:${isLoungeApiFinished.value}" +
            " \nisCardBenefitApiFinished:${isCardBenefitApiFinished.value}" +
            " > isGroupLiveApiAllFinished:${isGroupLiveApiAllFinished.value}" +
            " \nisPageSelected():${dataStore.isPageSelected()}" +
            " > isPip():${dataStore.isPipMode()}" +
            " > isToggled():${dataStore.isToggled()}" +
            " > isWriteChatMode():${(dataStore.isWriteChatMode.value == true)}" +
            " > isChatFolded().not():${!dataStore.isChatFolded()}" +
            " > isLandscape():${dataStore.isLandscape}"
        var info: ShoppingLiveViewerRollingBannerInfo? = null
        // Banners are built only on the selected page, outside PIP, when not toggled, not in
        // chat-writing mode, with chat folded and in portrait. A null write-chat value counts as
        // not writing.
        if (isApiAllFinished && dataStore.isPageSelected() && !dataStore.isPipMode() && !dataStore.isToggled() &&
            !(dataStore.isWriteChatMode.value == true) && dataStore.isChatFolded() && !dataStore.isLandscape
        ) {
            val list = ArrayList<ShoppingLiveViewerRollingBannerType>()
            // A fresh list is built each time rather than editing the old one, so the old list can
            // still be compared below.
            addAllBanners(list)
            // Order matters: the auto-fold helper and getCurrentIndex must see the previous
            // currentBannerTypes, so the assignment comes after both.
            autoFoldHelper.onBannerListChanged(currentBannerTypes, list)
            currentIndex = getCurrentIndex(list, currentBannerTypes, autoFoldHelper.isAutoFoldRunning())
            currentBannerTypes = list
            // An empty result still replaces currentBannerTypes but returns null, so bannerInfo
            // becomes null just as when the conditions fail.
            if (list.isEmpty()) {
                Logger.debugLog(TAG, "$TAG > list empty > liveId:$liveId > $log")
            } else {
                Logger.debugLog(
                    TAG,
                    "$TAG > list \uc874\uc7ac > liveId:$liveId > currentIndex:$currentIndex > list:$list > $log"
                )
                // Example: an encore broadcast whose status allows the encore banner, with no
                // custom or group live banner and a lounge banner added, gives [Encore, Lounge].
                // With index 1 the info points at the lounge banner.
                info = ShoppingLiveViewerRollingBannerInfo(currentIndex, list, isAutoRolling)
            }
        } else {
            Logger.debugLog(TAG, "$TAG > null > liveId:$liveId > $log")
            // When readiness or screen state rules banners out, any pending auto fold is
            // cancelled. currentBannerTypes and currentIndex keep their last values.
            autoFoldHelper.cancelAutoFold()
        }
        return info
    }

    /**
     * Both the extra result's flag and the current status must be true; a null in either hides the
     * banner.
     */
    private fun isOnAirBenefitBannerVisible(): Boolean {
        return hasOnAirBenefit.value == true && currentLiveStatus()?.isOnAirBenefitBannerVisible() == true
    }

    /**
     * Fixes the rolling order: encore, custom, group live, lounge, on-air benefit,
     * plus-live-before, brand day, card benefit.
     */
    private fun addAllBanners(bannerList: MutableList<ShoppingLiveViewerRollingBannerType>) {
        addEncoreBanner(bannerList)
        customBannerHelper.addCustomBannerTo(bannerList)
        groupLiveHelper.addGroupLiveBanner(bannerList)
        loungeHelper.addLoungeBanner(bannerList)
        addOnAirBenefitBanner(bannerList)
        addPlusLiveBeforeBanner(bannerList)
        brandDayHelper.addBrandDayBanner(bannerList, currentLiveInfo())
        cardBenefitHelper.addCardBenefitBanner(bannerList)
    }

    private fun addEncoreBanner(bannerList: MutableList<ShoppingLiveViewerRollingBannerType>) {
        // Needs both an encore broadcast and a status that allows the encore banner; missing live
        // info or status counts as not true.
        if (currentLiveInfo()?.isEncore().isNotTrue()) {
            return
        }
        if (currentLiveStatus()?.isEncoreRollingBannerVisible.isNotTrue()) {
            return
        }
        bannerList.add(ShoppingLiveViewerRollingBannerType.Encore)
    }

    private fun addOnAirBenefitBanner(bannerList: MutableList<ShoppingLiveViewerRollingBannerType>) {
        // Skipped under this SDK configuration before any live data is checked.
        if (ShoppingLiveViewerSdkConfigsManager.isSolutionNotSmartStoreProductOnlyExpose()) {
            return
        }
        if (!isOnAirBenefitBannerVisible()) {
            return
        }
        bannerList.add(ShoppingLiveViewerRollingBannerType.OnAirBenefit())
    }

    private fun addPlusLiveBeforeBanner(bannerList: MutableList<ShoppingLiveViewerRollingBannerType>) {
        // Same SDK configuration gate as the on-air benefit banner.
        if (ShoppingLiveViewerSdkConfigsManager.isSolutionNotSmartStoreProductOnlyExpose()) {
            return
        }
        if (currentLiveInfo()?.isPlusLiveBenefitVisible.isNotTrue()) {
            return
        }
        // getDayLabelPair turns benefitPlusEndDate into a title and subtitle pair. A null result
        // drops the banner and logs an error.
        val startTimeInfo = ShoppingLiveViewerDateUtil.getDayLabelPair(
            ShoppingLiveViewerSdkManager.getApplicationContext(),
            currentLiveInfo()?.benefitPlusEndDate
        )
        if (startTimeInfo == null) {
            ShoppingLiveViewerLogger.e(
                TAG,
                "$TAG > addPlusLiveBeforeBanner > startTimeInfo null > benefitPlusEndDate:${currentLiveInfo()?.benefitPlusEndDate}"
            )
            return
        }
        bannerList.add(
            ShoppingLiveViewerRollingBannerType.PlusLiveBeforeBenefit(
                title = startTimeInfo.first,
                subTitle = startTimeInfo.second
            )
        )
    }

    /**
     * Snapshot of the latest live info; null before the first value.
     */
    private fun currentLiveInfo(): ShoppingLiveViewerLiveInfoResult? {
        return liveInfoResult.value
    }

    /**
     * Snapshot of the latest status; null before the first value.
     */
    private fun currentLiveStatus(): ShoppingLiveStatus? {
        return dataStore.statusData.value
    }

    private fun onGroupLiveClicked(areaPosition: IntArray) {
        groupLiveHelper.onGroupLiveClick(areaPosition)
    }

    /**
     * Polling type changes only concern the group live helper.
     */
    override fun onPollingTypeChanged(pollingType: ShoppingLiveViewerLivePollingType) {
        groupLiveHelper.onPolling(pollingType)
    }

    /**
     * A non-blank brand day URL opens through the brand day helper; a null or blank one falls back
     * to the benefit web view.
     */
    private fun openBrandDayUrl() {
        val url = currentLiveInfo()?.brandDayUrl
        if (!url.isNullOrBlank()) {
            brandDayHelper.openBrandDayUrl(url)
        } else {
            openBenefitWeb()
        }
    }

    /**
     * The click is logged before either branch, so it is counted whether the link or the benefit
     * fallback opens.
     */
    private fun cardBenefitClicked(areaPosition: IntArray) {
        val linkUrl = cardBenefitResult.value?.linkUrl
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.VW_BF_CASH,
            areaPosition
        )
        if (!linkUrl.isNullOrBlank()) {
            cardBenefitHelper.openUrl(linkUrl)
        } else {
            openBenefitWeb()
        }
    }

    private fun brandDayClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.VW_BF_BRAND_DAY,
            areaPosition
        )
        openBrandDayUrl()
    }

    private fun onCustomBannerClicked(areaPosition: IntArray) {
        // The helper reports whether it handled the click; only an unhandled click may fall
        // through to the benefit web view.
        val consumed = customBannerHelper.onClickCustomBanner(areaPosition)

        if (consumed) {
            return
        }

        // The fallback opens only when isWebViewHasBenefitTab reports true for the current banner
        // list.
        if (ShoppingLiveViewerRollingBannerType.isWebViewHasBenefitTab(currentBannerTypes)) {
            openBenefitWeb()
        }
    }

    private fun onAirBenefitClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.LIVE_VW_BF_ALL,
            areaPosition
        )
        openBenefitWeb()
    }

    /**
     * Unlike the on-air benefit click, both the log and the opening depend on the benefit-tab
     * check, so a click with the check false does nothing.
     */
    private fun plusLiveBeforeClicked(areaPosition: IntArray) {
        if (ShoppingLiveViewerRollingBannerType.isWebViewHasBenefitTab(currentBannerTypes)) {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                ShoppingLiveViewerNlogClickEvent.LIVE_VW_BF_PRE_PLUS,
                areaPosition
            )
            openBenefitWeb()
        }
    }

    /**
     * Encore clicks log nothing and open the benefit web view only when the same benefit-tab check
     * passes.
     */
    private fun onEncoreClicked() {
        if (ShoppingLiveViewerRollingBannerType.isWebViewHasBenefitTab(currentBannerTypes)) {
            openBenefitWeb()
        }
    }

    /**
     * Sets the flag first, so closing this half-height, headerless modal later triggers the data
     * refresh in onWebViewVisibilityChanged.
     */
    private fun openBenefitWeb() {
        isBenefitWebOpened = true
        updateShowModalWebView(
            ShoppingLiveViewerModalWebViewRequestInfo(
                ShoppingLiveViewerModalWebViewType.HalfViewType,
                ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType(),
                ShoppingLiveViewerUrl.instance.getLiveBenefitUrl(liveId)
            )
        )
    }

    /**
     * Banner events are taken from the base view model's modal-pager finish stream.
     */
    override val bannerEvents: Flow<Unit>
        get() = finishModalPagerEventStream

    /**
     * Runs the interface's default index handling first, then gives the auto-fold helper a chance
     * to fold at the new index.
     */
    override fun notifyIndexChanged(currentIndex: Int) {
        super<IShoppingLiveViewerRollingBannerViewModel>.notifyIndexChanged(currentIndex)
        autoFoldHelper.tryAutoFold()
    }

    /**
     * Sets the folded state, which reruns the banner build through foldState, then fires the
     * folded-visible animation event.
     */
    override fun foldBanner() {
        setFoldedVisible(true)
        updateStartFoldedBannerVisibleAnim()
    }

    /**
     * Clears the folded state, which also reruns the build, then fires the unfolded-visible
     * animation event.
     */
    override fun unfoldBanner() {
        setFoldedVisible(false)
        updateStartUnfoldedBannerVisibleAnim()
    }

    /**
     * Only sets isBannerVisible; the enter-root event follows from that flow.
     */
    fun showBanner() {
        setBannerVisible(true)
    }

    /**
     * Emits on the same flow that backs foldedBannerGoneAnimEvent and swipeEvents.
     */
    override fun resetRolling() {
        viewModelScope.launch {
            startFoldedBannerGoneAnim.emit(Unit)
        }
    }

    /**
     * emit suspends, so each of these helpers launches it on viewModelScope and returns at once;
     * with no collector the event is lost.
     */
    private fun updateStartUnfoldedBannerGoneAnim() {
        viewModelScope.launch {
            startUnfoldedBannerGoneAnim.emit(Unit)
        }
    }

    private fun updateStartFoldedBannerVisibleAnim() {
        viewModelScope.launch {
            startFoldedBannerVisibleAnim.emit(Unit)
        }
    }

    private fun updateStartUnfoldedBannerVisibleAnim() {
        viewModelScope.launch {
            startUnfoldedBannerVisibleAnim.emit(Unit)
        }
    }

    /**
     * Pausing auto rolling is done by suppressing the auto fold.
     */
    override fun pauseAutoRolling() {
        autoFoldHelper.suppressAutoFold()
    }

    /**
     * Acts as the click handler: it finds the banner at currentIndex in the last published list
     * and dispatches by type. A null info, a null list or an index outside the list ends it
     * silently. For example, with [Encore, Lounge] and currentIndex 2 nothing happens.
     */
    override fun setAreaPosition(areaPosition: IntArray) {
        val info = bannerInfo.value ?: return
        val bannerList = info.bannerList ?: return
        val currentBanner = bannerList.getOrNull(currentIndex) ?: return

        Logger.debugLog(TAG, "$TAG > onClickUnfoldedBanner > currentBanner:$currentBanner")
        when (currentBanner) {
            is ShoppingLiveViewerRollingBannerType.Encore -> {
                onEncoreClicked()
            }

            is ShoppingLiveViewerRollingBannerType.Lounge -> {
                // The lounge helper is given both the member and the join click events along with
                // the position.
                loungeHelper.onBannerClicked(
                    ShoppingLiveViewerNlogClickEvent.VW_BF_LONGE_FOR_MEM,
                    ShoppingLiveViewerNlogClickEvent.VW_BF_LONGE_FOR_JOIN,
                    areaPosition
                )
            }

            is ShoppingLiveViewerRollingBannerType.Custom -> {
                onCustomBannerClicked(areaPosition)
            }

            is ShoppingLiveViewerRollingBannerType.GroupLive -> {
                onGroupLiveClicked(areaPosition)
            }

            is ShoppingLiveViewerRollingBannerType.OnAirBenefit -> {
                onAirBenefitClicked(areaPosition)
            }

            is ShoppingLiveViewerRollingBannerType.PlusLiveBeforeBenefit -> {
                plusLiveBeforeClicked(areaPosition)
            }

            is ShoppingLiveViewerRollingBannerType.BrandDay -> {
                brandDayClicked(areaPosition)
            }

            is ShoppingLiveViewerRollingBannerType.CardBenefit -> {
                cardBenefitClicked(areaPosition)
            }

            else -> {
            }
        }
    }

    /**
     * Sends the _X variant event for the current banner type. The custom banner helper records its
     * own exposure, and encore has no branch, so it sends nothing.
     */
    override fun onAreaPositionUpdated(areaPosition: IntArray) {
        val currentBanner = getCurrentBannerType()
        when (currentBanner) {

            is ShoppingLiveViewerRollingBannerType.Lounge -> {
                // The event depends on whether the lounge helper reports the viewer as registered
                // at this moment.
                if (loungeHelper.isLoungeRegistered())
                    ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                        ShoppingLiveViewerNlogClickEvent.VW_BF_LONGE_FOR_MEM_X,
                        areaPosition
                    )
                else
                    ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                        ShoppingLiveViewerNlogClickEvent.VW_BF_LONGE_FOR_JOIN_X,
                        areaPosition
                    )
            }

            is ShoppingLiveViewerRollingBannerType.Custom -> {
                customBannerHelper.onExposeCustomBanner(areaPosition)
            }

            is ShoppingLiveViewerRollingBannerType.GroupLive -> {
                ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                    ShoppingLiveViewerNlogClickEvent.LIVE_VW_BF_GROUP_LIVE_X,
                    areaPosition
                )
            }

            is ShoppingLiveViewerRollingBannerType.OnAirBenefit -> {
                ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                    ShoppingLiveViewerNlogClickEvent.LIVE_VW_BF_ALL_X,
                    areaPosition
                )
            }

            is ShoppingLiveViewerRollingBannerType.PlusLiveBeforeBenefit -> {
                ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                    ShoppingLiveViewerNlogClickEvent.LIVE_VW_BF_PRE_PLUS_X,
                    areaPosition
                )
            }

            is ShoppingLiveViewerRollingBannerType.BrandDay -> {
                ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                    ShoppingLiveViewerNlogClickEvent.VM_BF_BRAND_DAY_X,
                    areaPosition
                )
            }

            is ShoppingLiveViewerRollingBannerType.CardBenefit -> {
                ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                    ShoppingLiveViewerNlogClickEvent.VW_BF_CASH_X,
                    areaPosition
                )
            }

            else -> {
            }
        }
    }

    /**
     * Lounge dialog actions: home and join go through the lounge helper with their own log events,
     * while cancel only logs.
     */
    fun onClickLoungeHome(loungeResult: ShoppingLiveLoungeResult, areaPosition: IntArray) {
        loungeHelper.onLoungeClicked(loungeResult, ShoppingLiveViewerNlogClickEvent.LOUNGE_HOME, areaPosition)
    }

    fun onClickLoungeJoin(loungeResult: ShoppingLiveLoungeResult, areaPosition: IntArray) {
        loungeHelper.onJoinClicked(loungeResult, ShoppingLiveViewerNlogClickEvent.LOUNGE_JOIN, areaPosition)
    }

    fun onClickLoungeCancel(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.LOUNGE_CANCEL,
            areaPosition
        )
    }

    // 혜택 웹뷰가 닫히면 배너 데이터를 다시 요청
    override fun onWebViewVisibilityChanged(isVisible: Boolean) {
        // Runs only on a close that follows openBenefitWeb; other web views leave the flag false,
        // so closing them refreshes nothing. The flag is cleared last, so one close triggers one
        // refresh.
        if (!isVisible && isBenefitWebOpened) {
            customBannerHelper.resetCustomBanner()
            requestCardBenefit()
            loungeHelper.refreshLounge()
            isBenefitWebOpened = false
        }
    }

    /**
     * The helper receives the API name, the broadcast id and a lambda; the repository is called
     * only when the helper invokes the lambda.
     */
    private fun requestCardBenefit() {
        cardBenefitHelper.requestCardBenefit(
            "v1/broadcast/{broadcastId}/benefit-banner",
            liveId
        ) {
            repository.requestCardBenefit(liveId)
        }
    }

    /**
     * The lounge status is taken only from the first update, while the group live helper gets
     * every update along with isFirst.
     */
    override fun onLiveInfoUpdated(value: ShoppingLiveViewerLiveInfoResult, isFirst: Boolean, from: String) {
        if (isFirst) {
            loungeHelper.onLoungeStatusChanged(value.isLounge())
        }
        groupLiveHelper.onLiveInfoUpdated(value, isFirst)
    }

    /**
     * Socket counts are forwarded unchanged to the group live helper.
     */
    override fun onGroupLiveCountReceived(result: ShoppingLiveViewerSocketGroupLiveCountResult) {
        groupLiveHelper.onUpdateSocketGroupLiveCountResult(result)
    }

    /**
     * Socket group live info is forwarded unchanged to the group live helper.
     */
    override fun onGroupLiveInfoReceived(result: ShoppingLiveViewerSocketGroupLiveInfoResult) {
        groupLiveHelper.onUpdateSocketGroupLiveInfoResult(result)
    }

    /**
     * The base handling runs first. Selecting the page re-requests card benefit data. Deselecting
     * clears the list and index, unfolds, hides the banner, resets the helpers and resumes auto
     * fold, so the next build starts with a null old list.
     */
    override fun onPageSelectedChanged(isSelected: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(isSelected)
        if (isSelected) {
            requestCardBenefit()
        } else {
            // 롤링 배너에 대한 데이터 초기화
            currentIndex = 0
            currentBannerTypes = null
            setFoldedVisible(false)
            setBannerEventReceived(false)
            setBannerVisible(false)
            // 라운지, 카드베너 데이터 초기화
            loungeHelper.reset()
            cardBenefitHelper.reset()
            groupLiveHelper.reset()

            autoFoldHelper.resumeAutoFold()
        }
    }

    /**
     * The emit is launched because bannerItemInfo has no buffer; with no collector the type is
     * dropped.
     */
    override fun setCurrentBannerType(value: ShoppingLiveViewerRollingBannerType) {
        viewModelScope.launch {
            bannerItemInfo.emit(value)
        }
    }

    /**
     * Tells the banner collectors to rebuild; the interface calls it after a banner click.
     */
    override fun updateBannerList() {
        viewModelScope.launch {
            refreshEvent.emit(Unit)
        }
    }

    private fun setBannerVisible(visible: Boolean) {
        isBannerVisible.value = visible
    }

    /**
     * Internal so code elsewhere in the module can set the folded state; any change reruns the
     * banner build through foldState.
     */
    internal fun setFoldedVisible(visible: Boolean) {
        bannerFolded.value = visible
    }

    private fun setBannerEventReceived(received: Boolean) {
        isBannerEventReceived.value = received
    }
}
