/*
 * Builds the state and one-shot events for a replay viewer's rolling banner. It merges many
 * data-store and helper flows into one nullable banner info, and turns user actions into click
 * logs, web view requests and animation events. Each banner kind (custom, plus live benefit,
 * lounge, brand day, card benefit) is handled by a lazily created helper, whose listener routes
 * web view, modal and toast requests back through this view model. Page selection drives the
 * lifecycle: selecting a page requests card benefits, and deselecting it clears indexes, labels,
 * fold state and the entrance latch and resets helpers. A one-second Rx timer refreshes the plus
 * live countdown and marks it ended when it reaches zero.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.IShoppingLiveViewerInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveLoungeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCardBenefitResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCustomBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayRepository
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.collectLatestNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.ioToMain
import com.navercorp.android.selective.livecommerceviewer.tools.extension.stateInScope
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.liveDataToStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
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
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewReplayRollingBannerProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataUpdateListener
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.drop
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
 * Receives data-store callbacks such as onLiveInfoChanged, onPageSelectedChanged and
 * onLandscapeIgnored, and exposes the banner flows and click entry points used by the rolling
 * banner view.
 */
internal class ShoppingLiveViewerReplayRollingBannerViewModel(
    dataStore: IShoppingLiveViewReplayRollingBannerProducer
) : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerReplayDataUpdateListener,
    IShoppingLiveViewerRollingBannerViewModel {

    /**
     * Returns the same producer instance as dataStore, so both names share one source of state.
     */
    override val fullDataStore: IShoppingLiveViewReplayRollingBannerProducer
        get() = dataStore


    val dataStore: IShoppingLiveViewReplayRollingBannerProducer = dataStore

    /**
     * 현재 banner view position
     */
    override var currentIndex: Int = 0

    /**
     * Set by openBenefitTab and by the data store's modal opened event; onLandscapeIgnored(false)
     * consumes it to refetch banner data once, then clears it.
     */
    private var isModalWebViewShown = false

    /**
     * Last countdown pair (hours label, minutes label) shown on the plus live banner. It is null
     * before the first tick, after the countdown ends and after page deselection;
     * addPlusLiveProgressBenefit prefers it over recomputing.
     */
    private var plusLiveTimeLabels: Pair<CharSequence, CharSequence>? = null

    /**
     * Handle of the running countdown; onLiveInfoChanged disposes it before starting a new one, so
     * this field tracks at most one timer.
     */
    private var plusLiveEndTimerDisposable: Disposable? = null

    /**
     * Banner list from the previous successful build; getCurrentIndex compares against it to keep
     * the position, and click handlers pass it to isWebViewHasBenefitTab.
     */
    private var currentBannerList: List<ShoppingLiveViewerRollingBannerType>? = null

    override val requestInfo: ShoppingLiveViewerRequestInfo by lazy { dataStore.requestInfo }

    /**
     * Used as the id for every repository request and as the helpers' viewer id.
     */
    private val liveId by lazy { requestInfo.liveId }

    internal val repository: ShoppingLiveViewerReplayRepository by lazy { ShoppingLiveViewerReplayRepository() }

    /**
     * Latch for enterBannerRootEvent: once set, that flow yields only null until page deselection
     * clears it.
     */
    private val mutableEntranceBlocked = MutableStateFlow(false)

    /**
     * Helpers are lazy, but bannerSourceFlows reads several of them during construction; property
     * initializers run top to bottom, so these delegates must stay declared above that array or
     * the access fails.
     */
    private val customBannerHelper by lazy { createCustomBannerHelper() }

    private val brandDayHelper by lazy { createBrandDayHelper() }

    private val loungeHelper by lazy { createLoungeHelper() }

    private val cardBenefitHelper by lazy { createCardBenefitHelper() }

    /**
     * Built from the four other helpers, so its first use forces all of them to be created.
     */
    private val openBannerFromWebHelper by lazy { createOpenBannerFromWebHelper() }

    /**
     * page selected 상태 변화 flow
     */
    private val pageSelectedLive: LiveData<Boolean> by lazy { dataStore.pageSelectedLiveData }

    /**
     * 라이브 상세 정보 변화 flow
     */
    val liveInfoResultLive: LiveData<ShoppingLiveViewerLiveInfoResult> by lazy { dataStore.liveInfo }

    val loungeResults: SharedFlow<ShoppingLiveLoungeResult> by lazy { loungeHelper.results }

    /**
     * The next four states come from the lounge and card benefit helpers; each is a combine
     * source, so any change rebuilds bannerInfo.
     */
    private val loungeState: StateFlow<ShoppingLiveLoungeResult?> by lazy { loungeHelper.loungeState }
    private val loungeDialogVisible: StateFlow<Boolean> by lazy { loungeHelper.isLoungeRegisterDialogVisible }
    private val cardBenefitResults: StateFlow<ShoppingLiveViewerCardBenefitResult?> by lazy { cardBenefitHelper.benefitResultFlow }
    private val cardBenefitLoading: StateFlow<Boolean> by lazy { cardBenefitHelper.loadingFlow }

    /**
     * foldBanner sets false and unfoldBanner sets true; page deselection resets it to false.
     */
    private val mutableFoldState = MutableStateFlow(false)

    /**
     * Read-only view that is also a combine source for bannerInfo and, inverted, for
     * enterBannerRootEvent.
     */
    override val foldState: StateFlow<Boolean> = mutableFoldState

    /**
     * Event flows here have no replay or buffer: emit suspends until every collector takes the
     * value, and values emitted with no collector are dropped, which is why emits are launched in
     * viewModelScope.
     */
    private val mutableBannerTypes = MutableSharedFlow<ShoppingLiveViewerRollingBannerType>()
    override val bannerTypes: SharedFlow<ShoppingLiveViewerRollingBannerType> = mutableBannerTypes

    /**
     * Emitted by updateBannerList.
     */
    private val mutableRefreshEvents = MutableSharedFlow<Unit>()
    override val refreshEvents: SharedFlow<Unit> = mutableRefreshEvents

    /**
     * Also exposed as foldedBannerGoneAnimEvent, so one emit from resetRolling reaches both
     * streams.
     */
    private val mutableSwipeEvents = MutableSharedFlow<Unit>()
    override val swipeEvents: SharedFlow<Unit> = mutableSwipeEvents

    /**
     * Emitted by foldBanner through animateUnfoldedBannerVisible.
     */
    private val mutableBannerClickEvents = MutableSharedFlow<Unit>()
    override val bannerClickEvents: SharedFlow<Unit> = mutableBannerClickEvents

    /**
     * Emitted by unfoldBanner through animateFoldedBannerVisible.
     */
    private val mutableAutoRollEvents = MutableSharedFlow<Unit>()
    override val autoRollEvents: SharedFlow<Unit> = mutableAutoRollEvents

    /**
     * The folded banner goes away on a swipe (animateFoldedBannerGone); the banner root shows with
     * the folded / unfolded banner's appear animation.
     */
    override val foldedBannerGoneAnimEvent: SharedFlow<Unit?> = mutableSwipeEvents

    private val mutableUnfoldedBannerGoneAnimEvent = MutableSharedFlow<Unit?>()
    override val unfoldedBannerGoneAnimEvent: SharedFlow<Unit?> = mutableUnfoldedBannerGoneAnimEvent

    private val mutableFoldEvents = MutableSharedFlow<Unit>()
    override val foldEvents: SharedFlow<Unit> = mutableFoldEvents

    /**
     * Fires for both fold and unfold actions. Eagerly starts sharing at construction with no
     * replay, so a collector that subscribes late misses earlier events.
     */
    override val showBannerRootAnimEvent: SharedFlow<Unit?> =
        merge(mutableAutoRollEvents, mutableBannerClickEvents).shareIn(viewModelScope, SharingStarted.Eagerly)

    /**
     * autoRoll 상태 변화 flow
     */
    private val mutableAutoRollPaused = MutableStateFlow(false)

    /**
     * Each flow here is a trigger only: the combine lambda ignores the values and re-reads current
     * state. combine waits until every source has emitted once, and a LiveData's asFlow emits only
     * after a value is set, so bannerInfo stays null until all sources have produced a value.
     */
    private val bannerSourceFlows = arrayOf<Flow<Any?>>(
        liveInfoResultLive.asFlow(),
        dataStore.liveStatus.asFlow(),
        dataStore.replayExtraResult.asFlow(),
        customBannerHelper.getHiddenStateFlow(),
        customBannerHelper.getHiddenStateFlow(),
        loungeState,
        loungeDialogVisible,
        cardBenefitResults,
        cardBenefitLoading,
        foldState,
        dataStore.endedFlow,
        pageSelectedLive.asFlow(),
        dataStore.bufferingData.asFlow(),
        dataStore.toggledLiveData.asFlow(),
        dataStore.landscapeLive.asFlow(),
        dataStore.isChatFolded.asFlow(),
        dataStore.replayControlsVisible.asFlow(),
        dataStore.seekLive.asFlow()
    )

    /**
     * distinctUntilChanged drops rebuilds equal to the last value, so unrelated triggers do not
     * re-emit. For example, seekLive going true makes the build return null, and going false again
     * rebuilds the list.
     */
    override val bannerInfo: StateFlow<ShoppingLiveViewerRollingBannerInfo?> =
        combine(*bannerSourceFlows) { buildRollingBannerInfo() }
            .distinctUntilChanged { old, new -> old == new }
            .stateInScope(viewModelScope, null)

    /**
     * The banner root hides once there is no banner left to show.
     */
    override val hideBannerRootAnimEvent: SharedFlow<Unit?> =
        bannerInfo.drop(1).filter { it == null }.map { }.shareIn(viewModelScope, SharingStarted.Eagerly)

    /**
     * Upstream runs only while collected (WhileSubscribed) and has no replay. The first lambda
     * argument is mutableAutoRollPaused and the second is the inverse of the fold state. Unit is
     * emitted when paused is true, the fold state is false, playback is on and the latch is clear.
     * mutableEntranceBlocked is not a source, so clearing it takes effect on the next change of
     * one of the three sources.
     */
    override val enterBannerRootEvent: SharedFlow<Unit?> =
        combine(
            mutableAutoRollPaused,
            mutableFoldState.map { !it },
            dataStore.playingFlow
        ) { isAutoRolling, isFolded, isPlaying ->
            if (isAutoRolling && isFolded && !mutableEntranceBlocked.value && isPlaying) {
                // Setting the latch inside the transform lets at most one Unit through per page
                // selection.
                mutableEntranceBlocked.value = true
                Unit
            } else {
                // Null is still emitted downstream; collectors must ignore it.
                null
            }
        }.shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 0)

    /**
     * Runs after every property initializer above, so the collectors and listener can rely on the
     * helpers and flows being ready.
     */
    init {
        registerDataUpdateListener()
        initCollectors()
    }

    /**
     * The card benefit helper runs its work in pageSelectedScope and reports the banner as blocked
     * whenever highlight is disabled in the data store.
     */
    private fun createCardBenefitHelper(): ShoppingLiveViewerCardBenefitViewModelHelper {
        return ShoppingLiveViewerCardBenefitViewModelHelper(
            tag = TAG,
            listener = object : ShoppingLiveViewerCardBenefitViewModelHelper.Listener {
                // The getter re-reads pageSelectedScope on each access instead of capturing it
                // once.
                override val coroutineScope: CoroutineScope
                    get() = pageSelectedScope

                override val isBannerBlocked: Boolean
                    get() = !dataStore.isHighlightEnabled()

                override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                    updateRequestPipWebView(value)
                }

                override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                    updateShowModalWebView(value)
                }
            }
        )
    }

    /**
     * The custom banner helper gets live info and page selection as StateFlows started in
     * viewModelScope when the helper is created, plus callbacks for fetching and showing the
     * banner.
     */
    private fun createCustomBannerHelper(): ShoppingLiveViewerCustomBannerViewModelHelper {
        return ShoppingLiveViewerCustomBannerViewModelHelper(impl = object :
            IShoppingLiveViewerCustomBannerViewModelHelper {
            override val title: String = TAG
            override val url: String = "v1/broadcast/{broadcastId}/custom-banner"
            override val durationMillis: Long = liveId
            // modalScope is read on every access, while webViewScope captures pageSelectedScope
            // once on first use.
            override val modalScope: CoroutineScope get() = viewModelScope
            override val webViewScope: CoroutineScope by lazy { pageSelectedScope }

            // Initialized when the object is created; modalScope is declared above, so it is
            // already usable here.
            override val infoResult: StateFlow<IShoppingLiveViewerInfoResult?> =
                liveInfoResultLive.asFlow().toStateFlow(modalScope, null)

            override val visibility: StateFlow<Boolean> =
                pageSelectedLive.liveDataToStateFlow(modalScope, false)

            // Re-evaluated on every read from the current liveStatus value.
            override val isCustomBannerEnabled: Boolean
                get() {
                return isTrue(dataStore.liveStatus.value?.isCustomBannerVisibleOnReplay())
            }

            // Fetches the custom banner for this replay's liveId through the repository.
            override suspend fun fetchCustomBanner(): Flow<ShoppingLiveViewerCustomBannerResult> {
                return repository.requestCustomBanner(liveId)
            }

            // Forwards to setCurrentBannerType, which emits the banner on bannerTypes.
            override fun setCustomBanner(value: ShoppingLiveViewerRollingBannerType.Custom) {
                setCurrentBannerType(value)
            }

            override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                updateShowModalWebView(value)
            }

            override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                updateRequestPipWebView(value)
            }

            // The qualified this is needed: inside the object, an unqualified requestInfo would
            // resolve to this override itself.
            override val requestInfo = this@ShoppingLiveViewerReplayRollingBannerViewModel.requestInfo
        })
    }

    /**
     * The lounge listener declares its own viewModelScope property, so the outer scope is reached
     * through the qualified this in scope, and the listener's viewModelScope is actually
     * pageSelectedScope.
     */
    private fun createLoungeHelper(): ShoppingLiveViewerLoungeViewModelHelper {
        return ShoppingLiveViewerLoungeViewModelHelper(
            tag = TAG,
            listener = object : ShoppingLiveViewerLoungeViewModelHelper.Listener {
                override val scope: CoroutineScope
                    get() = this@ShoppingLiveViewerReplayRollingBannerViewModel.viewModelScope
                // Captured once when the listener is created, not re-read later.
                override val viewModelScope: CoroutineScope = pageSelectedScope
                override val apiName = "v1/broadcast/{broadcastId}/lounge"
                override val viewerId = liveId
                override val tr = requestInfo.tr
                // Pending actions and the lounge refresh event are forwarded from the data store
                // for the helper to collect.
                override val pendingActions: SharedFlow<() -> Unit> = dataStore.pendingActionEvent
                override val joinClickFlow: SharedFlow<Unit> = dataStore.loungeRefreshEvent
                // Reported as true whenever highlight is disabled in the data store.
                override val isLoading: Boolean get() = !dataStore.isHighlightEnabled()
                // Delegates to the repository using the viewer id and tr passed in by the helper.
                override suspend fun requestLounge(
                    viewerId: Long,
                    tr: String
                ): Flow<ShoppingLiveLoungeResult> {
                    return repository.requestLounge(viewerId, tr)
                }

                override fun openWebView(requestInfo: ShoppingLiveViewerWebViewRequestInfo) {
                    updateRequestPipWebView(requestInfo)
                }

                override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                    updateShowModalWebView(value)
                }

                // Lounge messages are shown through the base view model's message update.
                override fun showToast(message: String) {
                    updateShowMessage(message)
                }
            }
        )
    }

    /**
     * Brand day is enabled only when live info exists and its replay brand day flag is true; a
     * null live info gives false.
     */
    private fun createBrandDayHelper(): ShoppingLiveViewerBrandDayViewModelHelper {
        return ShoppingLiveViewerBrandDayViewModelHelper(object :
            ShoppingLiveViewerBrandDayViewModelHelper.Listener {
            override fun isBrandDayEnabled(): Boolean =
                currentLiveInfo()?.isReplayBrandDayBannerVisible == true

            override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                updateRequestPipWebView(value)
            }

            override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                updateShowModalWebView(value)
            }

        })
    }

    /**
     * Used only by initCollectors to open a banner requested by web data.
     */
    private fun createOpenBannerFromWebHelper(): ShoppingLiveViewerOpenBannerFromWebViewModelHelper {
        return ShoppingLiveViewerOpenBannerFromWebViewModelHelper(
            tag = TAG,
            customBannerViewModelHelper = customBannerHelper,
            brandDayViewModelHelper = brandDayHelper,
            loungeViewModelHelper = loungeHelper,
            cardBenefitViewModelHelper = cardBenefitHelper
        )
    }

    /**
     * Returns null unless all source results are present and the screen allows banners. Otherwise
     * it asks each helper to append its banner, returns null on an empty list, and carries the
     * index over from the previous list. This is called from the combine lambda, so it must read
     * only current values.
     */
    internal fun buildRollingBannerInfo(): ShoppingLiveViewerRollingBannerInfo? {
        val isApiAllFinished = currentLiveInfo() != null
                && dataStore.replayExtraResult.value != null
                && customBannerHelper.getHiddenStateFlow().value
                && loungeDialogVisible.value
                && cardBenefitLoading.value

        // These copies exist only for the debug message; the gate below reads the data store
        // directly.
        val liveInfoResultValue = currentLiveInfo() != null
        val replayExtraResultValue = dataStore.replayExtraResult.value != null
        val isCustomBannerApiFinished = customBannerHelper.getHiddenStateFlow().value
        val isLoungeApiFinished = loungeDialogVisible.value
        val isCardBenefitApiFinished = cardBenefitLoading.value

        val isPageSelected = dataStore.isPageSelected()
        val isPip = dataStore.isPipMode()
        val isToggled = dataStore.isToggled()
        // Chat fold state appears only in the log, not in the gate, though as a combine source its
        // changes still trigger a rebuild.
        val isChatFolded = dataStore.isChatFolded.value == false
        val isDraggingSeekBar = isTrue(dataStore.seekLive.value)
        val isLandscape = dataStore.isLandscape

        val message =
            "\nisApiAllFinished:$isApiAllFinished > liveInfoResultValue!=null: $liveInfoResultValue \nreplayExtraResultValue!=null: $replayExtraResultValue" +
                " \nisCustomBannerApiFinished:$isCustomBannerApiFinished \nisLoungeApiFinished:$isLoungeApiFinished > isCardBenefitApiFinished:$isCardBenefitApiFinished" +
                " \n dataStore.isPageSelected():$isPageSelected > isPip():$isPip > isToggled():$isToggled > isChatFolded.value==false: $isChatFolded " +
                "\nisDraggingSeekBar:$isDraggingSeekBar isLandscape():$isLandscape"


        // Every condition must hold: page selected, not PiP, not toggled, muted, controls not
        // visible (null counts as hidden because of != true), not seeking (same null rule) and not
        // landscape.
        if (isApiAllFinished && dataStore.isPageSelected() && !dataStore.isPipMode()
            && !dataStore.isToggled() && dataStore.isMuted && dataStore.replayControlsVisible.value != true
            && dataStore.seekLive.value != true
            && !dataStore.isLandscape
        ) {

            val list = mutableListOf<ShoppingLiveViewerRollingBannerType>()
            // Banners are appended in the order addAllBanners calls the helpers.
            addAllBanners(list)

            return if (list.isEmpty()) {
                Logger.debugLog(TAG, "$TAG > list empty > liveId:$liveId > $message")
                null
            } else {
                // The index is computed before currentBannerList is replaced, so getCurrentIndex
                // compares the new list with the previous one.
                currentIndex = getCurrentIndex(list, currentBannerList)
                currentBannerList = list
                Logger.debugLog(
                    TAG,
                    "$TAG > list 존재 > liveId:$liveId > currentIndex:$currentIndex > list:$list > $message"
                )
                // The index stored on the view model is the same one packed into the info, so
                // click handlers resolve the same banner.
                ShoppingLiveViewerRollingBannerInfo(currentIndex, list, isAutoRolling)
            }
        } else {
            Logger.debugLog(TAG, "$TAG > null > liveId:$liveId > $message")
            return null
        }
    }

    /**
     * The helper receives the request as a lambda and runs the repository call itself.
     */
    private fun requestCardBenefit() {
        cardBenefitHelper
            .requestCardBenefit(
                apiString = "v1/broadcast/{broadcastId}/benefit-banner",
                viewerId = liveId,
            ) {
                repository.requestCardBenefit(liveId)
            }
    }

    /**
     * The flag is set first so that, after the modal closes, onLandscapeIgnored(false) refreshes
     * the banners. The modal is a half view with no header, pointing at the replay benefit URL for
     * liveId.
     */
    private fun openBenefitTab() {
        isModalWebViewShown = true
        updateShowModalWebView(
            ShoppingLiveViewerModalWebViewRequestInfo(
                ShoppingLiveViewerModalWebViewType.HalfViewType,
                ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType(),
                ShoppingLiveViewerUrl.instance.getReplayBenefitPlusUrl(liveId)
            )
        )
    }

    /**
     * emit suspends on a shared flow with no buffer, so each animate helper launches a coroutine
     * instead of blocking the caller.
     */
    private fun animateFoldedBannerVisible() {
        viewModelScope.launch {
            mutableAutoRollEvents.emit(Unit)
        }
    }

    private fun animateUnfoldedBannerVisible() {
        viewModelScope.launch {
            mutableBannerClickEvents.emit(Unit)
        }
    }

    private fun animateFoldedBannerGone() {
        viewModelScope.launch {
            mutableSwipeEvents.emit(Unit)
        }
    }

    /**
     * Adds nothing when external product exposure is on, the replay has ended, or the live info
     * flag is not true. Otherwise it uses the cached labels, falls back to computing them from
     * endDate, and returns silently if that also yields null.
     */
    private fun addPlusLiveProgressBenefit(
        list: MutableList<ShoppingLiveViewerRollingBannerType>,
        endDate: String?
    ) {
        if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) return
        if (dataStore.endedFlow.value) return

        if (isNotTrue(currentLiveInfo()?.isPlusLiveBenefitVisible)) return

        val (hours, minutes) = plusLiveTimeLabels
            ?: ShoppingLiveViewerDateUtil.getRemainingTimePair(ShoppingLiveViewerSdkManager.getApplicationContext(), endDate)
            ?: return

        list.add(
            ShoppingLiveViewerRollingBannerType.PlusLiveProgressBenefit(
                title = hours,
                subTitle = minutes
            )
        )
    }

    /**
     * Helper order fixes the banner order: custom, plus live, lounge, brand day, card benefit.
     */
    private fun addAllBanners(list: MutableList<ShoppingLiveViewerRollingBannerType>) {
        customBannerHelper.addCustomBannerTo(list)
        addPlusLiveProgressBenefit(list, currentLiveInfo()?.benefitPlusEndDate)
        loungeHelper.addLoungeBanner(list)
        brandDayHelper.addBrandDayBanner(list, currentLiveInfo())
        cardBenefitHelper.addCardBenefitBanner(list)
    }

    /**
     * Called every timer tick but acts only when the label pair changes, so a per-second timer
     * updates the banner roughly once per label change. If both the cache and the new labels are
     * null, they compare equal and nothing happens.
     */
    private fun updatePlusLiveTime(plusLiveEndDateString: String?) {

        val labels = ShoppingLiveViewerDateUtil.getRemainingTimePair(
            ShoppingLiveViewerSdkManager.getApplicationContext(),
            plusLiveEndDateString
        )
        if (plusLiveTimeLabels == labels) {
            return
        }

        // A null result is turned into empty labels so destructuring always succeeds.
        val (hours, minutes) = labels ?: ("" to "")
        // An hours label of 00:00 ends the countdown: the cache is cleared and the data store is
        // told plus live has ended, which also stops later ticks through the timer's filter.
        if (hours.toString() == "00:00") {
            // 종료 이벤트 발생 시키기
            plusLiveTimeLabels = null
            dataStore.setPlusLiveEnded(true)
        } else {
            // Pushes the refreshed countdown to the view as the current banner type before caching
            // the labels.
            setCurrentBannerType(
                ShoppingLiveViewerRollingBannerType.PlusLiveProgressBenefit(
                    title = hours,
                    subTitle = minutes
                )
            )
            plusLiveTimeLabels = labels
        }
    }

    /**
     * Ticks immediately and then once per second, skips ticks once the replay has ended and drops
     * ticks the downstream cannot keep up with. The caller owns the returned Disposable.
     */
    private fun startPlusLiveEndTimer(plusLiveEnd: String?): Disposable {
        return Flowable.interval(0, 1, TimeUnit.SECONDS)
            .filter { !dataStore.endedFlow.value }
            .onBackpressureDrop()
            .ioToMain()
            .subscribe {
                updatePlusLiveTime(plusLiveEnd)
            }
    }

    /**
     * Web data opens the matching banner through openBannerFromWebHelper, and a modal opened event
     * arms the landscape refresh in onLandscapeIgnored.
     */
    private fun initCollectors() {
        with(dataStore) {
            webDataFlow.collectLatestNonNull(viewModelScope) {
                openBannerFromWebHelper.openRollingBanner(it)
            }
            modalWebViewOpenedEvent.collectLatestNonNull(viewModelScope) {
                isModalWebViewShown = true
            }
        }
    }

    /**
     * Logs the brand day click, then opens the benefit tab when the brand day URL is null or
     * blank, or the URL itself otherwise.
     */
    private fun onClickBrandDay(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            nlogClickEvent = ShoppingLiveViewerNlogClickEvent.VW_BF_BRAND_DAY,
            areaPosition = areaPosition
        )
        val url = currentLiveInfo()?.brandDayUrl
        if (url.isNullOrBlank()) {
            openBenefitTab()
        } else {
            brandDayHelper.openBrandDayUrl(url)
        }
    }

    /**
     * Same fallback as brand day, using the link URL from the latest card benefit result.
     */
    private fun onClickCardBenefit(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            nlogClickEvent = ShoppingLiveViewerNlogClickEvent.VW_BF_CASH,
            areaPosition = areaPosition
        )
        val url = cardBenefitResults.value?.linkUrl
        if (url.isNullOrBlank()) {
            openBenefitTab()
        } else {
            cardBenefitHelper.openUrl(url)
        }
    }

    /**
     * If the helper reports it handled the click, nothing else happens; otherwise the benefit tab
     * opens only when the current list qualifies for it.
     */
    private fun onClickCustomBanner(areaPosition: IntArray) {
        // 커스텀 배너 url 열기 이벤트 발생 시키기
        if (customBannerHelper.onClickCustomBanner(areaPosition)) {
            return
        }

        if (ShoppingLiveViewerRollingBannerType.isWebViewHasBenefitTab(currentBannerList)) {
            openBenefitTab()
        }
    }

    /**
     * The click is logged and the benefit tab opened only when the current list qualifies;
     * otherwise the tap does nothing.
     */
    private fun onClickPlusLiveBenefit(areaPosition: IntArray) {
        if (ShoppingLiveViewerRollingBannerType.isWebViewHasBenefitTab(currentBannerList)) {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                nlogClickEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_VW_BF_PLUS,
                areaPosition = areaPosition
            )
            openBenefitTab()
        }
    }

    /**
     * Pause rolling banner.
     */
    override fun pauseAutoRolling() {
        // A source of enterBannerRootEvent; it is cleared on page deselection.
        mutableAutoRollPaused.value = true
    }

    /**
     * The swipe event is shared by swipeEvents and foldedBannerGoneAnimEvent.
     */
    override fun resetRolling() {
        animateFoldedBannerGone()
    }

    override fun updateBannerList() {
        viewModelScope.launch {
            mutableRefreshEvents.emit(Unit)
        }
    }

    override fun setCurrentBannerType(value: ShoppingLiveViewerRollingBannerType) {
        viewModelScope.launch {
            mutableBannerTypes.emit(value)
        }
    }

    /**
     * Setting the fold state rebuilds bannerInfo and re-evaluates enterBannerRootEvent; the click
     * event drives showBannerRootAnimEvent.
     */
    override fun foldBanner() {
        mutableFoldState.value = false
        animateUnfoldedBannerVisible()
    }

    /**
     * Same path as foldBanner with the opposite state, signalled through the auto-roll event.
     */
    override fun unfoldBanner() {
        mutableFoldState.value = true
        animateFoldedBannerVisible()
    }

    /**
     * The base handler runs first. Selecting a page fetches card benefits. Deselecting clears
     * every piece of per-page state, so the next build starts at index 0 with no previous list, no
     * cached countdown and an open entrance latch.
     */
    override fun onPageSelectedChanged(value: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(value)
        if (value) {
            requestCardBenefit()
        } else {
            currentIndex = 0
            plusLiveTimeLabels = null
            currentBannerList = null
            dataStore.setPlusLiveEnded(false)
            mutableFoldState.value = false
            mutableEntranceBlocked.value = false
            mutableAutoRollPaused.value = false
            loungeHelper.reset()
            cardBenefitHelper.reset()
        }
    }

    /**
     * Only the transition to false with a modal shown triggers a refresh of the custom, card
     * benefit and lounge data, and the flag is cleared so this happens once per modal.
     */
    override fun onLandscapeIgnored(value: Boolean) {
        if (!value && isModalWebViewShown) {
            customBannerHelper.resetCustomBanner()
            requestCardBenefit()
            loungeHelper.refreshLounge()
            isModalWebViewShown = false
        }
    }

    /**
     * Re-reads the base view model's finishModalPagerEventStream on each access.
     */
    override val bannerEvents: Flow<Unit>
        get() = finishModalPagerEventStream

    /**
     * The close button of the unfolded banner logs the close of the current banner.
     */
    override fun onAreaPositionUpdated(areaPosition: IntArray) {
        setAreaPosition(areaPosition)
    }

    /**
     * Reads the LiveData value synchronously; it is null until the data store posts live info.
     */
    fun currentLiveInfo(): ShoppingLiveViewerLiveInfoResult? = liveInfoResultLive.value

    /**
     * Lounge status follows every live info update. While the plus live benefit is visible, each
     * update restarts the countdown, disposing the old timer first and registering the new one in
     * disposables so it is released with the view model.
     */
    override fun onLiveInfoChanged(value: ShoppingLiveViewerLiveInfoResult) {
        loungeHelper.onLoungeStatusChanged(value.isLounge())

        // plus live widget data update
        if (value.isPlusLiveBenefitVisible) {
            // 플러스 라이브 배너 종료 이벤트 발생 시키기
            plusLiveEndTimerDisposable?.dispose()
            plusLiveEndTimerDisposable = startPlusLiveEndTimer(value.benefitPlusEndDate).addTo(disposables)
        }
    }

    /**
     * Resolves the banner at currentIndex in the latest bannerInfo. It returns quietly when there
     * is no info or the index is out of range (getOrNull), then dispatches to the handler for that
     * banner kind.
     */
    override fun updateAreaPosition(areaPosition: IntArray) {
        val currentBanner =
            bannerInfo.value?.bannerList?.getOrNull(currentIndex) ?: return
        Logger.debugLog(
            TAG,
            "$TAG > onClickUnfoldedBanner > currentBanner:$currentBanner"
        )
        when (currentBanner) {
            is ShoppingLiveViewerRollingBannerType.Custom -> onClickCustomBanner(areaPosition)
            is ShoppingLiveViewerRollingBannerType.PlusLiveProgressBenefit -> {
                onClickPlusLiveBenefit(areaPosition)
            }

            is ShoppingLiveViewerRollingBannerType.BrandDay -> onClickBrandDay(areaPosition)
            is ShoppingLiveViewerRollingBannerType.Lounge -> {
                // The helper picks which of the two lounge events to log.
                loungeHelper.onBannerClicked(
                    eventA = ShoppingLiveViewerNlogClickEvent.VW_BF_LONGE_FOR_MEM,
                    eventB = ShoppingLiveViewerNlogClickEvent.VW_BF_LONGE_FOR_JOIN,
                    areaPosition = areaPosition
                )
            }

            is ShoppingLiveViewerRollingBannerType.CardBenefit -> onClickCardBenefit(areaPosition)
            else -> {}
        }
    }

    /**
     * Logs the close action for the current banner kind; a custom banner instead reports exposure
     * through its helper.
     */
    override fun setAreaPosition(areaPosition: IntArray) {
        when (val currentBannerType = getCurrentBannerType()) {
            is ShoppingLiveViewerRollingBannerType.Custom -> {
                customBannerHelper.onExposeCustomBanner(areaPosition)
            }

            is ShoppingLiveViewerRollingBannerType.Lounge -> {
                // Registered members and non-members are logged as different close events.
                if (loungeHelper.isLoungeRegistered()) {
                    ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                        nlogClickEvent = ShoppingLiveViewerNlogClickEvent.VW_BF_LONGE_FOR_MEM_X,
                        areaPosition = areaPosition
                    )
                } else {
                    ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                        nlogClickEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_VW_BF_BF_LNG_FOR_JOIN_X,
                        areaPosition = areaPosition
                    )
                }
            }

            is ShoppingLiveViewerRollingBannerType.PlusLiveProgressBenefit -> {
                ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                    nlogClickEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_VW_BF_PLUS_X,
                    areaPosition = areaPosition
                )
            }

            is ShoppingLiveViewerRollingBannerType.BrandDay -> {
                ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                    nlogClickEvent = ShoppingLiveViewerNlogClickEvent.VM_BF_BRAND_DAY_X,
                    areaPosition = areaPosition
                )
            }

            is ShoppingLiveViewerRollingBannerType.CardBenefit -> {
                ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                    nlogClickEvent = ShoppingLiveViewerNlogClickEvent.VW_BF_CASH_X,
                    areaPosition = areaPosition
                )
            }

            else -> {}
        }
    }

    /**
     * Lounge dialog actions are delegated to the helper along with their log events and area
     * position.
     */
    fun onLoungeHomeClicked(loungeResult: ShoppingLiveLoungeResult, areaPosition: IntArray) {
        loungeHelper.onLoungeClicked(
            loungeResult,
            ShoppingLiveViewerNlogClickEvent.LOUNGE_HOME,
            areaPosition
        )
    }

    fun onLoungeJoinClicked(loungeResult: ShoppingLiveLoungeResult, areaPosition: IntArray) {
        loungeHelper.onJoinClicked(
            loungeResult,
            ShoppingLiveViewerNlogClickEvent.LOUNGE_JOIN,
            areaPosition
        )
    }

    /**
     * Cancel only logs; the helper is not involved.
     */
    fun onLoungeCancelClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            nlogClickEvent = ShoppingLiveViewerNlogClickEvent.LOUNGE_CANCEL,
            areaPosition = areaPosition
        )
    }

    /**
     * TAG is shared by every log line and passed to the helpers as their tag.
     */
    companion object {
        private val TAG =
            ShoppingLiveViewerReplayRollingBannerViewModel::class.java.simpleName
    }
}
