/*
 * Turns short-clip state into rolling-banner state for the viewer, covering a custom banner, a
 * lounge banner and a card-benefit banner, plus their fold, enter and exit animation events.
 * Twelve data-store and helper flows are combined into bannerInfo, and every change rebuilds the
 * list through makeBannerInfo. That rebuild also moves the shared currentIndex and
 * currentBannerTypes and informs the auto-fold helper. The view reports clicks, exposure, index
 * changes and fold toggles back through the interface overrides, and those in turn emit one-shot
 * SharedFlow events. Deselecting the page resets the index, fold and entrance state, so the next
 * selection starts over.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveLoungeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCardBenefitResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.ShoppingLiveViewerShortClipRepository
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.catchError
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.shareInScope
import com.navercorp.android.selective.livecommerceviewer.tools.extension.stateInScope
import com.navercorp.android.selective.livecommerceviewer.tools.extension.transformWithOld
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.IShoppingLiveViewerRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.ShoppingLiveViewerCardBenefitViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.ShoppingLiveViewerCustomBannerViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.ShoppingLiveViewerLoungeViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.ShoppingLiveViewerRollingBannerAutoFoldViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipDataUpdateListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * Builds its four helpers lazily, but bannerInfo's initializer forces the custom-banner, lounge
 * and card-benefit helpers during construction, so they exist before init registers the data
 * listener.
 */
internal class ShoppingLiveViewerShortClipRollingBannerViewModel(
        private val dataStore: IShoppingLiveViewerShortClipDataStore
) :
        ShoppingLiveViewerBaseViewModel(),
        IShoppingLiveViewerShortClipDataUpdateListener,
        IShoppingLiveViewerRollingBannerViewModel {

    /**
     * Exposes the constructor's data store through the rolling-banner interface.
     */
    public override val fullDataStore: IShoppingLiveViewerShortClipDataStore
        get() = dataStore


    companion object {
        internal val TAG = ShoppingLiveViewerShortClipRollingBannerViewModel::class.java.simpleName
    }

    // region Rolling Banner

    // 현재 배너 인덱스
    override var currentIndex: Int = 0

    // 현재 배너 타입 정보
    private var currentBannerTypes: List<ShoppingLiveViewerRollingBannerType>? = null

    /**
     * Used by the lounge listener and by the card-benefit request issued on page selection.
     */
    internal val shortClipRepository: ShoppingLiveViewerShortClipRepository by lazy { ShoppingLiveViewerShortClipRepository() }

    override val requestInfo: ShoppingLiveViewerRequestInfo by lazy {
        dataStore.requestInfo
    }

    /**
     * Read once from requestInfo, so later changes to the data store's request info are not seen
     * here.
     */
    internal val shortClipId: Long by lazy { requestInfo.shortClipId }

    // 롤링 배너 관리 헬퍼
    private val customBannerViewModelHelper: ShoppingLiveViewerCustomBannerViewModelHelper by lazy {
        // The custom-banner helper receives this ViewModel while its constructor is still running,
        // because bannerInfo forces this delegate.
        makeCustomBannerHelper()
    }

    // 라운지 배너 관리 헬퍼
    private val loungeViewModelHelper: ShoppingLiveViewerLoungeViewModelHelper by lazy {
        makeLoungeHelper()
    }

    // 혜택 배너 관리 헬퍼
    private val cardBenefitViewModelHelper: ShoppingLiveViewerCardBenefitViewModelHelper by lazy {
        makeCardBenefitHelper()
    }

    // 롤링 배너 자동 접힘 관리 헬퍼
    private val rollingBannerAutoFoldViewModelHelper: ShoppingLiveViewerRollingBannerAutoFoldViewModelHelper by lazy {
        makeAutoFoldHelper()
    }

    /**
     * Same LiveData as customBannerVisibility; in bannerInfo it only triggers a rebuild, and
     * makeBannerInfo then checks dataStore.isPageSelected() itself.
     */
    private val isPageSelected: LiveData<Boolean> by lazy { dataStore.pageSelectedLiveData }

    /**
     * The custom banner is shown while the page is selected, as in the replay.
     */
    internal val customBannerVisibility: LiveData<Boolean> by lazy { dataStore.pageSelectedLiveData }

    /**
     * Emits whatever the lounge helper publishes as register-dialog results.
     */
    val showLoungeRegisterDialog: SharedFlow<ShoppingLiveLoungeResult> by lazy {
        loungeViewModelHelper.loungeRegisterDialogRequestResults
    }

    private val loungeResult: StateFlow<ShoppingLiveLoungeResult?> by lazy { loungeViewModelHelper.loungeState }

    /**
     * Taken from the lounge helper's isLoungeRegisterDialogVisible; makeBannerInfo needs it true
     * before any banner list is built.
     */
    private val isLoungeApiFinished: StateFlow<Boolean> by lazy { loungeViewModelHelper.isLoungeRegisterDialogVisible }

    // 등장 애니메이션 실행 여부
    private val isEntranceAnimStarted = MutableStateFlow(false)

    private val cardBenefitResult: StateFlow<ShoppingLiveViewerCardBenefitResult?> by lazy {
        cardBenefitViewModelHelper.benefitResultFlow
    }

    /**
     * Taken from the card-benefit helper's loadingFlow; makeBannerInfo needs it true before any
     * banner list is built.
     */
    private val isCardBenefitApiFinished: StateFlow<Boolean> by lazy { cardBenefitViewModelHelper.loadingFlow }

    // 롤링 배너 접힘 여부
    private val _isRollingBannerFolded = MutableStateFlow(false)
    /**
     * Part of the bannerInfo combine, so each fold or unfold rebuilds the info with the new fold
     * value.
     */
    override val foldState: StateFlow<Boolean> = _isRollingBannerFolded

    // 배너 아이템 정보가 갱신될때 이벤트 전달
    private val _onRollingBannerTypeChangeStream = MutableSharedFlow<ShoppingLiveViewerRollingBannerType>()
    override val bannerTypes: SharedFlow<ShoppingLiveViewerRollingBannerType> =
        _onRollingBannerTypeChangeStream

    // 펼친 배너가 사라지는 애니메이션을 실행할때 이벤트 전달
    private val unfoldedAnimationEvent = MutableSharedFlow<Unit>()
    override val unfoldedBannerGoneAnimEvent: SharedFlow<Unit> = unfoldedAnimationEvent

    // 접힌 배너가 사라지는 애니메이션을 실행할때 이벤트 전달
    private val foldedAnimationEvent = MutableSharedFlow<Unit>()
    override val foldedBannerGoneAnimEvent: SharedFlow<Unit> = foldedAnimationEvent

    // 펼친 배너가 나타나는 애니메이션을 실행할때 이벤트 전달
    private val unfoldedExitAnimEvent = MutableSharedFlow<Unit>()
    /**
     * Emitted by unfoldBanner and merged into showBannerRootAnimEvent.
     */
    val unfoldedExitAnimEventStream: SharedFlow<Unit> = unfoldedExitAnimEvent

    // 접힌 배너가 나타나는 애니메이션을 실행할때 이벤트 전달
    private val foldedExitAnimEvent = MutableSharedFlow<Unit>()
    /**
     * Emitted by foldBanner and merged into showBannerRootAnimEvent.
     */
    val foldedExitAnimEventStream: SharedFlow<Unit> = foldedExitAnimEvent

    // 배너가 나타나는 애니메이션(접힌 배너, 펼친 배너)을 실행할때 이벤트 전달
    override val showBannerRootAnimEvent: SharedFlow<Unit> =
        merge(foldedExitAnimEvent, unfoldedExitAnimEvent).shareIn(viewModelScope, SharingStarted.Eagerly)

    // 배너 목록 갱신, 배너 클릭, 스와이프, 자동 롤링, 접힘 이벤트
    private val mutableRefreshEvents = MutableSharedFlow<Unit>()
    /**
     * None of these MutableSharedFlows has replay or a buffer, so an emit with no active collector
     * is dropped instead of waiting.
     */
    override val refreshEvents: SharedFlow<Unit> = mutableRefreshEvents

    private val mutableBannerClickEvents = MutableSharedFlow<Unit>()
    override val bannerClickEvents: SharedFlow<Unit> = mutableBannerClickEvents

    private val mutableSwipeEvents = MutableSharedFlow<Unit>()
    override val swipeEvents: SharedFlow<Unit> = mutableSwipeEvents

    private val mutableAutoRollEvents = MutableSharedFlow<Unit>()
    override val autoRollEvents: SharedFlow<Unit> = mutableAutoRollEvents

    // 자동 접힘으로 펼친 배너가 접힐 때 이벤트 전달
    private val mutableFoldEvents = MutableSharedFlow<Unit>()
    override val foldEvents: SharedFlow<Unit> = mutableFoldEvents

    // 등장 애니메이션을 실행할 준비가 되었는지 여부
    private val isEntranceAnimReady = MutableStateFlow(false)

    /**
     * bannerInfo:
     * 아래 상태 중 하나라도 바뀌면 배너 정보를 다시 만든다.
     *  - 숏클립 응답, 각 배너 API 완료 여부와 응답
     *  - 롤링배너 접힘 상태
     *  - 페이지 선택, PIP, 토글, 설명 접힘, 시크바 드래그 상태
     */
    override val bannerInfo: StateFlow<ShoppingLiveViewerRollingBannerInfo?> = combine(
        dataStore.shortClipResult.asFlow(),
        customBannerViewModelHelper.getHiddenStateFlow(),
        loungeResult,
        isLoungeApiFinished,
        cardBenefitResult,
        isCardBenefitApiFinished,
        foldState,
        isPageSelected.asFlow(),
        dataStore.pipFlow,
        dataStore.toggledLiveData.asFlow(),
        dataStore.isDescriptionFolded.asFlow(),
        dataStore.seekLive.asFlow()
    ) {
        // The combined values are ignored; makeBannerInfo reads each source's current value
        // directly. Combine emits only after all twelve sources have produced a value, and a
        // LiveData source produces one only once it holds a value, so bannerInfo stays null until
        // then.
        makeBannerInfo()
    }
        .distinctUntilChanged { old, new -> old == new }
        .stateInScope(viewModelScope, null)

    // 보여줄 배너가 없어졌을 때 배너 영역을 숨기는 이벤트 전달
    override val hideBannerRootAnimEvent: SharedFlow<Unit> =
        bannerInfo.drop(1).filter { it == null }.map { }.shareIn(viewModelScope, SharingStarted.Eagerly)

    /**
     * entranceAnimEventStream:
     * 등장 애니메이션 준비가 되었고 로딩이 끝났을 때, 아직 실행하지 않았다면 한 번 이벤트를 발생시킨다.
     */
    override val enterBannerRootEvent: SharedFlow<Unit?> =
        combine(
            isEntranceAnimReady,
            dataStore.shortClipLoadingFlow.map { !it }
        ) { isReady, isLoaded ->
            if (isReady && isLoaded && !isEntranceAnimStarted.value) {
                // Setting the flag inside the transform makes the event one-shot. With ready true,
                // loading true gives null; loading then turning false gives Unit and sets the
                // flag; a later loading true-to-false gives null. Only
                // onPageSelectedChanged(false) clears the flag.
                updateIsEntranceAnimStarted(true)
                Unit
            } else {
                null
            }
        }
            .shareIn(viewModelScope, SharingStarted.WhileSubscribed())

    // endregion

    init {
        // Registers for data-store callbacks such as onShortClipReceived and
        // onPageSelectedChanged.
        registerDataUpdateListener()
    }

    /**
     * Converts the base class's pageReload LiveData into a Flow each time the property is read.
     */
    override val bannerEvents: Flow<Unit>
        get() = pageReload.asFlow()

    // region Rolling Banner Methods

    private fun addBannerTypes(bannerList: MutableList<ShoppingLiveViewerRollingBannerType>) {
        // Call order sets list order: custom first, then lounge, then card benefit, and each
        // helper decides whether to append.
        customBannerViewModelHelper.addCustomBannerTo(bannerList)
        loungeViewModelHelper.addLoungeBanner(bannerList)
        cardBenefitViewModelHelper.addCardBenefitBanner(bannerList)
    }

    private fun onClickCardBenefitBanner(areaPosition: IntArray) {
        // Reads the current benefit result; a null result or a blank link does nothing, not even
        // the click log.
        val linkUrl = cardBenefitViewModelHelper.benefitResultFlow.value?.linkUrl
        if (!linkUrl.isNullOrBlank()) {
            ShoppingLiveViewerNlogClient.sendClickEvent(ShoppingLiveViewerNlogClickEvent.VW_BF_CASH, areaPosition)
            cardBenefitViewModelHelper.openUrl(linkUrl)
        }
    }

    private fun updateIsRollingBannerFolded(value: Boolean) {
        _isRollingBannerFolded.value = value
    }

    private fun updateIsEntranceAnimReady(value: Boolean) {
        isEntranceAnimReady.value = value
    }

    private fun updateIsEntranceAnimStarted(value: Boolean) {
        isEntranceAnimStarted.value = value
    }

    /**
     * The listener reads currentIndex and currentBannerTypes through getters, so the helper always
     * sees the values that makeBannerInfo last stored.
     */
    private fun makeAutoFoldHelper(): ShoppingLiveViewerRollingBannerAutoFoldViewModelHelper =
        ShoppingLiveViewerRollingBannerAutoFoldViewModelHelper(
            object : ShoppingLiveViewerRollingBannerAutoFoldViewModelHelper.Listener {
                override val scope: CoroutineScope
                    get() = viewModelScope

                override val bannerIndex: Int
                    get() = currentIndex

                override val bannerList: List<ShoppingLiveViewerRollingBannerType>?
                    get() = currentBannerTypes

                // Auto-fold is off when there is no status yet, because null compared with true
                // gives false.
                override val isAutoFoldEnabled: Boolean get() =
                    dataStore.shortClipStatus.value?.isBannerAutoFoldPossible() == true

                // Each read builds a new shared flow in viewModelScope that emits Unit when the
                // non-null status differs from the previous one.
                override val liveStatusFlow: SharedFlow<Unit> get() =
                    dataStore.shortClipStatus.asFlow()
                        .filterNotNull()
                        .catchError(null)
                        .transformWithOld { old, new ->
                            if (old != new) {
                                emit(Unit)
                            }
                        }
                        .shareInScope(scope)

                // Emits the unfolded-gone animation and the fold event but does not change
                // foldState; only this class's foldBanner and unfoldBanner change it.
                override fun foldBanner() {
                    updateStartUnfoldedBannerGoneAnim()
                    viewModelScope.launch { mutableFoldEvents.emit(Unit) }
                }

                override val isBannerFolded: Boolean get() = this@ShoppingLiveViewerShortClipRollingBannerViewModel.foldState.value
            }
        )

    private fun makeCardBenefitHelper(): ShoppingLiveViewerCardBenefitViewModelHelper =
        ShoppingLiveViewerCardBenefitViewModelHelper(
            TAG,
            object : ShoppingLiveViewerCardBenefitViewModelHelper.Listener {
                // Card-benefit work runs in the base class's pageSelectedScope rather than
                // viewModelScope.
                override val coroutineScope: CoroutineScope
                    get() = pageSelectedScope

                // True only when a short-clip result with a status exists and that status reports
                // isCardBenefitBannerVisible.
                override val isBannerBlocked: Boolean get() =
                    dataStore.shortClipResult.value?.status?.isCardBenefitBannerVisible() == true

                override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                    this@ShoppingLiveViewerShortClipRollingBannerViewModel.updateShowModalWebView(value)
                }

                override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                    this@ShoppingLiveViewerShortClipRollingBannerViewModel.updateRequestPipWebView(value)
                }
            }
        )

    private fun makeCustomBannerHelper(): ShoppingLiveViewerCustomBannerViewModelHelper =
        ShoppingLiveViewerCustomBannerViewModelHelper(
            ShoppingLiveViewerShortClipCustomBannerHelper(this)
        )

    private fun makeLoungeHelper(): ShoppingLiveViewerLoungeViewModelHelper =
        ShoppingLiveViewerLoungeViewModelHelper(
            TAG,
            object : ShoppingLiveViewerLoungeViewModelHelper.Listener {
                // These vals are evaluated once, when makeLoungeHelper runs, so shortClipId and
                // requestInfo.tr are captured at that moment.
                override val apiName: String = "v1/shortclip/{shortclipId}/lounge"
                override val viewerId: Long = shortClipId
                override val tr: String = requestInfo.tr
                override val pendingActions: SharedFlow<() -> Unit> = dataStore.pendingActionEvent
                override val joinClickFlow: SharedFlow<Unit> = dataStore.loungeRefreshEvent
                // This override shadows the ViewModel's own viewModelScope inside the object,
                // which is why scope below needs the qualified this to reach the real one.
                override val viewModelScope: CoroutineScope = pageSelectedScope

                override val scope: CoroutineScope
                    get() = this@ShoppingLiveViewerShortClipRollingBannerViewModel.viewModelScope

                override fun showToast(message: String) {
                    updateShowMessage(message)
                }

                override fun openWebView(webViewRequestInfo: ShoppingLiveViewerWebViewRequestInfo) {
                    this@ShoppingLiveViewerShortClipRollingBannerViewModel.updateRequestPipWebView(webViewRequestInfo)
                }

                override fun openModalWebView(webViewRequestInfo: ShoppingLiveViewerModalWebViewRequestInfo) {
                    this@ShoppingLiveViewerShortClipRollingBannerViewModel.updateShowModalWebView(webViewRequestInfo)
                }

                // Returns true only when the current status reports isLoungeBannerVisible; a
                // missing result or status gives false.
                override val isLoading: Boolean get() =
                    dataStore.shortClipResult.value?.status?.isLoungeBannerVisible() == true

                override suspend fun requestLounge(viewerId: Long, tr: String): Flow<ShoppingLiveLoungeResult> =
                    shortClipRepository.requestShortClipLounge(viewerId, tr)
            }
        )

    // 모든 API 응답이 끝나고 배너를 보여줄 수 있는 상태일 때만 배너 정보를 만든다.
    internal fun makeBannerInfo(): ShoppingLiveViewerRollingBannerInfo? {
        // Every source must be finished, so one pending helper keeps the whole banner area hidden.
        val isApiAllFinished = dataStore.shortClipResult.value != null &&
            customBannerViewModelHelper.getHiddenStateFlow().value &&
            isLoungeApiFinished.value &&
            isCardBenefitApiFinished.value
        val stateLog = "\nisApiAllFinished:$isApiAllFinished > shortClipResultValue!=null: ${dataStore.shortClipResult.value != null}" +
            " \nisCustomBannerApiFinished:${customBannerViewModelHelper.getHiddenStateFlow().value}" +
            " \nisLoungeApiFinished:${isLoungeApiFinished.value} > isCardBenefitApiFinished:${isCardBenefitApiFinished.value}" +
            " \nisPageSelected():${dataStore.isPageSelected()} > isPip():${dataStore.isPipMode()} > isToggled():${dataStore.isToggled()}" +
            " \nisDescriptionFolded.value : ${dataStore.isDescriptionFolded.value} > isDraggingSeekBar():${dataStore.isSeeking}"
        // Even with all data loaded, nothing is shown unless the page is selected and there is no
        // PIP, no toggle, no folded description and no seek in progress.
        if (isApiAllFinished && dataStore.isPageSelected() && !dataStore.isPipMode() && !dataStore.isToggled() &&
            !dataStore.isDescriptionFolded.value.isTrue() && !dataStore.isSeeking
        ) {
            val bannerList = ArrayList<ShoppingLiveViewerRollingBannerType>()
            addBannerTypes(bannerList)
            // The helper gets the previous list before currentBannerTypes is overwritten two lines
            // down.
            rollingBannerAutoFoldViewModelHelper.onBannerListChanged(currentBannerTypes, bannerList)
            // getCurrentIndex chooses the index in the new list using the old list and whether
            // auto-fold is running.
            currentIndex = getCurrentIndex(
                bannerList,
                currentBannerTypes,
                rollingBannerAutoFoldViewModelHelper.isAutoFoldRunning()
            )
            // Saved even when the list is empty, so the next rebuild compares against an empty
            // list rather than the older one.
            currentBannerTypes = bannerList
            if (bannerList.isEmpty()) {
                Logger.debugLog(TAG, "$TAG > list empty > shortClipId:$shortClipId > $stateLog")
                return null
            }
            Logger.debugLog(TAG, "$TAG > list \uc874\uc7ac > shortClipId:$shortClipId > $stateLog")
            return ShoppingLiveViewerRollingBannerInfo(currentIndex, bannerList, foldState.value)
        }
        Logger.debugLog(TAG, "$TAG > null > shortClipId:$shortClipId > $stateLog")
        // The hidden path cancels auto-fold but leaves currentIndex and currentBannerTypes as they
        // were; only page deselection clears them.
        rollingBannerAutoFoldViewModelHelper.cancelAutoFold()
        return null
    }

    /**
     * Emits through launch because emit suspends; with no collector the event is dropped.
     */
    private fun updateStartFoldedBannerVisibleAnim() {
        viewModelScope.launch {
            foldedExitAnimEvent.emit(Unit)
        }
    }

    private fun updateStartUnfoldedBannerVisibleAnim() {
        viewModelScope.launch {
            unfoldedExitAnimEvent.emit(Unit)
        }
    }

    /**
     * Emits foldedBannerGoneAnimEvent only; index and list stay as they are.
     */
    override fun resetRolling() {
        viewModelScope.launch {
            foldedAnimationEvent.emit(Unit)
        }
    }

    private fun updateStartUnfoldedBannerGoneAnim() {
        viewModelScope.launch {
            unfoldedAnimationEvent.emit(Unit)
        }
    }
    // endregion

    fun onEntranceAnimReady() {
        updateIsEntranceAnimReady(true)
    }

    fun onClickLoungeHome(loungeResult: ShoppingLiveLoungeResult, areaPosition: IntArray) {
        loungeViewModelHelper.onLoungeClicked(loungeResult, ShoppingLiveViewerNlogClickEvent.LOUNGE_HOME, areaPosition)
    }

    fun onClickLoungeJoin(loungeResult: ShoppingLiveLoungeResult, areaPosition: IntArray) {
        loungeViewModelHelper.onJoinClicked(loungeResult, ShoppingLiveViewerNlogClickEvent.LOUNGE_JOIN, areaPosition)
    }

    /**
     * Only logs the cancel click; no lounge state changes.
     */
    fun onClickLoungeCancel(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendClickEvent(ShoppingLiveViewerNlogClickEvent.LOUNGE_CANCEL, areaPosition)
    }

    /**
     * Handles a click on the unfolded banner. Returns early when bannerInfo is null or
     * currentIndex is out of range, for example index 2 with a two-item list, then sends the click
     * to the helper for that banner type.
     */
    override fun setAreaPosition(areaPosition: IntArray) {
        val currentBanner = bannerInfo.value?.bannerList?.getOrNull(currentIndex) ?: return
        Logger.debugLog(TAG, "$TAG > onClickUnfoldedBanner > currentBanner:$currentBanner")
        when (currentBanner) {
            is ShoppingLiveViewerRollingBannerType.Custom -> customBannerViewModelHelper.onClickCustomBanner(areaPosition)
            is ShoppingLiveViewerRollingBannerType.Lounge -> loungeViewModelHelper.onBannerClicked(
                ShoppingLiveViewerNlogClickEvent.VW_BF_LONGE_FOR_MEM,
                ShoppingLiveViewerNlogClickEvent.VW_BF_LONGE_FOR_JOIN,
                areaPosition
            )
            is ShoppingLiveViewerRollingBannerType.CardBenefit -> onClickCardBenefitBanner(areaPosition)
            else -> Unit
        }
    }

    /**
     * super is qualified because more than one supertype declares this method; the base-class
     * version runs first.
     */
    override fun onPageSelectedChanged(value: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(value)
        if (value) {
            // Each selection requests the card benefit again through the helper, which uses
            // pageSelectedScope.
            cardBenefitViewModelHelper.requestCardBenefit("v1/shortclip/{shortclipId}/benefit-banner", shortClipId) {
                shortClipRepository.requestShortClipCardBenefit(shortClipId)
            }
        } else {
            // Resets everything per page, so the next selection rebuilds from index 0, unfolded,
            // and can fire the entrance event again.
            currentIndex = 0
            currentBannerTypes = null
            updateIsRollingBannerFolded(false)
            updateIsEntranceAnimStarted(false)
            updateIsEntranceAnimReady(false)
            loungeViewModelHelper.reset()
            cardBenefitViewModelHelper.reset()
            rollingBannerAutoFoldViewModelHelper.cancelAutoFold()
        }
    }

    /**
     * Emits only a refresh event; bannerInfo itself is rebuilt only when one of its combined
     * sources changes.
     */
    override fun updateBannerList() {
        viewModelScope.launch {
            mutableRefreshEvents.emit(Unit)
        }
    }

    override fun setCurrentBannerType(value: ShoppingLiveViewerRollingBannerType) {
        viewModelScope.launch {
            _onRollingBannerTypeChangeStream.emit(value)
        }
    }

    /**
     * Logs an exposure for the current banner type; the lounge event depends on whether the user
     * is already registered.
     */
    override fun onAreaPositionUpdated(areaPosition: IntArray) {
        when (getCurrentBannerType()) {
            is ShoppingLiveViewerRollingBannerType.Custom -> customBannerViewModelHelper.onExposeCustomBanner(areaPosition)
            is ShoppingLiveViewerRollingBannerType.Lounge -> {
                if (loungeViewModelHelper.isLoungeRegistered()) {
                    ShoppingLiveViewerNlogClient.sendClickEvent(
                        ShoppingLiveViewerNlogClickEvent.VW_BF_LONGE_FOR_MEM_X,
                        areaPosition
                    )
                } else {
                    ShoppingLiveViewerNlogClient.sendClickEvent(
                        ShoppingLiveViewerNlogClickEvent.VW_BF_LONGE_FOR_JOIN_X,
                        areaPosition
                    )
                }
            }
            is ShoppingLiveViewerRollingBannerType.CardBenefit ->
                ShoppingLiveViewerNlogClient.sendClickEvent(ShoppingLiveViewerNlogClickEvent.VW_BF_CASH_X, areaPosition)
            else -> Unit
        }
    }

    /**
     * After the interface's default handling, each index change lets the auto-fold helper try to
     * fold.
     */
    override fun notifyIndexChanged(currentIndex: Int) {
        super.notifyIndexChanged(currentIndex)
        rollingBannerAutoFoldViewModelHelper.tryAutoFold()
    }

    /**
     * Touch handling here only suppresses auto-fold; no rolling state changes in this class.
     */
    override fun pauseAutoRolling() {
        // The auto-fold helper is told about the touch.
        rollingBannerAutoFoldViewModelHelper.suppressAutoFold()
    }

    // 숏클립 응답을 받았을때
    override fun onShortClipReceived(value: ShoppingLiveViewerShortClipResult, isFirst: Boolean) {
        // Later responses are ignored, so the lounge status is set from the first short-clip
        // result only.
        if (!isFirst) {
            return
        }
        // 라운지 여부 갱신
        loungeViewModelHelper.onLoungeStatusChanged(value.isLounge())
    }

    /**
     * Updating foldState also rebuilds bannerInfo, and the unfolded event then reaches
     * showBannerRootAnimEvent.
     */
    override fun unfoldBanner() {
        updateIsRollingBannerFolded(false)
        updateStartUnfoldedBannerVisibleAnim()
    }

    /**
     * Mirror of unfoldBanner: fold state becomes true and the folded banner's show animation event
     * is emitted.
     */
    override fun foldBanner() {
        updateIsRollingBannerFolded(true)
        updateStartFoldedBannerVisibleAnim()
    }
}
