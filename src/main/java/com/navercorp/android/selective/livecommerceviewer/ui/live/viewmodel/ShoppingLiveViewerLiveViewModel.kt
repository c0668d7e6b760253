/*
 * Drives one live-broadcast page. It fetches live info, extras, playback and the watched mark
 * through the repository, and takes further updates from the socket, polling, player,
 * before-starting and network callbacks. Every result is written into the constructor's data
 * store. Most screen state lives in MediatorLiveData or StateFlow fields that re-read the store
 * through a small predicate whenever a source emits. The init block builds the helpers, calls
 * registerDataUpdateListener() and initCollectors(), then wires the mediators in a fixed order.
 * onPageSelected starts polling, socket and network listening for the page; onPageNotSelected and
 * onCleared remove the network listeners and clear the store's live state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.DefaultLifecycleObserver
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.UiEventListener
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerNoticeBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveReplyChatSocketResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerRealTimeStatusResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRequestOrientationViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSoundOnButtonViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSwipeGuideHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveProducer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import androidx.lifecycle.asFlow
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.distinctPairItems
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toSharedFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerPollingManager
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveSocketManager
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerDrawerHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerExternalServiceIdErrorHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerNudgeViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.createLiveHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerServiceLogoHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.createLiveSwipeGuideHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.agreement.ShoppingLiveViewerAgreementHelper
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParamsType
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applySchedulers
import com.navercorp.android.selective.livecommerceviewer.tools.extension.orDefault
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerImageInfo
import kotlinx.coroutines.launch
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import androidx.lifecycle.LifecycleObserver
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isGreaterThan
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrTrue
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.navercorp.android.selective.livecommerceviewer.prismplayer.isPlaying
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import kotlinx.coroutines.flow.Flow
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParamsHolder
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import android.view.View
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.WebMessageType
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asStateFlow
import com.navercorp.android.selective.livecommerceviewer.ui.common.IShoppingLiveViewerLiveDrawerHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.data.nlog.createNlogShpActionUid
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendSwipeParam
import com.navercorp.android.selective.livecommerceviewer.ui.common.IShoppingLiveViewerSoundOnButtonViewModelHelper
import com.naver.prismplayer.ui.component.multiview.MultiViewLayout
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerLivePollingType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveCustomConfigResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveProductConfigResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import kotlinx.coroutines.CoroutineExceptionHandler
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveExternalProductSessionIoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveLiveBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import android.net.Network
import androidx.lifecycle.LifecycleOwner
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerSocketGroupLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.prismplayer.isSettledState
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingManager
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker
import com.navercorp.android.selective.livecommerceviewer.data.common.api.ShoppingLiveViewerBeforeStartingRepository
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoRepresentProductResult
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.ShoppingLiveViewerBeforeStartingLive

/**
 * Every getLiveProducer() and fullDataStore call returns the constructor's dataStore, so all reads
 * and writes below go to one shared store. The overridden socket, polling, player, UI,
 * before-starting, lifecycle and network listener methods are the entry points through which
 * outside events reach this page.
 */
internal class ShoppingLiveViewerLiveViewModel(
    private val dataStore: IShoppingLiveViewerLiveProducer,
) : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener,
    ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener,
    EventListener,
    UiEventListener,
    IShoppingLiveViewerBeforeStartingCallback,
    DefaultLifecycleObserver,
    NetWorkCallbackListener {

    /**
     * Hands the base view model the same store instance that getLiveProducer() returns.
     */
    public override val fullDataStore: IShoppingLiveViewerLiveProducer
        get() = dataStore

    private lateinit var repositoryLazy: Lazy<*>
    private lateinit var playStateLazy: Lazy<*>

    /**
     * Read once from viewerRequestInfo, which is itself lazily read from dataStore.requestInfo.
     * The id is fixed at first access, and later request-info changes in the store are not seen
     * here.
     */
    internal val liveId: Long by lazy { viewerRequestInfo.liveId }
    internal val agreementHelper: ShoppingLiveViewerAgreementHelper
        get() = agreementHelperLazy.value

    /**
     * Shared with pollingManager and returned by getExtraRequestParamsHolder(). It stays
     * uninitialized until handleLiveInfo calls init with the first response's statUniqueId. The
     * entry, resume and network-available paths check isInitialized() first, so they send nothing
     * before that.
     */
    internal val extraRequestParamsHolder: Lazy<ShoppingLiveExtraRequestParamsHolder> = lazy {
        ShoppingLiveExtraRequestParamsHolder()
    }
    private lateinit var playerHelperLazy: Lazy<*>
    /**
     * Lazy. It shares extraRequestParamsHolder, so both read the same extra request params
     * instance.
     */
    internal val pollingManager by lazy {
        ShoppingLiveViewerPollingManager(viewerRequestInfo, extraRequestParamsHolder.value)
    }
    private lateinit var playerBannerViewHelperLazy: Lazy<*>
    private lateinit var lazyServiceLogoHelper: Lazy<*>
    /**
     * Built on first use, which is the requireExternalServiceIdErrorHelper() call inside
     * handleLiveInfo's first-response block. Its listener shows the error dialog and passes the
     * error to the polling manager.
     */
    private val externalServiceIdErrorHelper: ShoppingLiveViewerExternalServiceIdErrorHelper by lazy {
        createExternalServiceIdErrorHelper()
    }

    /**
     * Created eagerly during construction. Property initializers run in declaration order, so this
     * must stay above requestOrientation, which reads a flow from it.
     */
    private val requestOrientationHelper: ShoppingLiveViewerRequestOrientationViewModelHelper =
        createLiveHelper(dataStore, viewModelScope)
    /**
     * Lazy because createDrawerHelper reads isDrawerVisible, which is declared further down. The
     * init block's first getDrawerHelper() call builds it after every property has been assigned.
     */
    private val drawerHelper: Lazy<ShoppingLiveViewerDrawerHelper> = lazy { createDrawerHelper() }

    /**
     * Asked of requestOrientationHelper once; the swipe guide helper below receives this flow.
     */
    private val requestOrientation: StateFlow<Boolean> = requestOrientationHelper.observeOrientationDetermined()

    private val _externalUrl = MutableLiveData<String>()

    private val _isLiveStarted = MediatorLiveData<Boolean>()

    /**
     * Source of fullShadowVisibleState. This is a separate flow from _fullShadowVisibleState,
     * declared lower down.
     */
    private val mutableFullShadowVisibleState = MutableStateFlow(false)

    private val _liveEnabled = MediatorLiveData<Boolean>()

    private val _liveId = MutableLiveData<Long>()

    private val _badge = MediatorLiveData<ShoppingLiveViewerBadge>()

    /**
     * Both notice-banner inputs start with a value (an empty list and false). The combine below
     * therefore has something from each source as soon as it is collected.
     */
    private val _noticeBannerMessages = MediatorLiveData<List<String>>(emptyList())

    private val _isNoticeBannerExpanded = MediatorLiveData(false)

    /**
     * The producer's loading LiveData, fetched on first access. isLoadingLive and
     * getLoadingLiveData() both return this one instance, and several mediators use it as a
     * trigger.
     */
    private val loadingLiveDataLazy = lazy { getLiveProducer().loadingLive }
    private lateinit var openStateLazy: Lazy<*>
    private lateinit var requestOrientationFlow: StateFlow<Boolean>
    private lateinit var landscape: Lazy<*>

    /**
     * A null status maps to false, so an unknown status counts as not blinded.
     */
    private val blindStateLazy: Lazy<LiveData<Boolean>> = lazyNone {
        getLiveProducer().statusData.map { it?.isBlind == true }
    }

    private val viewNonePlayerVisible = lazyNone {
        getLiveProducer().isViewNonePlayerVisibleDetermined
    }

    private val configurationChangeEvent = lazyNone {
        getLiveProducer().configurationChangeEvent
    }

    private val soundOnButtonVisible = lazyNone {
        this@ShoppingLiveViewerLiveViewModel.getLiveProducer()
            .isSoundOnButtonVisibleDetermined
    }

    /**
     * The status before the latest one (the producer's lagging liveStatus); statusLive is the
     * current one.
     */
    internal val liveStatus: ShoppingLiveStatus?
        get() = getLiveProducer().liveStatus

    /**
     * Built on the first getServiceLogoHelper() or onAreaClicked() call; its listener routes logo
     * taps to a web view or a PiP web view.
     */
    private val serviceLogoHelper = lazyNone {
        createServiceLogoHelper()
    }

    /**
     * Created eagerly with this scope and the orientation flow. Its visibility decision is written
     * back into the store through dataStore.setSwipeGuideVisibleDetermined.
     */
    private val swipeGuideHelper: ShoppingLiveViewerSwipeGuideHelper =
        createLiveSwipeGuideHelper(
            dataStore,
            viewModelScope,
            requestOrientation,
            dataStore::setSwipeGuideVisibleDetermined,
        )
    /**
     * Only the external viewer writes _externalUrl (see setExternalUrl), so in other viewers this
     * holds no value. Repeated equal urls are not re-emitted.
     */
    val externalUrl: LiveData<String> = _externalUrl.distinctUntilChanged()
    private lateinit var liveTitle: LiveData<String?>

    private val watermarkSource = MutableLiveData<Boolean>(false)
    val isLoadingLive: LiveData<Boolean>
        get() = loadingLiveDataLazy.value
    private val bannerSource = MutableLiveData<Boolean>()

    /**
     * Cast of the producer's notice-banner visibility. It is a trigger for the notice-banner
     * mediator. The watch-real-time mediator treats a true value from it as hiding that button.
     */
    private val banner = getLiveProducer().isNoticeBannerVisibleLive as LiveData<Boolean>
    val isLiveStarted: LiveData<Boolean> = _isLiveStarted.distinctUntilChanged()



    /**
     * isPlayerVisible is this same object. It holds the drawer-availability answer from
     * isLiveDrawerAvailable, written through setRelatedContentsVisible. isWatermarkVisible reads
     * it as one of its five inputs.
     */
    val isBannerVisibleSource: MediatorLiveData<Boolean> = MediatorLiveData(false)
    val isPlayerVisible: LiveData<Boolean> = isBannerVisibleSource

    val fullShadowVisible: LiveData<Boolean> = MutableLiveData()
    internal lateinit var blindFlow: MutableStateFlow<Boolean>
    val fullShadowVisibleState: StateFlow<Boolean> = mutableFullShadowVisibleState.asStateFlow()

    private val agreementShown = MediatorLiveData(false)
    private lateinit var isVisibleLiveData: LiveData<Boolean>

    /**
     * Holds isVisibleBadge's answer. initIsLiveStatusViewVisible recomputes it whenever the
     * status, badge trigger, enabled data, flag or open state emits.
     */
    val chatEnabled: MediatorLiveData<Boolean> = MediatorLiveData(false)
    private val enabledLive: LiveData<Boolean> = _liveEnabled.distinctUntilChanged()
    private val chatInputText = MutableLiveData<CharSequence>()
    private lateinit var chatInputTextLiveData: LiveData<CharSequence?>

    private val chatSearchText = MutableLiveData<CharSequence?>(null)
    private lateinit var chatSearchTextLiveData: LiveData<CharSequence?>
    private val badgeTrigger = MutableLiveData<Boolean>()
    private lateinit var count: LiveData<Boolean>
    /**
     * One of chatEnabled's five triggers; only its emission matters, and its value is not read.
     */
    private val isLiveEnabled: LiveData<Boolean> = getLiveProducer().enabledData
    private val dimMutable = MutableLiveData<Boolean>()
    private lateinit var flag: LiveData<Boolean>

    /**
     * Assigned in init to the very object held in _refreshEvent, so emitRefreshEvent() and
     * onRefresh() post to one LiveData.
     */
    private val refreshEvent: MutableLiveData<Unit>
    private lateinit var unitEvent: LiveData<Unit?>
    private val currentUrlState = MutableLiveData<String>()
    private lateinit var labelLive: LiveData<String>
    private lateinit var secondaryTitle: LiveData<String>

    val badgeVisible: MediatorLiveData<Boolean> = MediatorLiveData(false)
    // Whether the header shows the button back to the short clip this related live was opened from.
    internal val profile: LiveData<Boolean?> get() = _isBackShortClipVisible

    private val timeSource = MutableLiveData<Long>()
    /**
     * Carries the viewer count. setViewerCount writes _liveId, and getLiveIdLiveData() returns
     * this de-duplicated view of it.
     */
    private val liveIdLiveData: LiveData<Long> = _liveId.distinctUntilChanged()
    val badge: LiveData<ShoppingLiveViewerBadge> = _badge.distinctUntilChanged()
    private lateinit var badgeLiveData: LiveData<ShoppingLiveViewerBadge>

    /**
     * True while the producer is neither in PiP nor fullscreen. initIsViewCountAndBadgeVisible
     * recomputes it and ignores the values its sources carry.
     */
    internal val badgeVisibleMediator = MediatorLiveData<Boolean>()
    private lateinit var enabled: LiveData<Boolean>
    private val isPlayingLiveData = MutableLiveData<Boolean?>()
    private val open = getLiveProducer().openStateLive as LiveData<Boolean>
    private val visibleSource = MediatorLiveData<Boolean>()
    // Whether the FAQ button shows (see initIsFaqVisible).
    internal val visible: LiveData<Boolean?> get() = activeSource
    /**
     * FAQ button visibility as computed by canShowFaqDot(). visible, chatEnabledLive, the FAQ dot
     * and the title marquee all derive from it, and onPageNotSelected forces it to false.
     */
    private val activeSource = MediatorLiveData<Boolean?>()
    private lateinit var active: LiveData<Boolean?>

    /**
     * FAQ dot state. It is shown when reply chat data arrives and hidden whenever activeSource
     * turns false or null.
     */
    private val faqDotSource = MediatorLiveData<Boolean>()

    private val isPipSuccessData = getLiveProducer().isLandscapeChangeDoneLive as LiveData<Boolean>
    internal val coverImageVisible = MutableLiveData<Boolean>()

    /**
     * switchMap wraps each activeSource value in a fresh LiveData, mapping null to false.
     * initCollectors feeds the result into producer.setChatBlocked(!it), so hiding the FAQ button
     * also blocks chat.
     */
    val chatEnabledLive: LiveData<Boolean> =
        activeSource.switchMap {
            MutableLiveData(it == true)
        }

    private val loadingSource = MediatorLiveData<Boolean>()
    private val isPlayingLiveEdgeData = getLiveProducer().videoLiveEdgeLive as LiveData<Boolean>

    /**
     * A missing live info or profile url yields an empty string rather than null.
     */
    val profileThumbnail: LiveData<String> =
        dataStore.liveInfoData.map { it?.profileUrl.orEmpty() }.distinctUntilChanged()

    /**
     * Holds the notice-banner text list that initNoticeBannerList builds. setAgreementTags writes
     * it, and shouldShowNoticeBanner requires it to be non-empty.
     */
    internal val agreementTags = MediatorLiveData<List<String>>()
    private val bannerFlagSource = MediatorLiveData<Boolean>()

    /**
     * Pairs the message list with the expanded flag. null is passed to toStateFlow as the initial
     * value; both sources already hold values, so a collector gets a non-null info once the
     * combine runs.
     */
    internal val noticeBannerInfo: StateFlow<ShoppingLiveViewerNoticeBannerInfo?> = combine(
        _noticeBannerMessages.asFlow(),
        _isNoticeBannerExpanded.asFlow(),
    ) { messages, isExpanded ->
        ShoppingLiveViewerNoticeBannerInfo(messages, isExpanded)
    }.toStateFlow(viewModelScope, null)
    private val eventSignal = MutableLiveData<Unit>()
    private val animationStateData = MediatorLiveData<Pair<Boolean, Boolean>?>()
    private lateinit var pairLive: LiveData<Pair<Boolean, Boolean>>
    private val errorSource = MediatorLiveData<Boolean>()
    lateinit var errorFlag: LiveData<Boolean>

    private val doneSource = MediatorLiveData<Boolean>()

    /**
     * De-duplicated view of doneSource. initIsRealTimeStatusVisible fills doneSource with
     * canShowWatchRealTimeButton() through setDraggingState, and getDone() returns this view.
     */
    private val done: LiveData<Boolean> = doneSource.distinctUntilChanged()

    /**
     * Assigned in init to _realTimeStatus; updateRealTimeStatus writes through this name.
     */
    private val realTimeStatus: MutableLiveData<ShoppingLiveViewerRealTimeStatusResult>
    private lateinit var realTimeStatusLiveData: LiveData<ShoppingLiveViewerRealTimeStatusResult?>

    private val replyChatResult =
        MutableLiveData<ShoppingLiveReplyChatSocketResult?>()
    private lateinit var realTime: LiveData<ShoppingLiveReplyChatSocketResult?>
    private val extraSource = MediatorLiveData<Int>()

    private val extra: LiveData<Int> = extraSource.distinctUntilChanged()

    private val pollingFlow = MutableStateFlow<String?>(null)

    private val productListFlow: StateFlow<String?> = MutableStateFlow(null)

    private val isPlayerReadyLiveData: LiveData<Boolean> = MutableLiveData()
    private val isErrorLiveData: LiveData<Boolean> = getLiveProducer().playerErrorFlow.asLiveData()
    private val backgroundSource = MutableLiveData<Boolean>()
    private val isPipSuccessFlow = MutableStateFlow(false)
    private val eventSource = MutableLiveData<ShoppingLiveViewerFlickingDirection>()
    private lateinit var event: LiveData<ShoppingLiveViewerFlickingDirection>
    private lateinit var reactionUrl: SharedFlow<String?>
    private lateinit var reactionSize: SharedFlow<Unit>
    val clickEventFlow: SharedFlow<Unit> get() = reactionSize

    private val booleanStateFlow: StateFlow<Boolean> = MutableStateFlow(false)
    private lateinit var extraLabel: StateFlow<Boolean?>
    internal lateinit var flickingDirection: ShoppingLiveViewerFlickingDirection

    /**
     * The running standby-video request, if any. initStandbyPlayer starts a new one only while
     * this is null or no longer active.
     */
    private var loadJob: Job? = null
    /**
     * Set by setInitialized and cleared by resetInitialized and onPageNotSelected;
     * isSessionActive() reports it.
     */
    private var isInitialized: Boolean = false
    /**
     * Starts false and is overwritten with each canShowWatchRealTimeButton result; it gates that
     * method's not-yet-started branch.
     */
    private var isFirstLoad: Boolean = false
    internal var pageIndex: Int = 0
    /**
     * Set by onStop and consumed by onStart, so the foreground page-view log fires at most once
     * per return from background.
     */
    private var fromBackground: Boolean = false
    private var startTitleMarqueeJob: Job? = null
    private var soundOnButtonHelper: ShoppingLiveViewerSoundOnButtonViewModelHelper? = null

    private var eventDisposable: Disposable? = null
    /**
     * The statUniqueId from the first live info response, which also becomes the socket's stat id
     * and the extras holder's key. isPipPossible() returns false while it is null, and savedText
     * exposes it.
     */
    private var liveSessionKey: String? = null
    private var pollingDisposable: Disposable? = null
    /**
     * True while a time-machine end reached during PiP is waiting to be shown; while it is set,
     * checkShowLiveFinishView returns early. onPipModeChanged(false) and onPageNotSelected clear
     * it.
     */
    private var liveFinishPending: Boolean = false

    override fun onLiveEnabled(bookmark: Boolean) {
        super<IShoppingLiveViewerLiveDataUpdateListener>.onLiveEnabled(bookmark)
    }

    /**
     * Forces polling mode on with the force flag set. The log line and the from label use the name
     * onUpdatePollingModeForce for tracing.
     */
    override fun onLiveEnded() {
        Logger.debugLog(TAG, "$TAG > Socket > onUpdatePollingModeForce > ${neloLogString}")
        getPollingManager().changePollingMode(true, isUpdatePollingModeForce = true, from = "onUpdatePollingModeForce")
    }

    override fun onLikeCountChanged(count: Long) {
        super<ShoppingLiveViewerSocketListener>.onLikeCountChanged(count)
    }

    /**
     * initCollectors calls this with the negation of networkDisabledFlow, so a disabled network
     * asks updateSwipeEnable to turn swiping off.
     */
    fun onNetworkChanged(isConnected: Boolean) {
        updateSwipeEnable(isConnected)
    }

    private var soundOnButtonViewModelHelper: ShoppingLiveViewerSoundOnButtonViewModelHelper? = null

    /**
     * A separate lazy instance from liveRepository; the requests made in this class go through
     * liveRepository.
     */
    private val repository by lazy { ShoppingLiveViewerLiveRepository() }

    /**
     * Read once from the store; liveId, requestInfo and most request-building code go through this
     * cached value.
     */
    val viewerRequestInfo: ShoppingLiveViewerRequestInfo by lazy { dataStore.requestInfo }

    /**
     * A holder instance distinct from extraRequestParamsHolder. The request paths in this class
     * read extraRequestParamsHolder through getExtraRequestParamsHolder().
     */
    private val liveExtraRequestParamsHolder by lazy { ShoppingLiveExtraRequestParamsHolder() }
    /**
     * Built on first read with the base disposables. socketManagerLazy and getSocketManager() hand
     * out this same instance.
     */
    internal val socketManager by lazy {
        ShoppingLiveSocketManager(viewerRequestInfo.liveId, disposables)
    }

    /**
     * Lazy because it reads nudgeVisibility, which is declared further down. The init block's
     * nudgeHelper.drawerSlided read builds it once that field is set.
     */
    private val nudgeHelper by lazy {
        ShoppingLiveViewerNudgeViewModelHelper(viewModelScope, nudgeVisibility.map<Int, Int?> { it })
    }

    private val isPageSelected: LiveData<Boolean> by lazy { dataStore.pageSelectedLiveData }

    private val isToggled: LiveData<Boolean> by lazy { dataStore.toggledLiveData }


    private val isLandscape: LiveData<Boolean> by lazy { dataStore.landscapeLive }

    private val isSwipeGuideVisibleDetermined: LiveData<Boolean> by lazy { dataStore.isSwipeGuideVisibleDetermined }

    private val isViewNonePlayerVisibleDetermined: StateFlow<Boolean> by lazy {
        dataStore.isViewNonePlayerVisibleDetermined
    }

    private val isSoundOnButtonVisibleDetermined: LiveData<Boolean> by lazy {
        dataStore.isSoundOnButtonVisibleDetermined
    }

    private val isWriteChatMode: LiveData<Boolean> by lazy { dataStore.isWriteChatMode }

    private val _liveUrl = MutableLiveData<String>()
    val liveUrl: LiveData<String> = _liveUrl

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading.distinctUntilChanged()

    private val _isBackgroundVisible = MutableLiveData<Boolean>()
    val isBackgroundVisible: LiveData<Boolean> = _isBackgroundVisible.distinctUntilChanged()

    /**
     * True only when all five inputs agree: watermark enabled, a known status, the player-visible
     * flag true, not in PiP, and no player error. Example: entering PiP turns it false at once.
     * WhileSubscribed with false as the initial value means nothing is computed until someone
     * collects.
     */
    internal val isWatermarkVisible: StateFlow<Boolean> = combine(
        dataStore.isWatermarkEnabled.asFlow(),
        statusLive.asFlow(),
        isPlayerVisible.asFlow(),
        dataStore.pipFlow,
        dataStore.playerErrorFlow,
    ) { isWatermarkEnabled, status, isPlayerVisible, isPipMode, isPlayerErrorVisible ->
        isWatermarkEnabled == true && status != null && isPlayerVisible == true &&
            isPipMode != true && isPlayerErrorVisible != true
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    // Starts from the default watermark margin until the sources emit
    internal val watermarkMarginBottom: StateFlow<Int> = combine(
        statusLive.asFlow(),        dataStore.playerBottomMargin.asFlow(),
        isWatermarkVisible,
    ) { _, bottomMargin, isVisible ->
        if (isVisible) {
            // The watermark sits N6 above the player's bottom margin. A margin of 100 with N6
            // resolving to 12 gives 112, while a hidden watermark falls back to N6 alone. The
            // status input supplies no value, only a trigger to recompute.
            bottomMargin + ResourceUtils.getDimensionPixelSize(R.dimen.N6)
        } else {
            ResourceUtils.getDimensionPixelSize(R.dimen.N6)
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        ResourceUtils.getDimensionPixelSize(R.dimen.N6)
    )

    private val _isLoadingBackground = MediatorLiveData<Boolean>()
    val isLoadingBackground: LiveData<Boolean> = _isLoadingBackground.distinctUntilChanged()

    private val _fullShadowVisibleState = MutableStateFlow(false)

    private val _isBannerVisibleSource = MediatorLiveData<Boolean>()
    val isBannerVisible: LiveData<Boolean> = _isBannerVisibleSource.distinctUntilChanged()


    private val _statusText = MutableLiveData<CharSequence>()
    val statusText: LiveData<CharSequence> = _statusText.distinctUntilChanged()

    private val _statusSubText = MutableLiveData<CharSequence>()
    val statusSubText: LiveData<CharSequence> = _statusSubText.distinctUntilChanged()

    private val _isLoadingLiveEdge = MutableLiveData(false)
    val loadingLiveEdge: LiveData<Boolean> = _isLoadingLiveEdge.distinctUntilChanged()

    val homeButtonVisible: LiveData<Boolean> = dataStore.isHomeButtonVisible

    private val _isTermsOfUseVisible = MutableLiveData<Boolean>()
    val isTermsOfUseVisible: LiveData<Boolean> = _isTermsOfUseVisible.distinctUntilChanged()

    private val _refreshProducts = MutableLiveData<Unit>()
    val refreshProducts: LiveData<Unit> = _refreshProducts


    /**
     * A missing info or title gives an empty string. This is also the marquee trigger and what
     * getLiveTitle() and titleLive return.
     */
    val title: LiveData<String> = dataStore.liveInfoData.map { it?.title.orEmpty() }.distinctUntilChanged()




    private val _isBadgeVisible = MediatorLiveData<Boolean>()
    val isBadgeVisible: LiveData<Boolean> = _isBadgeVisible.distinctUntilChanged()

    private val _nudgeLoadFail = MutableLiveData<Boolean>()
    val nudgeLoadFail: LiveData<Boolean> = _nudgeLoadFail.distinctUntilChanged()

    private val _isShowGlobalEventPopup = MediatorLiveData<Boolean>()
    val isShowGlobalEventPopup: LiveData<Boolean> = _isShowGlobalEventPopup.distinctUntilChanged()

    private val _isFaqLoading = MediatorLiveData<Boolean>()
    val isFaqLoading: LiveData<Boolean> = _isFaqLoading.distinctUntilChanged()

    private val _isLiveBackToTopButtonVisible = MediatorLiveData<Boolean>()
    val isLiveBackToTopButtonVisible: LiveData<Boolean> = _isLiveBackToTopButtonVisible.distinctUntilChanged()

    private val _isReplyChatEnabled = MutableLiveData<Boolean>()
    val isReplyChatEnabled: LiveData<Boolean> = _isReplyChatEnabled.distinctUntilChanged()

    private val _isChatInputVisible = MediatorLiveData<Boolean>()
    val isChatInputVisible: LiveData<Boolean> = _isChatInputVisible.distinctUntilChanged()



    private val _finishEvent = MutableLiveData<Unit>()

    private val _orientationState = MediatorLiveData<Pair<Boolean, Boolean>>()
    val orientationState: LiveData<Pair<Boolean, Boolean>> = _orientationState.distinctPairItems(true)

    private val _isProductBannerVisible = MediatorLiveData<Boolean>()
    val isProductBannerVisible: LiveData<Boolean> = _isProductBannerVisible.distinctUntilChanged()

    private val _isDrawerVisible = MediatorLiveData<Boolean>()
    val isDrawerVisible: LiveData<Boolean> = _isDrawerVisible.distinctUntilChanged()

    private val _realTimeStatus = MutableLiveData<ShoppingLiveViewerRealTimeStatusResult>()


    private lateinit var lazyComponent: Lazy<*>

    private lateinit var lazyDependency: Lazy<*>

    private lateinit var isEnabledState: LiveData<Boolean>

    private val isEnabledFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private lateinit var textState: LiveData<CharSequence>

    private val isActiveSource: MediatorLiveData<Boolean> = MediatorLiveData()

    private lateinit var isActiveState: LiveData<Boolean>

    private lateinit var isVisibleState: LiveData<Boolean>

    private val isEnabledSource: MutableLiveData<Boolean> = MutableLiveData()

    private val _isBackShortClipVisible: MediatorLiveData<Boolean> = MediatorLiveData()

    private val messageFlow: MutableStateFlow<String> = MutableStateFlow("")

    private val eventFlow: SharedFlow<Unit> = MutableSharedFlow()

    private var lastText: String? = null

    private var isHandled: Boolean = false

    private var job: Job? = null

    private var isRequested: Boolean = false

    private var replyChatBannerDismissDisposable: Disposable? = null

    private var standbyCountDownDisposable: Disposable? = null

    /**
     * The call is logged for every viewer, but only the external viewer forwards it. A missing
     * navigate link is passed on as an empty string.
     */
    internal fun onBridgeGoToButtonInWebClicked(webDataResult: ShoppingLiveViewerWebDataResult) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > onBridgeGoToButtonInWebClicked > isExternalViewer=${ShoppingLiveViewerSdkConfigsManager.isExternalViewer()}, liveId=${liveId}, webDataResult:$webDataResult > ${neloLogString}",
        )
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) return

        ShoppingLiveViewerSdkUiConfigsManager.onBridgeGoToButtonInWebClicked(
            liveId,
            webDataResult.navigate?.link.orEmpty(),
        )
    }

    // Ticks every second until the live goes on air, refreshing the standby countdown
    private fun checkStandbyCountDown() {
        // A null disposable counts as not running. The first call may start a countdown, and later
        // calls cannot start a second one while the first is alive.
        val isCountDownRunning = standbyCountDownDisposable?.isDisposed == false
        if (liveStatus?.isBeforeLiveOnAir() != true && !isCountDownRunning) {
            // A zero initial delay makes the first tick immediate. takeWhile re-reads liveStatus
            // on every tick and completes the stream once it equals ONAIR. Ticks that arrive while
            // the subscriber is still busy are dropped.
            val disposable = Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .takeWhile { liveStatus != ShoppingLiveStatus.ONAIR }
                .onBackpressureDrop()
                .applySchedulers()
                .subscribe({
                    // A tick without an expected start date or an application context changes
                    // nothing.
                    liveInfo?.expectedStartDate?.let { expectedStartDate ->
                        val applicationContext = ShoppingLiveViewerSdkManager.getApplicationContext() ?: return@let
                        // When getRemainingTimePair returns null, the status text becomes an empty
                        // string.
                        setRemainingTime(ShoppingLiveViewerDateUtil.getRemainingTimePair(applicationContext, expectedStartDate)?.first ?: "")
                        setCountDownText(ShoppingLiveViewerDateUtil.getHighlightedDateLabel(applicationContext, expectedStartDate))
                        updateBadge(computeBadge())
                    }
                }, { error ->
                    ShoppingLiveViewerLogger.reportError(
                        TAG,
                        "checkStandbyCountDown 에러 > message:${error.message} > ${neloLogString}",
                        error,
                    )
                })
            // Added to disposables so clearing the view model stops it, and kept in
            // standbyCountDownDisposable for the running check above.
            disposable.addTo(disposables)
            standbyCountDownDisposable = disposable
        }
    }

    private fun setRemainingTime(value: CharSequence) {
        _statusText.value = value
    }

    private fun setCountDownText(value: CharSequence) {
        _statusSubText.value = value
    }

    /**
     * A null badge (no live info or status yet) keeps the current one.
     */
    private fun updateBadge(value: ShoppingLiveViewerBadge?) {
        value?.let(::setBadge)
    }

    private fun setVisible(value: Boolean) {
        visibleSource.value = value
    }

    private fun handleDefaultRequest(requestParams: ShoppingLiveExtraRequestParams) {
        if (requestParams.type == ShoppingLiveExtraRequestParamsType.DEFAULT) {
            setLoadingRequested(true)
        }
    }

    /**
     * Only preview-enabled requests fetch playback here, and failures are only logged.
     */
    private fun initPlayerForPreview(info: ShoppingLiveViewerRequestInfo) {
        if (!info.isPreviewEnabled) return
        viewModelScope.requestApiWithFlow(
            { liveRepository.requestLivePlayback(liveId) },
            { response ->
                val playback = response.playback
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(성공) : v2/broadcast/{id}/play-info?needTimeMachine=true - $TAG > requestLivePlayback() : \n(1) 요청데이터 : viewerId:${liveId} \n(2) 응답데이터 : playback == null:${playback == null} \n${neloLogString}",
                )
                // The player is fed only if the producer has no player info yet and playback
                // arrived. A player already set up from live info is therefore not replaced by the
                // preview.
                if (!getLiveProducer().hasPlayerInfo() && playback != null) {
                    updateInitPlayerEvent(
                        ShoppingLivePlayerInfo(
                            liveId.toString(),
                            "",
                            playUrl = playback,
                            isLowLatency = false,
                        )
                    )
                }
            },
            { error ->
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "API 응답(실패) : v2/broadcast/{id}/play-info?needTimeMachine=true - $TAG > requestLivePlayback() : \n(1) 요청데이터 : viewerId:${liveId} \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n${neloLogString}",
                    error.throwable,
                )
            },
        )
    }

    /**
     * Non-related lives return before any source is added, so _isBackShortClipVisible keeps no
     * value for them. Both sources only trigger computeBackShortClipVisible(); their values are
     * not read.
     */
    private fun initIsBackShortClipVisible() {
        if (!viewerRequestInfo.isRelatedLive) return
        setRelatedLive(true)
        val source = _isBackShortClipVisible
        source.addSource(statusLive) {
            applyStateFlag(computeBackShortClipVisible())
        }
        source.addSource(getLiveProducer().playingLive) {
            applyStateFlag(computeBackShortClipVisible())
        }
    }

    /**
     * Set once this live turns out to be a related live (opened from a short clip).
     */
    private var isRelatedLive: Boolean = false

    private fun setRelatedLive(value: Boolean) {
        isRelatedLive = value
    }

    private fun applyStateFlag(value: Boolean) {
        _isBackShortClipVisible.value = value
    }

    /**
     * The way back is shown while the short clip can be returned to and the live has not ended.
     */
    private fun computeBackShortClipVisible(): Boolean =
        isRelatedLive && viewerRequestInfo.urlIfReturnToShortClip != null && isLiveNotEnded()

    private fun cancelReplyChatBannerDismissTimer() {
        replyChatBannerDismissDisposable?.dispose()
    }

    /**
     * Each call cancels the previous timer first, so a newer reply chat restarts the full
     * 10-second window instead of inheriting what was left of the old one.
     */
    private fun startReplyChatBannerDismissTimer() {
        cancelReplyChatBannerDismissTimer()
        val disposable = Single.timer(10_000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Clearing the result makes canShowReplyChat() false, which hides the reply banner
                // through the replyChatResult trigger.
                postReplyChatResult(null)
            }, { error ->
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "startReplyChatBannerDismissTimer error ==> > ${neloLogString}",
                    error,
                )
            })
        // Kept in disposables, so clearing stops it, and in the field, so the next call can cancel
        // it.
        replyChatBannerDismissDisposable = disposable.addTo(disposables)
    }

    /**
     * DEFAULT marks loading as requested, applies the polling settings and may raise the FAQ dot
     * flag. NETWORK_ON_AVAILABLE and LONG_POLLING only apply the polling settings, and other types
     * skip that step. Every type is then forwarded to the producer.
     */
    private fun handleExtraResult(
        requestParams: ShoppingLiveExtraRequestParams,
        response: ShoppingLiveExtraResult,
    ) {
        when (requestParams.type) {
            ShoppingLiveExtraRequestParamsType.DEFAULT -> {
                setLoadingRequested(true)
                applyExtraResult(response, "DEFAULT")
                if (response.isFaqDotVisible()) {
                    setLiveSelected(true)
                }
            }

            ShoppingLiveExtraRequestParamsType.NETWORK_ON_AVAILABLE -> {
                applyExtraResult(response, "NETWORK_ON_AVAILABLE")
            }

            ShoppingLiveExtraRequestParamsType.LONG_POLLING -> {
                applyExtraResult(response, "LONG_POLLING")
            }

            else -> {}
        }

        // Read after applyExtraResult has updated the polling mode, so the producer gets the state
        // this response produced.
        val pollingState = getPollingManager().isPollingMode()
        // The start time goes along only when polling is definitely on; a false or null state
        // sends null.
        val startTime = if (pollingState == true) getLiveProducer().pollingStartTime else null
        getLiveProducer().updateExtraResult(response, requestParams, pollingState, startTime)
    }

    /**
     * The custom config goes to the UI config manager and the full result to the SDK config
     * manager under liveId, before the producer receives it. onInitConfigReceived and
     * onProductConfigReceived both arrive here.
     */
    private fun applyInitConfiguration(response: ShoppingLiveInitConfigurationResult) {
        ShoppingLiveViewerSdkUiConfigsManager.setCustomConfigResult(response.customConfig)
        ShoppingLiveViewerSdkConfigsManager.setShoppingLiveInitConfigurationResult(liveId, response)
        getLiveProducer().setInitConfiguration(response)
    }

    /**
     * Does nothing until handleLiveInfo has initialized the holder. The callers are onResume,
     * onModalPagerFragmentDestroy and onWebModalHideStart, and each sends resumeParams.
     */
    private fun requestExtrasFromHolder(from: String) {
        val holder = getExtraRequestParamsHolder()
        if (holder.isInitialized()) {
            requestLiveExtras(from, holder.resumeParams)
        }
    }

    private var lastImageUrl: String? = null
    private var isReleased: Boolean = false
    private lateinit var lazyLiveRepository: Lazy<Any>
    private lateinit var lazyPollingManager: Lazy<Any>
    internal val visibilityFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private lateinit var isRealTimeChatEnabledLiveData: LiveData<Boolean>
    private lateinit var isChatInputTextEmpty: LiveData<CharSequence>
    private val refreshRequestSource: MutableLiveData<Unit> = MutableLiveData()
    private lateinit var oxLabelText: LiveData<String>
    private val oxLabelSource: MediatorLiveData<Boolean> = MediatorLiveData()
    private lateinit var durationLiveData: LiveData<Long>
    private val badged: MediatorLiveData<ShoppingLiveViewerBadge> = MediatorLiveData()
    private lateinit var productOverlapsPlayerSource: LiveData<Boolean>
    private val mutedSource: MutableLiveData<Boolean> = MutableLiveData()
    private lateinit var disabledSource: LiveData<Boolean>
    private val isLoadingRequestedSource: MutableLiveData<Boolean> = MutableLiveData()
    private val backgroundRefreshRequested: MutableLiveData<Unit> = MutableLiveData()
    private val blindSource: LiveData<ShoppingLiveReplyChatSocketResult>
        get() = _replyChat
    private val onlineStatus: MutableStateFlow<String> = MutableStateFlow("")
    private val isLoadingRequested: MutableLiveData<Boolean> = MutableLiveData()
    private lateinit var isActiveFlow: StateFlow<Boolean>

    private fun setRelatedContentsVisible(visible: Boolean) {
        isBannerVisibleSource.value = visible
    }

    /**
     * Passes the polling flag and four intervals from the result. The false argument is the force
     * flag, so unlike onLiveEnded this is not a forced switch.
     */
    private fun applyExtraResult(data: ShoppingLiveExtraResult, reason: String) {
        pollingManager.changePollingMode(
            data.polling,
            data.extraPollingInterval,
            data.commentPollingInterval,
            data.groupLivePollingIntervalInMillis,
            data.groupLiveCountPollingIntervalInMillis,
            false,
            reason,
        )

        // Keeps the socket manager's polling flag in step with the mode just chosen.
        socketManager.updateIsPollingMode(pollingManager.isPollingMode())
    }

    /**
     * Only live info flagged isInitLivePlayer starts the live player.
     */
    private fun initLivePlayer(liveInfo: ShoppingLiveViewerLiveInfoResult) {
        if (liveInfo.isInitLivePlayer) {
            Logger.debugLog(TAG, TAG + " > initPlayer > " + neloLogString)
            // The standby player is removed before the live player is sent. If playback is null,
            // the method returns inside the constructor call below, with the standby already
            // removed.
            if (getLiveProducer().hasStandbyPlayer()) {
                updateInitStandbyPlayerEvent(null)
            }
            val info = ShoppingLivePlayerInfo(
                contentId = liveId.toString(),
                title = liveInfo.title ?: "",
                playback = liveInfo.playback ?: return,
                isForPreview = false,
            )
            updateInitPlayerEvent(info)
        }
    }

    private fun setBadge(value: ShoppingLiveViewerBadge) {
        badged.value = value
    }

    /**
     * Without live info the list is dropped. Otherwise a copy with the new products replaces the
     * producer's live info. initCollectors calls this for each productsFlow value.
     */
    private fun updateProductList(newList: List<ShoppingLiveProductResult>) {
        val result = liveInfo ?: return
        getLiveProducer().applyLiveInfo(result.updateProductList(newList), "updateProductList")
    }

    private fun initIsFaqDotVisible() {
        // Any non-true value, including null, hides the dot; a true value leaves it as it is.
        faqDotSource.addSource(activeSource) { active ->
            if (active != true) {
                setFaqDotVisible(false)
            }
        }
        // Any emission from replyChatResult shows the dot while reply chat data is present. This
        // source never hides it.
        faqDotSource.addSource(replyChatResult) {
            if (replyChatResult.value != null) {
                setFaqDotVisible(true)
            }
        }
    }

    private fun setFaqDotVisible(value: Boolean) {
        faqDotSource.value = value
    }

    private fun disposeEventDisposable() {
        eventDisposable?.dispose()
    }

    /**
     * agreementShown holds the reply-banner visibility. shouldShowNoticeBanner refuses the notice
     * banner while it is true, so the two banners do not show together.
     */
    private fun initIsReplyBannerVisible() {
        agreementShown.addSource(isReplyChatEnabled) {
            setReplyBannerVisible(canShowReplyChat())
        }
        agreementShown.addSource(openStateLive) {
            setReplyBannerVisible(canShowReplyChat())
        }
        // A status change re-evaluates only while reply chat data is present; with no result, the
        // banner stays as it was.
        agreementShown.addSource(statusLive) {
            if (replyChatResult.value != null) {
                setReplyBannerVisible(canShowReplyChat())
            }
        }
        // Each non-null result restarts the dismiss timer before recomputing. The timer's later
        // null post comes back through this same source and hides the banner.
        agreementShown.addSource(replyChatResult) { value ->
            if (value != null) {
                startReplyChatBannerDismissTimer()
            }
            setReplyBannerVisible(canShowReplyChat())
        }
    }

    private fun setReplyBannerVisible(visible: Boolean) {
        agreementShown.value = visible
    }

    /**
     * A null url is sent as an empty string, and the call runs in viewModelScope.
     */
    private fun updateLoadBgEvent(imageUrl: String?) {
        viewModelScope.launch {
            getLiveProducer().onThumbnailChanged(
                ShoppingLiveViewerImageInfo(url = imageUrl.orEmpty())
            )
        }
    }

    /**
     * Runs in pageSelectedScope with the request's tr, and the outcome goes to the callback
     * objects. isFirst is true when called from onRequestFinished and false when called from
     * LIVE_INFO polling.
     */
    private fun requestLiveInfo(isFirst: Boolean) {
        val tr = requestInfo.tr
        pageSelectedScope.requestApiWithFlow(
            { liveRepository.requestLiveInfo(liveId, tr) },
            LiveInfoSuccessCallback(isFirst, this, tr),
            LiveInfoFailedCallback(isFirst, this, tr),
            LiveInfoCanceledCallback(isFirst, this, tr),
        )
    }

    private fun setLoadingRequested(loading: Boolean) {
        isLoadingRequested.value = loading
    }

    /**
     * All three conditions must hold; an unknown liveStatus gives false.
     */
    private fun canShowRotationView(): Boolean {
        return getLiveProducer().isRotationAvailable() && liveStatus?.isRotationViewVisible == true && getLiveProducer().isRotationEnabled()
    }

    /**
     * Shown only when the producer neither hides nor has closed reply chat, the current status
     * allows it, and a reply result is present. Example: after the 10-second timer posts null, the
     * third check fails and the banner hides.
     */
    private fun canShowReplyChat(): Boolean {
        return !getLiveProducer().isReplyChatHidden() && statusLive.value?.isReplyChatVisible() == true && replyChatResult.value != null && !getLiveProducer().isReplyChatClosed()
    }

    /**
     * Three triggers, one answer: isLiveDrawerAvailable() is recomputed on each emission and
     * stored through setRelatedContentsVisible.
     */
    private fun initIsRelatedContentsVisible() {
        isBannerVisibleSource.addSource(getLiveProducer().initConfigurationLiveData) {
            setRelatedContentsVisible(isLiveDrawerAvailable(this@ShoppingLiveViewerLiveViewModel))
        }
        isBannerVisibleSource.addSource(getLiveProducer().isCoverImageVisible.asLiveData()) {
            setRelatedContentsVisible(isLiveDrawerAvailable(this@ShoppingLiveViewerLiveViewModel))
        }
        isBannerVisibleSource.addSource(statusLive) {
            setRelatedContentsVisible(isLiveDrawerAvailable(this@ShoppingLiveViewerLiveViewModel))
        }
    }

    private fun setBadgeTrigger(value: Boolean) {
        badgeTrigger.value = value
    }

    /**
     * FAQ 버튼 노출 변경
     */
    private fun initIsFaqVisible() {
        // activeSource is the FAQ button state, and canShowFaqDot() decides it on each status or
        // loading change.
        activeSource.addSource(statusLive) {
            setControlsVisible(canShowFaqDot())
        }
        activeSource.addSource(getLoadingLiveData()) {
            setControlsVisible(canShowFaqDot())
        }
    }
    private lateinit var activeSourceLiveData: LiveData<Boolean>

    private fun getDrawerHelper(): ShoppingLiveViewerDrawerHelper {
        return drawerHelper.value
    }

    private fun updatePausePlayerEvent() {
        viewModelScope.launch {
            getLiveProducer().onPlayerReady()
        }
    }

    /**
     * Three cases. A status that is not before-on-air only logs. A standby request loads the
     * standby video. Anything else removes the standby player and shows the cover image.
     */
    private fun initStandbyPlayer(result: ShoppingLiveViewerLiveInfoResult) {
        // A null status also takes this branch, because isNotTrue() treats null as not true.
        if (result.status?.isBeforeLiveOnAir().isNotTrue()) {
            Logger.debugLog(TAG, "initStandbyPlayer > liveStatus invalid > ${neloLogString}")
        } else if (result.isRequestStandbyPlayback) {
            // Relies on standByVid being set whenever isRequestStandbyPlayback is true; a null
            // value throws here.
            val standByVid = result.standByVid!!
            val playerInfo = getLiveProducer().playerInfo
            // If the vid matches the current player's content id, nothing is requested again.
            if (standByVid != playerInfo?.contentId) {
                if (loadJob?.isActive != true) {
                    /** 기존에 실행중인 작업이 없고, 동영상 아이디가 다른 경우 **/
                    updateSetCoverImageVisibleEvent(false)
                    // The cover image is hidden before the request and shown again only on
                    // failure; a cancel leaves it hidden. Keeping the job in loadJob stops a
                    // second request from starting while this one runs.
                    loadJob = pageSelectedScope.requestApiWithFlow(
                        action = {
                            liveRepository.requestVideoHlsUrl(standByVid)
                        },
                        onSuccess = {
                            val playback = it.playback
                            ShoppingLiveViewerLogger.reportDebug(
                                TAG,
                                "API 응답(성공) : v2/video/hls-url - $TAG > requestStandbyPlayerInfo() : \n" +
                                        "(1) 요청데이터 : viewerId:${viewerRequestInfo.viewerId}, externalServiceId:${viewerRequestInfo.externalServiceId}, vid:$standByVid \n" +
                                        "(2) 응답데이터 : playback == null:${playback == null}\n" +
                                        neloLogString
                            )

                            if (playback != null) {
                                updateInitStandbyPlayerEvent(
                                    ShoppingLivePlayerInfo(
                                        contentId = standByVid,
                                        title = "",
                                        isStandBy = true,
                                        playback = playback
                                    )
                                )
                            }
                        },
                        onFailure = { error ->
                            ShoppingLiveViewerLogger.reportError(
                                TAG,
                                "API 응답(실패) : v2/video/hls-url - $TAG > requestStandbyPlayerInfo() : \n" +
                                        "(1) 요청데이터 : viewerId:${viewerRequestInfo.viewerId}, externalServiceId:${viewerRequestInfo.externalServiceId}, vid:$standByVid \n" +
                                        "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n" +
                                        neloLogString,
                                error.throwable
                            )
                            updateSetCoverImageVisibleEvent(true)
                        },
                        onCancel = { error ->
                            ShoppingLiveViewerLogger.reportWarn(
                                TAG,
                                "API 응답(취소) : v2/video/hls-url - $TAG > requestStandbyPlayerInfo() : \n" +
                                        "(1) 요청데이터 : viewerId:${viewerRequestInfo.viewerId}, externalServiceId:${viewerRequestInfo.externalServiceId}, vid:$standByVid \n" +
                                        "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n" +
                                        neloLogString
                            )
                        }
                    )
                }
            }
        } else {
            // No standby request: the standby player is removed synchronously and the cover image
            // is shown.
            Logger.debugLog(TAG, "initStandbyPlayer > remove > ${neloLogString}")
            updateInitStandbyPlayerEvent(null)
            updateSetCoverImageVisibleEvent(true)
        }
    }

    /**
     * 화면전환 버튼 노출
     */
    private fun initIsRotateViewVisible() {
        // loadingSource carries the rotation-button visibility, and each of its three sources just
        // re-runs canShowRotationView().
        loadingSource.addSource(statusLive) {
            setLoadingSource(canShowRotationView())
        }
        loadingSource.addSource(getLiveProducer().rotateConditionLiveData) {
            setLoadingSource(canShowRotationView())
        }
        loadingSource.addSource(getLoadingLiveData()) {
            setLoadingSource(canShowRotationView())
        }
    }
    private lateinit var loadingSourceLiveData: LiveData<Boolean>
    private val flagFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private fun setLoadingSource(value: Boolean) {
        loadingSource.value = value
    }

    private val nudgeViewModelHelperLazy = lazyNone { nudgeHelper }

    /**
     * No extra result yet gives an empty list.
     */
    private fun getNoticeBannerTexts(): List<String> = (getLiveProducer().extraLive.value?.noticeBannerTextList ?: emptyList())

    /**
     * True only while not muted, not in PiP, ready, not finished, not blinded and video enabled.
     * initIsLayoutUserActionVisible stores the result in visibleSource.
     */
    private fun canShowWatchLive() = !getLiveProducer().isMuted && !getLiveProducer().isPipMode() && getLiveProducer().isReady && !getLiveProducer().isLiveFinished && !getLiveProducer().isBlind() && getLiveProducer().videoEnabledLive.value

    private fun updateTimeSource(value: Long) {
        if(value isGreaterThan timeSource.value) {
            timeSource.value = value
        }
    }

    private fun updateErrorSource2(value: Boolean) {
        errorSource2.value = value
    }

    /**
     * Watching in real time: playing at the live edge.
     */
    private fun isRealTimeEnabled(): Boolean = getLiveProducer().isPlayingInLiveEdge()

    /**
     * Finished or blinded both count as ended.
     */
    private fun isLiveNotEnded() = !getLiveProducer().isFinished() && !getLiveProducer().isBlind()
    private fun setPipSuccess(value: Boolean) {
        isPipSuccessFlow.value = value
    }

    /**
     * Blank and null values are dropped. Any other value goes to the producer's onErrorMessage in
     * viewModelScope; onLiveInfoUpdated passes the standby image here.
     */
    private fun updateLoadCoverImageEvent(k: String?) {
        if (!k.isNullOrBlank()) {
            viewModelScope.launch {
                getLiveProducer().onErrorMessage(k)
            }
        }
    }

    private val errorSource2 = MediatorLiveData<Boolean>()

    /**
     * True when live info asks for landscape mode, the producer is not already landscape, and the
     * live is on air or sound is on. Example: landscapeMode true, landscape false, not on air and
     * sound off gives false.
     */
    private fun shouldShowLandscapeView(): Boolean {

        val value1 = getLiveProducer().liveInfoLive.value?.landscapeMode
        val value2 = getLiveProducer().landscapeLive.value
        if (value1 == true && value2.isNotTrue()) {
            if ((getLiveProducer().liveStatusLive.value?.isLiveOnAir == true) ||
                getLiveProducer().soundOnState.value
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Applies a live info response. The first one the producer sees also sets up the session key,
     * background, landscape mode, service-id check and category. Every response ends in
     * applyLiveInfo.
     */
    private fun handleLiveInfo(response: ShoppingLiveViewerLiveInfoResult) {
        // Any response sets isPipSuccessFlow, which getPipSuccessFlow() exposes; the failure path
        // sets it through applyPipState.
        setPipSuccess(true)

        val result = response.updateLivePlayback(response.playback)
        // Checked before this response is applied at the end, so the block runs only while the
        // producer's liveInfoLive is still null.
        if (null == getLiveProducer().liveInfoLive.value) {
            result.statUniqueId?.also {
                liveSessionKey = it
                getSocketManager().statUniqueId = it

                // The holder must be initialized before requestEntryExtraParams, which sends
                // nothing for an uninitialized holder.
                getExtraRequestParamsHolder().init(it, viewerRequestInfo.tr)

                requestEntryExtraParams()
            }

            response.backgroundImageUrl?.also {
                updateLoadBgEvent(it)
            }

            getLiveProducer().setLandscapeMode(response.landscapeMode ?: false)

            requireExternalServiceIdErrorHelper().checkExternalServiceIds(viewerRequestInfo.viewerId, response.externalServiceIds, TAG)

            getLiveProducer().setCategoryComponent(response.categoryComponent)
        }

        // Applied whether or not the first-response block ran, with the playback already passed
        // through updateLivePlayback.
        getLiveProducer().applyLiveInfo(result, "onSuccessLiveInfo")
    }

    /**
     * The live info request's failure (LiveInfoFailedCallback) sets the
     * same pip-success state a response sets.
     */
    internal fun applyPipState(isPip: Boolean) {
        setPipSuccess(isPip)
    }

    /**
     * The live info request's success (LiveInfoSuccessCallback).
     */
    internal fun applyLiveInfo(response: ShoppingLiveViewerLiveInfoResult) {
        handleLiveInfo(response)
    }

    private fun requireExternalServiceIdErrorHelper():ShoppingLiveViewerExternalServiceIdErrorHelper =
        externalServiceIdErrorHelper

    private fun emitRefreshEvent() {
        refreshEvent.value = Unit
    }

    private fun setChatEnabled(value: Boolean) {
        chatEnabled.value = value
    }

    /**
     * Reply is enabled exactly when the producer is not muted.
     */
    private fun toggleLiveState() {
        getLiveProducer().setReplyEnabled(!getLiveProducer().isMuted)

    }

    // Remembers the last result so the button stays hidden once it was hidden for a not yet started live
    private fun canShowWatchRealTimeButton(): Boolean {
        // Started lives show the button when seekable, off the live edge and on air. Other lives
        // show it only if the status is known and not before-on-air, playback is off the live
        // edge, isFirstLoad is true and the live is on air. A null status counts as before-on-air
        // through isNullOrTrue().
        val status = getProducerLiveStatus()
        val visible = if (status != null && status.isStarted()) {
            getLiveProducer().isSeekable && !getLiveProducer().isPlayingInLiveEdge() && getLiveProducer().isOnAir()
        } else {
            !getProducerLiveStatus()?.isBeforeLiveOnAir().isNullOrTrue() && !isRealTimeEnabled() && isFirstLoad && getLiveProducer().isOnAir()
        }
        // Because isFirstLoad starts false, the not-started branch returns false until a
        // started-branch evaluation has returned true.
        isFirstLoad = visible
        // Mute and finish are checked after storing, so they hide the button without changing
        // isFirstLoad.
        return visible && !getLiveProducer().isMuted && !getLiveProducer().isFinished()
    }

    private fun setPollingValue(value: String?) {
        pollingFlow.value = value
    }

    private fun getNudgeViewModelHelper(): ShoppingLiveViewerNudgeViewModelHelper {
        return nudgeViewModelHelperLazy.value
    }

    /**
     * Only the external viewer records watermark visibility; other viewers ignore the call.
     */
    private fun updateWatermark(value: Boolean) {
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer().not()) return
        watermarkSource.value = value
    }

    /**
     * Four triggers whose values are ignored. Each one recomputes isNormalScreenMode(), so PiP or
     * fullscreen hides the view count and badge.
     */
    private fun initIsViewCountAndBadgeVisible() {
        badgeVisibleMediator.apply {
            addSource(badge) {
                setViewCountAndBadgeVisible(isNormalScreenMode(this@ShoppingLiveViewerLiveViewModel))
            }
            addSource(timeSource) {
                setViewCountAndBadgeVisible(isNormalScreenMode(this@ShoppingLiveViewerLiveViewModel))
            }
            addSource(getLiveProducer().playingLive) {
                setViewCountAndBadgeVisible(isNormalScreenMode(this@ShoppingLiveViewerLiveViewModel))
            }
            addSource(getLoadingLiveData()) {
                setViewCountAndBadgeVisible(isNormalScreenMode(this@ShoppingLiveViewerLiveViewModel))
            }
        }
    }

    private fun setViewCountAndBadgeVisible(value: Boolean) {
        badgeVisibleMediator.value = value
    }

    /**
     * visibleSource, exposed as userActionVisible, follows canShowWatchLive() whenever the open
     * state or the playing state changes.
     */
    private fun initIsLayoutUserActionVisible() {
        visibleSource.apply {
            addSource(openStateLive) {
                setVisible(canShowWatchLive())
            }
            addSource(getLiveProducer().playingLive) {

                setVisible(canShowWatchLive())

            }
        }
    }

    /**
     * On air with live chat visible; a null status gives false. initIsFaqVisible stores the result
     * as the FAQ button visibility.
     */
    private fun canShowFaqDot() =
        getLiveProducer().isOnAir() && getProducerLiveStatus()?.isLiveChatVisible == true

    private fun setChatSearchText(value: CharSequence) {
        chatSearchText.value = value
    }

    private lateinit var lazyValue: Lazy<*>

    private val _textEvent: MutableLiveData<String> = MutableLiveData()

    private val textEvent: LiveData<String> = _textEvent

    private lateinit var isVisibleLive: LiveData<Boolean>

    private val _isEnabled: MutableLiveData<Boolean> = MutableLiveData()

    private lateinit var isActiveLive: LiveData<Boolean>

    private val _issueNowSearchWord: MutableLiveData<CharSequence> = MutableLiveData()

    private val _clickEvent: MutableLiveData<Unit> = MutableLiveData()

    private val isReadyLive: MediatorLiveData<Boolean> = MediatorLiveData()

    private val hasFaqDot: MediatorLiveData<Boolean> = MediatorLiveData()

    private lateinit var isShownLive: LiveData<Boolean>

    private lateinit var isOpenLive: LiveData<Boolean>

    private val isSelectedLive: MediatorLiveData<Boolean> = MediatorLiveData()

    private val _refreshEvent: MutableLiveData<Unit>

    private val isPlayingLive: MediatorLiveData<Boolean> = MediatorLiveData()

    private val textFlow: SharedFlow<String> = MutableSharedFlow()

    /**
     * hasFaqDot true picks the real-time QnA page, otherwise the FAQ page. logReactQueClick opens
     * the chosen page and then clears the flag.
     */
    private fun getViewerUrl(): String {
        return if (hasFaqDot.value == true) {
            ShoppingLiveViewerUrl.instance.getLiveRealtimeQnaUrl(liveId)
        } else {
            ShoppingLiveViewerUrl.instance.getLiveFaqUrl(liveId)
        }
    }

    private fun setCurrentUrl(url: String) {
        currentUrlState.value = url
    }

    private fun setPagePlaying(isCurrentPlayer: Boolean) {
        dimMutable.value = isCurrentPlayer
    }

    private fun requestLiveExtras(from: String, params: ShoppingLiveExtraRequestParams?) {
        // Null params, such as a holder field that has not been set, mean no request.
        params ?: return

        val infoTag = "liveId=${liveId}, externalServiceId=${viewerRequestInfo.externalServiceId}"
        val tag = "$infoTag > from:$from > type:${params.type} > tr:${params.tr}"
        // A result is logged and applied with the request's params (handleExtraResult).
        pageSelectedScope.requestApiWithFlow(
            action = { liveRepository.requestLiveExtras(liveId, params) },
            onSuccess = { result ->
                ShoppingLiveViewerLogger.reportDebug(TAG, "$tag > onSuccess() > result:$result")
                handleExtraResult(params, result)
            },
            onFailure = { t ->
                ShoppingLiveViewerLogger.reportDebug(TAG, "$tag > onFailure() > ${t?.message}")
            },
            onCancel = {
                ShoppingLiveViewerLogger.reportDebug(TAG, "$tag > onComplete()")
            })
    }

    /**
     * Returns true when it has navigated away, and onLiveInfoUpdated then stops. An end url that
     * needs a web view wins over everything. Otherwise only a live that needs redirecting moves
     * on, either through a web view or through a viewer change.
     */
    private fun startRedirectIfNeeds(needRedirect: ShoppingLiveViewerLiveInfoResult): Boolean {
        val redirectUrl = needRedirect.redirectUrl
        val broadcastEndUrl = needRedirect.broadcastEndUrl
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > startRedirectIfNeeds > needRedirectLive : ${needRedirect.needRedirectLive()}, redirectUrl:$redirectUrl, broadcastEndUrl : $broadcastEndUrl > ${neloLogString}")
        if (needRedirect.needShowWebView(broadcastEndUrl)) {
            ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > startRedirectIfNeeds > needShowWebView, broadcastEndUrl:$broadcastEndUrl > ${neloLogString}")
            openWebViewUrl(url = broadcastEndUrl)
            return true
        }
        // No redirect needed: the method returns false, and onLiveInfoUpdated continues normally.
        if (!needRedirect.needRedirectLive()) {
            return false
        }
        if (needRedirect.needShowWebView(redirectUrl)) {
            ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > startRedirectIfNeeds > needShowWebView, redirectUrl:$redirectUrl > ${neloLogString}")
            openWebViewUrl(url = redirectUrl)
        } else {
            ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > startRedirectIfNeeds > needRedirectLive, url:$redirectUrl > ${neloLogString}")
            // A redirect url that needs no web view replaces this viewer; a blank url is only
            // logged.
            changeViewerWithCheckHttps(redirectUrl)
        }
        return true
    }

    private fun hasPendingUrls(): Boolean {
        return _pendingUrlFlow.value.isNotEmpty()
    }

    private fun setPlayerFlag(flag: Boolean) {
        getLiveProducer().setFlagEnabled(flag)
    }

    private fun setBannerEnabled(bool: Boolean) {
        bannerSource.value = bool
    }

    /**
     * MediatorLiveData listens to its sources only while it has an active observer, so these
     * recomputations run only while chatEnabled is observed. Each trigger re-runs
     * isVisibleBadge().
     */
    private fun initIsLiveStatusViewVisible() {
        chatEnabled.addSource(statusLive) {
            setChatEnabled(isVisibleBadge(this@ShoppingLiveViewerLiveViewModel))
        }
        chatEnabled.addSource(badgeTrigger) {
            setChatEnabled(isVisibleBadge(this@ShoppingLiveViewerLiveViewModel))
        }
        chatEnabled.addSource(isLiveEnabled) {
            setChatEnabled(isVisibleBadge(this@ShoppingLiveViewerLiveViewModel))
        }
        chatEnabled.addSource(flagLiveData) {
            setChatEnabled(isVisibleBadge(this@ShoppingLiveViewerLiveViewModel))
        }
        chatEnabled.addSource(openStateLive) {
            setChatEnabled(isVisibleBadge(this@ShoppingLiveViewerLiveViewModel))
        }
    }

    /**
     * Returns null, which updateBadge ignores, until both live info and a status exist. Branches
     * are tried in order: planned, soon, started and playing, paused, finished at the live edge,
     * blinded; anything else keeps the current badge.
     */
    private fun computeBadge(): ShoppingLiveViewerBadge? {
        liveInfo ?: return null
        val liveStatus = getProducerLiveStatus() ?: return null
        val expectedStartDate = liveInfo?.expectedStartDate.orEmpty()
        // A missing player state counts as IDLE, which is not playing.
        val currentPlayerState = getLiveProducer().playerStateData.value ?: PrismPlayer.State.IDLE
        val isPlayerPlaying = currentPlayerState.isPlaying
        val currentBadge = when {
            // Example: a before-on-air live whose expected start has not come yet gets LIVE_PLAN.
            // Once isLiveOrStartingSoon holds, it moves to LIVE_SOON.
            liveStatus.isBeforeLiveOnAir && ShoppingLiveViewerDateUtil.isNotLiveStarted(liveStartDateString = expectedStartDate) -> {
                ShoppingLiveViewerBadge.LIVE_PLAN
            }

            liveStatus.isBeforeLiveOnAir && ShoppingLiveViewerDateUtil.isLiveOrStartingSoon(liveStartDateString = expectedStartDate) -> {
                ShoppingLiveViewerBadge.LIVE_SOON
            }

            // A started live changes its badge only while the player is playing. Otherwise it
            // falls to the else branch and keeps its current badge.
            liveStatus.isStarted && isPlayerPlaying -> {
                ShoppingLiveViewerBadge.create(isOnAir = getLiveProducer().isPlayingInLiveEdge(), isEncore = liveInfo?.isEncore().isTrue)
            }

            // A paused live keeps its badge, or gets an on-air badge if none was set yet.
            liveStatus.isPaused -> {
                if (badge.value == null) {
                    ShoppingLiveViewerBadge.create(isOnAir = true, isEncore = liveInfo?.isEncore().isTrue)
                } else {
                    badge.value
                }
            }

            // A finished live becomes END only while playback is at the live edge; otherwise it
            // falls through to the later branches.
            liveStatus.isLiveFinish() && isRealTimeEnabled() -> {
                ShoppingLiveViewerBadge.END
            }

            liveStatus.isBlind -> {
                ShoppingLiveViewerBadge.END
            }

            else -> {
                badge.value
            }
        }
        val tag = "$TAG > getBadge() > liveId:${liveId} > badge:$currentBadge > liveStatusValue:${getProducerLiveStatus()} > expectedStartDate:$expectedStartDate >  dataStore.isPlayingInLiveEdge():${getLiveProducer().isPlayingInLiveEdge()} > isPlayerPlaying:$isPlayerPlaying > playerState:${getLiveProducer().playerStateData.value} \n${neloLogString}"
        Logger.debug(TAG, tag)
        return currentBadge
    }

    // Emits null until the page is selected and both the live info and live extra requests have finished.
    private fun initIsViewNonePlayerVisibleDetermined(): Flow<Boolean?> {
        // The pip-success flow is primed with false so that combine can emit before that LiveData
        // first emits.
        val isPipSuccessFlow = getLiveProducer().isPipSuccess.asFlow().onStart { emit(false) }
        return combine(
            getLiveProducer().pageSelectedLiveData.asFlow(),
            getLiveProducer().isLiveInfoApiFinished.asFlow().map { it == true }.distinctUntilChanged(),
            getLiveProducer().isLiveExtraApiFinished.asFlow().map { it == true }.distinctUntilChanged(),
            isPipSuccessFlow,
        ) { isPageCurrent, isLiveInfoApiFinished, isLiveExtraApiFinished, isPipSuccess ->
            Logger.debug(TAG, "${viewerRequestInfo.viewerId} isViewNonePlayerVisibleDetermined() > isPageSelected, isLiveInfoApiFinished, isLiveExtraApiFinished, isPipSuccess\n${isPageCurrent}, $isLiveInfoApiFinished, $isLiveExtraApiFinished, $isPipSuccess")
            // Only an explicit false counts as not selected; a null page value is not treated as
            // unselected.
            if (isPageCurrent == false) {
                return@combine null
            } else if (isLiveInfoApiFinished == false) {
                return@combine null
            } else if (isLiveExtraApiFinished == false) {
                return@combine null
            } else {
                // Example: a selected page with both APIs finished and pip success false gives
                // true; pip success true gives false.
                isPipSuccess == false
            }
        }
    }

    private fun setLiveSelected(enabled: Boolean) {
        hasFaqDot.value = enabled
    }

    private fun emitRefresh(recomposeFlag: Unit) {
        _refreshEvent.value = recomposeFlag
    }

    private lateinit var isViewVisible: LiveData<Boolean>

    private lateinit var isViewVisibleFlow: StateFlow<Boolean>

    private val isOverlayVisibleSource: MediatorLiveData<Boolean> = MediatorLiveData()

    private val displayText: MutableLiveData<CharSequence> = MutableLiveData()

    private val pendingStart: MutableLiveData<Boolean> = MutableLiveData()

    private val isWatchRealTime: LiveData<Boolean> = getLiveProducer().videoLiveEdgeLive

    private val actionEvent: MutableLiveData<Unit> = MutableLiveData()

    private val isWatchRealTimeVisibleSource: MediatorLiveData<Pair<Boolean, Boolean>> = MediatorLiveData()

    private val isLayerVisibleSource: MediatorLiveData<Boolean> = MediatorLiveData()

    private val isIndicatorVisibleSource: MediatorLiveData<Boolean> = MediatorLiveData()

    /**
     * Six triggers, one predicate: shouldShowNoticeBanner() decides the notice banner each time
     * any of them emits.
     */
    private fun initIsNoticeBannerVisible() {
        _isBannerVisibleSource.apply {
            addSource(banner) { setNoticeBannerVisible(shouldShowNoticeBanner(this@ShoppingLiveViewerLiveViewModel)) }
            addSource(open) { setNoticeBannerVisible(shouldShowNoticeBanner(this@ShoppingLiveViewerLiveViewModel)) }
            addSource(agreementTags) { setNoticeBannerVisible(shouldShowNoticeBanner(this@ShoppingLiveViewerLiveViewModel)) }
            addSource(getLiveProducer().statusData) { setNoticeBannerVisible(shouldShowNoticeBanner(this@ShoppingLiveViewerLiveViewModel)) }
            addSource(isLoading) { setNoticeBannerVisible(shouldShowNoticeBanner(this@ShoppingLiveViewerLiveViewModel)) }
            addSource(agreementShown) { setNoticeBannerVisible(shouldShowNoticeBanner(this@ShoppingLiveViewerLiveViewModel)) }
        }
    }

    private fun getExtraRequestParamsHolder(): ShoppingLiveExtraRequestParamsHolder {
        return extraRequestParamsHolder.value
    }

    /**
     * Adapter that lets the agreement helper call back into this view model. Requests run in
     * pageSelectedScope, and their outcomes go to the helper returned by getAgreementHelper(),
     * which is the same lazy instance that holds this adapter.
     */
    private fun initAgreementHelper(): ShoppingLiveViewerAgreementHelper {
        return ShoppingLiveViewerAgreementHelper(object :
            ShoppingLiveViewerAgreementHelper.IShoppingLiveViewerAgreementHelperViewModel {
            // Success, failure and cancel each reach the helper together with the tag it passed
            // in.
            override fun requestAgreementIsAccepted(tag: String) {
                pageSelectedScope.requestApiWithFlow(
                    { this@ShoppingLiveViewerLiveViewModel.requestAgreementIsAccepted() },
                    { result -> getAgreementHelper().onAgreementIsAcceptedSuccess(tag, result) },
                    { error -> getAgreementHelper().onAgreementIsAcceptedFailure(tag, error) },
                    { error -> getAgreementHelper().onAgreementIsAcceptedCanceled(tag, error) })
            }

            override val requestInfo: ShoppingLiveViewerRequestInfo
                get() = this@ShoppingLiveViewerLiveViewModel.viewerRequestInfo

            override val isExpandedView: Boolean
                get() = getLiveProducer().isExpandedView()

            override fun showModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                this@ShoppingLiveViewerLiveViewModel.updateShowModalWebView(value)
            }

            override fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo) {
                this@ShoppingLiveViewerLiveViewModel.updateShowSnackBar(value)
            }

            override fun requestNoneNaverAuthTypeAgreementUpdate(
                tag: String,
                types: Array<String>,
                actionAfterAgreement: (() -> Unit)?
            ) {
                // actionAfterAgreement is handed to the success and failure handlers but not to
                // the cancel handler.
                pageSelectedScope.requestApiWithFlow(
                    { this@ShoppingLiveViewerLiveViewModel.requestNoneNaverAuthTypeAgreementUpdate(types) },
                    { _ ->
                        getAgreementHelper().onNoneNaverAuthTypeAgreementSuccess(tag, types, actionAfterAgreement)
                    },
                    { error ->
                        getAgreementHelper().onNoneNaverAuthTypeAgreementFailure(tag, types, actionAfterAgreement, error)
                    },
                    { error -> getAgreementHelper().onNoneNaverAuthTypeAgreementCanceled(tag, types, error) })
            }

            fun isPlaying(): Boolean {
                return getLiveProducer().isPlayingState()
            }

            override fun requestLogin() {
                startLoginIfNeeded()
            }
        })
    }

    /**
     * Each pair is (visible, needs animation). Status, loading and live-edge changes show the
     * button, with animation, exactly when playback is at the live edge.
     */
    private fun initIsWatchRealTimeVisible() {
        isWatchRealTimeVisibleSource.apply {
            addSource(isLoading) { updateWatchRealTimeVisible(getLiveProducer().isPlayingInLiveEdge()) }
            addSource(statusLive) { updateWatchRealTimeVisible(getLiveProducer().isPlayingInLiveEdge()) }
            // A player state change also reports whether playback is stopped.
            addSource(getLiveProducer().playerStateData) {
                updateWatchRealTimeVisible(getLiveProducer().isPlayingInLiveEdge(), !getLiveProducer().isPlayingState())
            }
            addSource(isWatchRealTime) { updateWatchRealTimeVisible(getLiveProducer().isPlayingInLiveEdge()) }
            // The open-state and notice-banner triggers use !!, so a null value from either
            // throws. A true value hides the button; false falls back to the pending-start flag.
            addSource(open) { open ->
                updateWatchRealTimeVisible(if (open!!) false else isPendingStart())
            }
            addSource(banner) { shown ->
                updateWatchRealTimeVisible(if (shown!!) false else isPendingStart())
            }
        }
    }

    /**
     * Pair<isVisible, isNeedAnim>, as animationLiveData.
     */
    private fun updateWatchRealTimeVisible(isVisible: Boolean, isNeedAnim: Boolean = true) {
        isWatchRealTimeVisibleSource.value = isVisible to isNeedAnim
    }

    private fun updateSetBgImageVisibleEvent(isVisible: Boolean) {
        viewModelScope.launch {
            getLiveProducer().emitSetBgImageVisibleEvent(isVisible)
        }
    }

    // Only the external viewer keeps this value.
    private fun setExternalUrl(value: String) {
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer().not()) return

        _externalUrl.value = value
    }

    private fun setControlsVisible(value: Boolean) {
        activeSource.value = value
    }

    private fun setNoticeBannerVisible(value: Boolean) {
        _isBannerVisibleSource.value = value
    }

    private fun isPendingStart(): Boolean {
        return pendingStart.value == true
    }

    private val isBannerViewVisibleLiveData: MutableLiveData<Boolean> = MutableLiveData()

    private val eventTrigger: MutableLiveData<Unit> = MutableLiveData()

    private val isBadgeVisibleLiveData: MediatorLiveData<Boolean> = MediatorLiveData()

    private val badgeSource: MediatorLiveData<ShoppingLiveViewerBadge> = MediatorLiveData()

    private val isCoverImageViewVisibleLiveData: MutableLiveData<Boolean> = MutableLiveData()

    private val isShadowViewVisibleToFullLiveData: MediatorLiveData<Boolean> = MediatorLiveData()

    private lateinit var isNudgeVisibleLiveData: LiveData<Boolean>

    private val nudgeVisibilitySource: MediatorLiveData<Int> = MediatorLiveData()

    private val playerFlingEvent: MutableLiveData<ShoppingLiveViewerFlickingDirection> = MutableLiveData()

    private fun updateSetCoverImageVisibleEvent(isVisible: Boolean) {
        viewModelScope.launch {
            getLiveProducer().emitSetCoverImageVisibleEvent(isVisible)
        }
    }

    /**
     * null removes the standby player.
     */
    private fun updateInitStandbyPlayerEvent(playerInfo: ShoppingLivePlayerInfo?) {
        if (playerInfo == null) {
            getLiveProducer().updateStandbyPlayerInfo(null)
            return
        }
        // A non-null player info is emitted in viewModelScope, while the removal above happens
        // synchronously.
        viewModelScope.launch {
            getLiveProducer().emitInitStandbyPlayerEvent(playerInfo)
        }
    }

    /**
     * 넛지 관련 이벤트 수집
     */
    private fun initIsNudgeVisible() {
        // With the right content layer switched off, the source is set to GONE and no triggers are
        // added.
        if (ShoppingLiveViewerSdkConfigsManager.isOffFeatureContentLayerRight()) {
            nudgeVisibilitySource.value = View.GONE
            return
        }

        // Each trigger only calls updateNudgeVisibility(), which writes _nudgeVisibility, the
        // value nudgeHelper reads through nudgeVisibility.
        nudgeVisibilitySource.apply {
            addSource(getLiveProducer().initConfigurationLiveData) { updateNudgeVisibility() }
            addSource(statusLive) { updateNudgeVisibility() }
            addSource(openStateLive) { updateNudgeVisibility() }
            addSource(isContentVisible) { updateNudgeVisibility() }
            addSource(getLiveProducer().modalShowingLive) { updateNudgeVisibility() }
            addSource(getLoadingLiveData()) { updateNudgeVisibility() }
            addSource(isErrorLiveData) { updateNudgeVisibility() }
            addSource(productListFlow.asLiveData()) { updateNudgeVisibility() }
        }
    }

    private fun updateFlickingDirection(value: ShoppingLiveViewerFlickingDirection) {
        playerFlingEvent.value = value
    }

    /**
     * Keeps only the producer's listeners that implement the socket listener interface;
     * onPageSelected passes this list to the socket manager.
     */
    private fun collectSocketListeners(): List<ShoppingLiveViewerSocketListener> {
        return mutableListOf<ShoppingLiveViewerSocketListener>().apply {
            getLiveProducer().getListeners().map { it as? ShoppingLiveViewerSocketListener }
                .forEach { listener ->
                    listener?.let {
                        add(listener)
                    }
                }
        }
    }

    /**
     * A status, player-state or badge-trigger change re-runs computeBadge(); a null result keeps
     * the badge already set.
     */
    private fun initBadge() {
        badgeSource.apply {
            addSource(statusLive) { updateBadge(computeBadge()) }
            addSource(getLiveProducer().playerStateData) { updateBadge(computeBadge()) }
            addSource(badgeTrigger) { updateBadge(computeBadge()) }
        }
    }

    /**
     * The producer's current live info, null until one has been applied.
     */
    internal val liveInfo: ShoppingLiveViewerLiveInfoResult?
        get() = getLiveProducer().liveInfoData.value


    val liveTitle2: LiveData<String> = MutableLiveData()
    private fun initNoticeBannerList() {
        // Always an empty list; three of the sources below use it to clear the tags.
        val checkNoticeText: List<String> by lazy { emptyList<String>() }
        // Extra results, and playback stopping, rebuild the tags from the latest extra result's
        // notice texts.
        agreementTags.addSource(getLiveProducer().extraResultData) {
            setAgreementTags(getNoticeBannerTexts())
        }
        agreementTags.addSource(getLiveProducer().playingLive) {
            if (!it) setAgreementTags(getNoticeBannerTexts())
        }
        // Event-signal, session-notice and non-null notice-clear emissions empty the list while
        // the live has not ended. This makes shouldShowNoticeBanner false.
        agreementTags.addSource(eventSignal) {
            if (isLiveNotEnded()) setAgreementTags(checkNoticeText)
        }
        agreementTags.addSource(getLiveProducer().sessionNoticeLive) {
            if (isLiveNotEnded()) setAgreementTags(checkNoticeText)
        }
        agreementTags.addSource(getLiveProducer().noticeClearLiveData()) {
            if (isLiveNotEnded() && it != null) setAgreementTags(checkNoticeText)
        }
    }

    /**
     * A message with no value is ignored.
     */
    internal fun showWebMessage(webDataResult: ShoppingLiveViewerWebDataResult) {
        val message = webDataResult.message ?: return
        val messageValue = message.value ?: return
        // ALERT is shown as an error message; every other type becomes a snack bar.
        when (message.type) {
            WebMessageType.ALERT -> {
                agreementHelper.showErrorMessage(
                    messageValue
                )
            }

            else -> {
                agreementHelper.setSnackBarInfo(
                    ShoppingLiveViewerSnackBarInfo(
                        message = messageValue
                    )
                )
            }
        }
    }

    /**
     * 최초 진입 추가정보 요청
     */
    private fun requestEntryExtraParams() {
        // Sends the holder's defaultParams under the entry label. handleLiveInfo's first-response
        // block calls this right after initializing the holder.
        val holder = getExtraRequestParamsHolder()
        if (holder.isInitialized()) {
            requestLiveExtras(
                from = "첫진입",
                params = holder.defaultParams,
            )
        }
    }

    /**
     * 전체 화면 그림자 투명도 갱신
     */
    private fun updateFullShadowOpacity(show: Boolean) {
        // A blinded live leaves the shadow as it is.
        val currentStatus = getProducerLiveStatus()
        if (currentStatus?.isBlind() == true) {
            return
        }
        // true uses the first pair and false the second; the chosen pair goes to setShadowPosition
        // in viewModelScope.
        val alpha = if (show) {
            0.25f to 0.1f
        } else {
            0.45f to 0.3f
        }
        viewModelScope.launch {
            getLiveProducer().setShadowPosition(alpha)
        }
    }

    /**
     * postValue lets callers off the main thread, such as the dismiss timer, write it. Several
     * posts before the main thread runs keep only the last one.
     */
    private fun postReplyChatResult(value: ShoppingLiveReplyChatSocketResult?) {
        replyChatResult.postValue(value)
    }

    /**
     * 방송종료 체크
     */
    private fun checkShowLiveFinishView(isFirstLiveStatusUpdated: Boolean) {
        // Returns at once unless the status is finished, the flag is off, playback is off the live
        // edge, and no PiP finish is pending.
        if (getProducerLiveStatus()?.isLiveFinish().isNotTrue() || isFlagSet() || isRealTimeEnabled() || liveFinishPending) {
            Logger.debug(
                TAG,
                "${TAG} > checkShowLiveFinishView > liveId:${liveId} > return 1 > liveStatusValue:${getProducerLiveStatus()} > ${neloLogString}"
            )
            return
        }

        // A live seen as started in both the previous status and the producer, outside PiP, also
        // returns without changes.
        if (liveStatus?.isStarted() == true && getLiveProducer().isStarted() && !getLiveProducer().isPipMode()) {
            Logger.debug(
                TAG,
                "${TAG} > checkShowLiveFinishView > liveId:${liveId} > return 2 > previousLiveStatus:${liveStatus} > ${neloLogString}"
            )
            return
        }

        // The flag is turned off before deciding; only the time-machine branch outside PiP turns
        // it back on.
        setPlayerFlag(false)

        // On the first status update of a finished live, the end view and the cover image are
        // shown and the player is stopped without an error.
        if (isFirstLiveStatusUpdated) {
            Logger.debug(
                TAG,
                "${TAG} > checkShowLiveFinishView > liveId:${liveId} > 방송종료 노출 > isFirstLiveStatusUpdated:${isFirstLiveStatusUpdated} > ${neloLogString}"
            )
            showBroadcastEnd(true)
            updateSetCoverImageVisibleEvent(true)
            updateStopPlayerEvent(false)
        } else if (getLiveProducer().isTimeExpired()) {
            getLiveProducer().setTimeExpired(false)
            getLiveProducer().resetPlayer()
            if (getLiveProducer().isPipMode()) {
                Logger.debug(
                    TAG,
                    "${TAG} > checkShowLiveFinishView > liveId:${liveId} > 타임머신종료인데 pip 상태 > ${neloLogString}"
                )
                liveFinishPending = true
            } else {
                Logger.debug(
                    TAG,
                    "${TAG} > checkShowLiveFinishView > liveId:${liveId} > 타임머신종료 노출 > ${neloLogString}"
                )
                // Setting the flag makes isFlagSet() true, so later calls return at the first
                // check.
                setPlayerFlag(true)
            }
        } else {
            Logger.debug(
                TAG,
                "${TAG} > checkShowLiveFinishView > liveId:${liveId} > 방송종료 노출 > isFirstLiveStatusUpdated:${isFirstLiveStatusUpdated} > ${neloLogString}"
            )

            showBroadcastEnd(true)
            updateSetCoverImageVisibleEvent(true)
            updateStopPlayerEvent(false)
        }
    }

    /**
     * 라이브 폴링 가져오기
     */
    private val pollingListeners: List<IShoppingLivePollingCallbackListener>
        get() {
            // Rebuilt from the producer's listeners on every read, keeping only those that
            // implement the polling callback.
            return buildList {
                getLiveProducer().getListeners().map {
                    if (it is IShoppingLivePollingCallbackListener) {
                        add(it)
                    }
                }
            }
        }

    /**
     * The broadcast end view; it stands where the replay end view does.
     */
    private fun showBroadcastEnd(isVisible: Boolean) {
        _isReplayEndVisible.value = isVisible
    }

    private fun updateRealTimeStatus(result: ShoppingLiveViewerRealTimeStatusResult?) {
        realTimeStatus.value = result
    }

    /**
     * Null or empty urls do nothing. Otherwise the normalized url opens in a web view and this
     * viewer is dismissed.
     */
    private fun openWebViewUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        updateShowWebView(ShoppingLiveViewerWebViewRequestInfo(ShoppingLiveViewerUrl.instance.normalizeUrl(url)))
        requestDismiss()
    }

    private lateinit var textLiveData: LiveData<String>

    private val booleanState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val booleanMediator: MediatorLiveData<Boolean> = MediatorLiveData()

    private val _primaryText: MutableLiveData<CharSequence> = MutableLiveData()

    private val primaryText: LiveData<CharSequence> = _primaryText

    private val _secondaryText: MutableLiveData<CharSequence> = MutableLiveData()

    private val secondaryText: LiveData<CharSequence> = _secondaryText

    /**
     * A null producer value maps to false; isFlagSet() reads this.
     */
    internal val flagLiveData: LiveData<Boolean> = getLiveProducer().getFlagLiveDataValue().map { it == true }

    private val otherBooleanMediator: MediatorLiveData<Boolean> = MediatorLiveData()

    private lateinit var longLiveData: LiveData<Long>

    private val mutableFlag: MutableLiveData<Boolean> = MutableLiveData()

    private val _replyChat: MutableLiveData<ShoppingLiveReplyChatSocketResult> = MutableLiveData()

    private val _nudgeVisibility: MediatorLiveData<Int> = MediatorLiveData()

    private val nudgeVisibility: LiveData<Int> = _nudgeVisibility.distinctUntilChanged()

    private lateinit var textStateFlow: StateFlow<String>

    private lateinit var booleanLiveData: LiveData<Boolean>

    private val isNudgeHidden: LiveData<Boolean> = MutableLiveData(false)

    private val otherBooleanState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val textEvents: SharedFlow<String> = MutableSharedFlow()

    private fun updateStopPlayerEvent(isError: Boolean) {
        viewModelScope.launch {
            getLiveProducer().emitStopPlayerEvent(isError)
        }
    }

    /**
     * Each collector runs in viewModelScope until the view model is cleared. collectLatest cancels
     * a handler that is still running when the next value arrives.
     */
    private fun initCollectors() {
        viewModelScope.run {
            val productListFlow = getLiveProducer().productsFlow
            launch {
                productListFlow.collectLatest { updateProductList(it) }
            }
            val retryEvent = getLiveProducer().retryFlow
            launch {
                retryEvent.filterNotNull().collectLatest { requestLivePlaybackForError() }
            }
            val networkDisabledFlow = getLiveProducer().networkDisabledFlow
            launch {
                networkDisabledFlow.filterNotNull().collectLatest { onNetworkChanged(!it) }
            }
            val contentLayerChangedEvent = getLiveProducer().contentLayerChangedEvent
            launch {
                contentLayerChangedEvent.filterNotNull().collectLatest { updateNudgeVisibility() }
            }
            val contentLayerRightEnabledFlow = getLiveProducer().contentLayerRightEnabledFlow
            launch {
                contentLayerRightEnabledFlow.filterNotNull().collectLatest { updateNudgeVisibility() }
            }
            // Converted to a StateFlow with false as the initial value. Each value stops the
            // player, and the value says whether the stop is an error.
            val errorEnabledFlow = getLiveProducer().errorEnabledFlow.toStateFlow(viewModelScope, false)
            launch {
                errorEnabledFlow.filterNotNull().collectLatest { updateStopPlayerEvent(it) }
            }
            val chatEnabledFlow = chatEnabledLive.asFlow()
            // The producer is the one held when the collectors start.
            val producer = getLiveProducer()
            launch {
                chatEnabledFlow.collectLatest { producer.setChatBlocked(!it) }
            }
        }
    }

    /**
     * 서비스 로고 helper 생성
     */
    private fun createServiceLogoHelper() = ShoppingLiveViewerServiceLogoHelper(object : ShoppingLiveViewerServiceLogoHelper.IShoppingLiveViewerServiceLogoListener {
        override fun openInWebView(viewerWebViewRequestInfo: ShoppingLiveViewerWebViewRequestInfo) {
            updateShowWebView(viewerWebViewRequestInfo)
        }

        override fun openInPip(viewerWebViewRequestInfo: ShoppingLiveViewerWebViewRequestInfo) {
            updateRequestPipWebView(viewerWebViewRequestInfo)
        }
    })

    private fun requestLivePlaybackForError() {
        // The retryWhen handler turns each error straight back into an error, so the first failure
        // ends the request and reaches the error callback. On success, the playback is merged into
        // the current live info, applied, and used to start the player; without live info nothing
        // happens.
        liveRepository.requestRxPlayback3(liveId)
            .retryWhen { errors -> errors.flatMap { error -> Flowable.error<Any>(error) } }
            .subscribe({ result ->
                ShoppingLiveViewerLogger.info(TAG, "$TAG > requestLivePlaybackForError() \uc131\uacf5 > ${neloLogString}")
                val playback = result.playback
                val updatedResult = liveInfo?.updateLivePlayback(playback)
                if (updatedResult != null) {
                    getLiveProducer().applyLiveInfo(updatedResult, "playback for error")
                    initLivePlayer(updatedResult)
                }
            }, { error ->
                ShoppingLiveViewerLogger.e(
                    TAG,
                    "$TAG > requestLivePlaybackForError() \uc2e4\ud328 > liveId:$liveId > message:${error.message} > ${neloLogString}",
                    error
                )
            })
            .addTo(disposables)
    }

    private fun isFlagSet(): Boolean = flagLiveData.value == true

    private fun updateNudgeVisibility() {
        // Evaluated only when the nudge is not forced to be invisible.
        val isVisible by lazy {
            getLiveProducer().isNudgeAllowed() &&
                liveStatus?.isProductVisible() == true &&
                !getLiveProducer().isNudgeSuppressed() &&
                !getLiveProducer().isNudgeDisabled() &&
                !getLiveProducer().isNudgeBlocked() &&
                ShoppingLiveViewerSdkUiConfigsManager.isContentLayerRightEnable() &&
                nudgeInfo.value != null
        }
        // Hidden wins over everything and gives INVISIBLE. Otherwise all seven conditions give
        // VISIBLE, and any failed one gives GONE. Example: allowed, products visible, not
        // suppressed, disabled or blocked, and the layer enabled, but no nudge info yet, gives
        // GONE.
        _nudgeVisibility.value = if (isNudgeHidden.value.isTrue()) {
            View.INVISIBLE
        } else if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun getProducerLiveStatus(): ShoppingLiveStatus? = getLiveProducer().statusData.value

    private fun setBooleanState(value: Boolean) {
        booleanState.value = value
    }

    /**
     * A blank url is logged and nothing changes. Otherwise a new request with the normalized url
     * replaces this viewer.
     */
    private fun changeViewerWithCheckHttps(url: String?) {
        if (url.isNullOrBlank()) {
            val loggingMessage = "$TAG > changeViewerWithCheckHttps url error > liveId:$liveId > url:$url > ${neloLogString}"
            ShoppingLiveViewerLogger.e(TAG, loggingMessage)
            return
        }

        updateRequest(
            ShoppingLiveViewerRequestInfo(
                ShoppingLiveViewerUrl.instance.normalizeUrl(url)
            )
        )
    }

    /**
     * Builds the drawer helper on flows derived from producer and view-model state, and routes its
     * modal and web-view requests through this view model.
     */
    private fun createDrawerHelper(): ShoppingLiveViewerDrawerHelper = ShoppingLiveViewerDrawerHelper(object : IShoppingLiveViewerLiveDrawerHelper {
        override val isDrawerLocked: Flow<Boolean> = getLiveProducer().drawerLockedLiveData.asFlow().map { it.isTrue() }

        override val isDrawerEmpty: Flow<Boolean> = getLiveProducer().drawerLockedLiveData.asFlow().map { !it.isTrue() }

        override val isDrawerClosing: Flow<Boolean> = getLiveProducer().readyLive.asFlow().map { it.isTrue() }

        override val isDrawerDragging: Flow<Boolean> = getLiveProducer().drawerDraggingLiveData.asFlow().map { it.isTrue() }

        override val isDrawerLoading: Flow<Boolean> = getLiveProducer().drawerLoadingLiveData.asFlow().map { it.isTrue() }

        override val isDrawerOpened: Flow<Boolean> = getLoadingLiveData().asFlow()

        override val isDrawerExpanded: Flow<Boolean> = statusLive.asFlow().map { it?.isProductVisible().isTrue() }

        override val isLiveDrawerVisible: Flow<Boolean> = isDrawerVisible.asFlow().map { it.isTrue() }

        override val requestInfo = getLiveProducer().requestInfo

        override val scope: CoroutineScope
            get() = viewModelScope

        override fun openModalWebView(requestInfo: ShoppingLiveViewerModalWebViewRequestInfo) = updateShowModalWebView(requestInfo)

        override fun openWebView(requestInfo: ShoppingLiveViewerWebViewRequestInfo) = updateShowWebView(requestInfo)
    })

    private var isResumed = false
    private var isBackground = false
    // Sound on button
    private var shoppingLiveViewerSoundOnButtonViewModelHelper: ShoppingLiveViewerSoundOnButtonViewModelHelper? =
        null
    private var isFinishing = false
    private var agreementTagsIndex = 0
    internal val liveRepository by lazy { ShoppingLiveViewerLiveRepository() }
    private val _isContentVisible: MutableLiveData<Boolean> = MutableLiveData()
    private val isContentVisible: LiveData<Boolean> = _isContentVisible.distinctUntilChanged()
    private val _chatMessage: MutableLiveData<CharSequence> = MutableLiveData()
    private val _chatHint: MutableLiveData<CharSequence> = MutableLiveData()
    private lateinit var isChatVisible: LiveData<Boolean>
    private lateinit var isPipButtonVisible: LiveData<Boolean>
    private lateinit var isTitleVisible: LiveData<Boolean>
    private val finishEvent: LiveData<Unit> = _finishEvent
    private val _title: MutableLiveData<String> = MutableLiveData()
    private val startTitleMarquee: MediatorLiveData<Boolean> = MediatorLiveData()
    private val _isBlinded: MutableLiveData<Boolean> = MutableLiveData()
    /** Pair<isVisible, isNeedAnim> */
    private val animationLiveData: MediatorLiveData<Pair<Boolean, Boolean>> = MediatorLiveData()
    private val _pendingUrlFlow: MutableStateFlow<String> = MutableStateFlow("")
    private val _pipSuccessFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val pendingUrlFlow: SharedFlow<String> = MutableSharedFlow()
    private lateinit var isPipEnabledFlow: StateFlow<Boolean>

    private fun initSoundOnButtonViewModelHelper() {
        // While loading, the button is hidden and no helper is created, so resetSoundOnState and
        // setSoundOnDragging do nothing through their null-safe calls.
        if (getLiveProducer().isLoading) {
            getLiveProducer().setSoundOnButtonVisible(false)
            return
        }
        // The helper reports visibility back through updateButtonVisibility, which writes it into
        // the producer.
        shoppingLiveViewerSoundOnButtonViewModelHelper =
            ShoppingLiveViewerSoundOnButtonViewModelHelper(object : IShoppingLiveViewerSoundOnButtonViewModelHelper {
                override val fullDataStore: IShoppingLiveViewerLiveProducer = getLiveProducer()
                override val soundOnState: StateFlow<Boolean> = getLiveProducer().soundOnState

                override val scope: CoroutineScope
                    get() = viewModelScope

                override fun updateButtonVisibility(isVisible: Boolean?) {
                    getLiveProducer().setSoundOnButtonVisible(isVisible)
                }
            })
    }

    private fun setChatMessage(value: CharSequence) {
        _chatMessage.value = value
    }

    /**
     * Called from onNetworkAvailable; it does nothing until the holder is initialized.
     */
    private fun requestExtraOnNetworkAvailable() {
        val holder = getExtraRequestParamsHolder()
        if (holder.isInitialized()) {
            requestLiveExtras("onAvailable", holder.networkOnAvailableParams)
        }
    }

    private fun setAgreementTags(value: List<String>) {
        // A new tag list starts again from the first tag
        if (agreementTags.value != value) {
            agreementTagsIndex = 0
        }
        agreementTags.value = value
    }

    private fun setAnimationVisible(isVisible: Boolean, isNeedAnim: Boolean) {
        animationLiveData.value = isVisible to isNeedAnim
    }

    private fun setContentVisible(value: Boolean) {
        _isContentVisible.value = value
    }

    /**
     * Requests the orientation change first and waits 200 ms. It then issues a request for the
     * clip url with the swipe parameter, the screen animations and a new action uid.
     */
    private fun goBackToShortClip(url: String) {
        viewModelScope.launch {
            requestOrientationHelper.requestOrientation()
            delay(200L)
            updateRequest(
                ShoppingLiveViewerRequestInfo(
                    url.appendSwipeParam(viewerRequestInfo),
                    enterAnimation = R.anim.O,
                    exitAnimation = R.anim.T,
                    popEnterAnimation = R.anim.P,
                    popExitAnimation = R.anim.R,
                    nlogShpActionUid = createNlogShpActionUid()
                )
            )
        }
    }

    /**
     * A title change or a FAQ-button change restarts the marquee countdown.
     */
    private fun initStartTitleMarquee() {
        startTitleMarquee.apply {
            addSource(title) {
                updateIsStartTitleMarquee(this@ShoppingLiveViewerLiveViewModel, this)
            }
            addSource(activeSource) {
                updateIsStartTitleMarquee(this@ShoppingLiveViewerLiveViewModel, this)
            }
        }
    }

    private fun createExternalServiceIdErrorHelper(): ShoppingLiveViewerExternalServiceIdErrorHelper {
        return ShoppingLiveViewerExternalServiceIdErrorHelper(object :
            ShoppingLiveViewerExternalServiceIdErrorHelper.Listener {
            // Shows the error dialog, which through the overridden updateShowErrorDialog also
            // stops the player, then reports the error to the polling manager.
            override fun onExternalServiceIdError(error: ShoppingLiveViewerError) {
                updateShowErrorDialog(error)
                getPollingManager().onError(error)
            }
        })
    }

    /**
     * The watched call's outcome is only logged.
     */
    private fun requestWatched() {
        pageSelectedScope.requestApiWithFlow(
            { liveRepository.requestWatched(liveId) },
            {
                ShoppingLiveViewerLogger.info(
                    TAG,
                    "API 응답(성공) : v1/broadcast/{broadcastId}/watched - " + TAG +
                        " > requestWatched() : \n(1) 요청데이터 : liveId=" + liveId +
                        ", externalServiceId=" + viewerRequestInfo.externalServiceId + " \n" +
                        neloLogString
                )
            },
            {
                ShoppingLiveViewerLogger.error(
                    TAG,
                    "API 응답(실패) : v1/broadcast/{broadcastId}/watched - " + TAG +
                        " > requestWatched() : \n(1) 요청데이터 : liveId=" + liveId +
                        ", externalServiceId=" + viewerRequestInfo.externalServiceId +
                        " \n(2) 응답에러 : errorCode=" + it.errorCode + ", message=" + it.message +
                        " \n" + neloLogString,
                    it.throwable
                )
            },
            {
                ShoppingLiveViewerLogger.debug(
                    TAG,
                    "API 응답(취소) : v1/broadcast/{broadcastId}/watched - " + TAG +
                        " > requestWatched() : \n(1) 요청데이터 : liveId=" + liveId +
                        ", externalServiceId=" + viewerRequestInfo.externalServiceId +
                        " \n(2) 응답에러 : errorCode=" + it.errorCode + ", message=" + it.message +
                        " \n" + neloLogString
                )
            })
    }
    private var viewerIndex: Int = 0
    private val errorState: LiveData<Boolean> = getLiveProducer().playerErrorFlow.asLiveData()

    // Recomputes the real-time status visibility whenever one of its inputs changes
    private fun initIsRealTimeStatusVisible() {
        // Each of the six triggers re-runs canShowWatchRealTimeButton() and stores the answer in
        // doneSource through setDraggingState.
        this.doneSource.addSource(this.openStateLive) {
            setDraggingState(canShowWatchRealTimeButton())
        }
        this.doneSource.addSource(this.statusLive) {
            setDraggingState(canShowWatchRealTimeButton())
        }
        this.doneSource.addSource(this.getLiveProducer().liveVisibleLive) {
            setDraggingState(canShowWatchRealTimeButton())
        }
        this.doneSource.addSource(this.getLiveProducer().playerVisibleLive) {
            setDraggingState(canShowWatchRealTimeButton())
        }
        this.doneSource.addSource(this.getLiveProducer().isCoverImageVisible.asLiveData()) {
            setDraggingState(canShowWatchRealTimeButton())
        }
        this.doneSource.addSource(this.getLiveProducer().playingState.asLiveData()) {
            setDraggingState(canShowWatchRealTimeButton())
        }
    }

    private fun setPlayingState(value: Boolean) {
        this.isPlayingLiveData.value = value
    }

    fun currentStatus(): ShoppingLiveStatus? = this.statusLive.value

    fun setViewerIndex(value: Int) {
        viewerIndex = value
    }

    // Player Event
    private fun updateInitPlayerEvent(initialPlayerInfo: ShoppingLivePlayerInfo?) {
        viewModelScope.launch {
            getLiveProducer().onPlayerInfoReceived(initialPlayerInfo)
        }
    }

    // Dispatches each polling type to the matching live info or extra request
    override fun onPollingTypeChanged(pollingType: ShoppingLiveViewerLivePollingType) {
        // Runs in viewModelScope. The holder is read here without an isInitialized() check, and a
        // null params field makes requestLiveExtras return without a request. Other polling types
        // do nothing.
        viewModelScope.launch {
            val holder = getExtraRequestParamsHolder()
            when (pollingType) {
                ShoppingLiveViewerLivePollingType.LIVE_INFO -> requestLiveInfo(false)
                ShoppingLiveViewerLivePollingType.LIVE_EXTRA -> requestLiveExtras("polling", holder.pollingParams)
                ShoppingLiveViewerLivePollingType.LIVE_EXTRA_LONG -> requestLiveExtras("polling", holder.longPollingParams)
                ShoppingLiveViewerLivePollingType.LIVE_EXTRA_NONE -> requestLiveExtras("polling", holder.noneStatusPollingParams)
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

    fun getLiveProducer(): IShoppingLiveViewerLiveProducer = dataStore

    // Notice
    override fun onNoticeRemoved(id: Long?, liveInfoRequestParams: String?) {
        super.onNoticeRemoved(id, liveInfoRequestParams)
    }

    fun configurationChanges(): SharedFlow<Boolean> {
        return configurationChangeEvent.value
    }

    fun enabledState(): LiveData<Boolean> {
        return enabled
    }

    fun onReactButtonClick(areaPosition: IntArray) {
        // A missing extra result counts as no on-air benefit. The flag picks both the nlog event
        // and the benefit-or-notice url.
        val benefitYn = this.getLiveProducer().extraResultData.value?.hasOnAirBenefit() ?: false

        val event = if (benefitYn) {
            ShoppingLiveViewerNlogClickEvent.LIVE_VW_REACT_BENEFIT_BT
        } else {
            ShoppingLiveViewerNlogClickEvent.LIVE_VW_REACT_ALL_NOTI_BT
        }
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(event, areaPosition)
        val viewerModalWebViewRequestInfo = ShoppingLiveViewerModalWebViewRequestInfo(
            viewType = if (getLiveProducer().isExpandedView()) {
                ShoppingLiveViewerModalWebViewType.ExpandedViewType
            } else {
                ShoppingLiveViewerModalWebViewType.HalfViewType
            },
            headerType = ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType(),
            url = ShoppingLiveViewerUrl.instance.getLiveBenefitOrNoticeUrl(liveId, benefitYn)
        )
        updateShowModalWebView(viewerModalWebViewRequestInfo)
    }

    fun onDrawerSwipe(isSwipeRight : Boolean) {
        if (isSwipeRight) {
            if (getDrawerHelper().leftDrawerEnabled.value == true) getDrawerHelper().updateOpenRightDrawer()
        }
        if (!isSwipeRight) {
            if (getDrawerHelper().rightDrawerEnabled.value == true) getDrawerHelper().updateOpenLeftDrawer()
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
        getDrawerHelper().updateOpenRightDrawer()
    }

    fun getLiveTitle(): LiveData<String> {
        return title
    }

    override fun onMuteChanged(muted: Boolean) {
        super<UiEventListener>.onMuteChanged(muted)
    }

    fun noticeBannerFlow(): StateFlow<ShoppingLiveViewerNoticeBannerInfo?> {
        return noticeBannerInfo
    }

    /**
     * Needs a started current status and no modal web view already showing.
     */
    fun isModalWebViewAvailable(): Boolean {
        return this.currentStatus()?.isStarted.isTrue &&
                !ShoppingLiveViewerSdkConfigsManager.isModalWebViewShowing()
    }

    fun resetSoundOnState() {
        shoppingLiveViewerSoundOnButtonViewModelHelper?.updateButtonVisibility(false)
    }

    override fun onCleared2() {
        super.onCleared2()
    }

    fun pipSuccessLive(): LiveData<Boolean> {
        return isPipSuccessData
    }

    override fun onError(error: PrismPlayerException) {
        setCurrentUrl("")
    }

    fun viewNonePlayerFlow(): StateFlow<Boolean> {
        return viewNonePlayerVisible.value
    }

    override fun onRealTimeStatusReceived(realTimeStatusResult: ShoppingLiveViewerRealTimeStatusResult) {
        // Applied only if the result allows showing the view count, is valid, the producer is
        // active and playback is not blocked; other results are dropped.
        if(!realTimeStatusResult.isNotViewCountIfSolutionExternalProductExpose() && realTimeStatusResult.isValid() && getLiveProducer().isActive() && !getLiveProducer().isPlaybackBlocked) {
            viewModelScope.launch {
                updateRealTimeStatus(realTimeStatusResult)
            }
        }
    }
    /**
     * Built on the first getAgreementHelper() or agreementHelper read. The adapter inside
     * initAgreementHelper reaches back through getAgreementHelper(), which returns this same
     * instance.
     */
    private val agreementHelperLazy: Lazy<ShoppingLiveViewerAgreementHelper> = lazy { initAgreementHelper() }
    /**
     * Alias of watermarkMarginBottom, returned by getIntFlow().
     */
    private val intFlow: StateFlow<Int> = watermarkMarginBottom
    private val mutableFlagFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private lateinit var shownLive: LiveData<Boolean>

    fun getDone(): LiveData<Boolean> = done

    fun onModalPagerFragmentDestroy() {
        requestExtrasFromHolder("onModalPagerFragmentDestroy")
    }

    fun onPipClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.VW_BASIC_PIP_BT,
            areaPosition
        )

        reloadPage()
    }

    override fun onInitConfigError(error: Throwable?) {
        updateShowErrorDialog(ShoppingLiveViewerError.NETWORK_ERROR)
    }

    fun getPageIndex() = pageIndex

    fun getLiveIdLiveData(): LiveData<Long> {
        return liveIdLiveData
    }

    fun finishSwipeGuide() {
        swipeGuideHelper.updateFinishSwipeGuideEvent()
    }

    /**
     * Every error dialog also stops the player, passing false as the error flag.
     */
    override fun updateShowErrorDialog(value: ShoppingLiveViewerError) {
        super.updateShowErrorDialog(value)
        updateStopPlayerEvent(false)
    }

    fun getActive(): LiveData<Boolean?> = active

    fun getLoadingLive(): LiveData<Boolean> = isLoadingLive

    fun getPairLive(): LiveData<Pair<Boolean, Boolean>> = pairLive

    fun setInitialized(b: Boolean) {
        isInitialized = b
    }

    /**
     * Also writes false to doneSource, the watch-real-time state.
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

        getDrawerHelper().onClickProfile(liveInfo?.broadcasterEndUrl)
    }

    fun getAgreementHelper(): ShoppingLiveViewerAgreementHelper {
        return agreementHelperLazy.value
    }

    fun getLandscape(): LiveData<Boolean> = isLandscape

    fun getIntFlow(): StateFlow<Int> = intFlow

    fun getFlag(): LiveData<Boolean> = flag

    fun getBlindFlow(): StateFlow<Boolean> = blindFlow

    /**
     * Called with false, it logs the return to the full viewer. It also shows a time-machine end
     * that was deferred during PiP, by setting the player flag.
     */
    override fun onPipModeChanged(isFullScreen: Boolean) {
        if (!isFullScreen) {
            ShoppingLiveViewerNlogClient.sendNlogPageViewEvent("FROM_PIP_TO_FULL_VIEWER")

            if (liveFinishPending) {
                liveFinishPending = false
                setPlayerFlag(true)
            }
        }
    }

    /**
     * Reloads the same url with the swipe parameter and a new action uid.
     */
    fun onRefreshClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.LIVE_VW_BASIC_REFRESH,
            areaPosition
        )

        val url = viewerRequestInfo.url.appendSwipeParam(viewerRequestInfo)

        updateRequest(
            ShoppingLiveViewerRequestInfo(
                url = url,
                nlogShpActionUid = createNlogShpActionUid()
            )
        )
    }

    /**
     * Before-starting callback that follows onPageSelected's check. It makes the page visible,
     * requests live info as the first request, marks the live watched, replays the last flicking
     * direction and applies the configured swipe setting.
     */
    override fun onRequestFinished() {
        getLiveProducer().setVisible(true)
        requestLiveInfo(true)

        requestWatched()

        // flickingDirection is IDLE from init unless onPageSelected received a direction.
        updateFlickingDirection(flickingDirection)
        updateSwipeEnable(ShoppingLiveViewerSdkUiConfigsManager.isSwipeEnable())
    }

    fun getEnabledLive(): LiveData<Boolean> = enabledLive

    fun getUnitEvent(): LiveData<Unit?> = unitEvent

    fun getBanner(): LiveData<Boolean> = banner

    fun getServiceLogoHelper(): ShoppingLiveViewerServiceLogoHelper = serviceLogoHelper.value

    override fun onInitConfigReceived(response: ShoppingLiveInitConfigurationResult) {
        applyInitConfiguration(response)
    }

    fun getProductListFlow(): StateFlow<String?> = productListFlow

    /**
     * Calls the suspend overload in viewModelScope. A thrown exception is only logged, and a null
     * action becomes an empty lambda.
     */
    fun onReceiveDataFromWeb(json: String, actionAfterWebDataReceived: (() -> Unit)?) {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Logger.debugLog(TAG, "$TAG > onReceiveDataFromWeb > ${throwable.message}")
        }
        viewModelScope.launch(exceptionHandler) {
            onReceiveDataFromWeb(webJsonString = json, agreementAfterApprove = actionAfterWebDataReceived ?: {})
        }
    }

    fun isLiveProducerOn(): Boolean {
        return getLiveProducer().liveOnState.value
    }

    /**
     * Merges a content-specific product config into the current init configuration; nothing
     * happens before an init configuration exists.
     */
    override fun onProductConfigReceived(response: ShoppingLiveProductConfigResult?) {
        val oldInitConfigurationResult =
            getLiveProducer().initConfigurationLiveData.value ?: return
        val newInitConfigurationResult = when {
            // A null response while the first custom config is still in use: nothing to change, so
            // the method returns.
            response == null && ShoppingLiveViewerSdkUiConfigsManager.isFirstCustomConfigResultUsing() -> {
                Logger.debugLog(
                    TAG,
                    "라이브 response == null && ShoppingLiveViewerSdkUiConfigsManager.isSameCustomConfigResult()=true " +
                            "\nquery = customConfig > ${neloLogString}"
                )
                return
            }

            // Any other null response restores the first custom config. A non-null response keeps
            // the service config and rebuilds the product config from the response.
            response == null -> {
                oldInitConfigurationResult.copy(
                    customConfig = ShoppingLiveViewerSdkUiConfigsManager.firstCustomConfigResult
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
                    "\n라이브 ShoppingLiveViewerSdkUiConfigsManager.getInitCustomConfigResult()=${ShoppingLiveViewerSdkUiConfigsManager.firstCustomConfigResult?.toJsonString()} " +
                    "\nquery = customConfig > ${neloLogString}"
        )
        applyInitConfiguration(newInitConfigurationResult)
    }

    /**
     * Turns auto-play off and asks for swiping to be enabled, subject to updateSwipeEnable's
     * checks.
     */
    fun onResumeLive() {
        getLiveProducer().setAutoPlay(false)
        updateSwipeEnable(true)
    }

    fun getVisible(): LiveData<Boolean?> = visible

    /**
     * Only the right drawer feeds the nudge helper's slide state.
     */
    fun onDrawerSlide(isDrawerSlided: Boolean, isLeftDrawer: Boolean) {
        if (isLeftDrawer.not()) {
            nudgeHelper.setDrawerSlided(isDrawerSlided)
        }
    }

    fun onExplrLayerOpenEnd(areaPosition: IntArray) {
        val clickEvent = ShoppingLiveViewerNlogClickEvent.LIVE_EXPLR_LYR_OPEN_END
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(clickEvent, areaPosition)

        val lookBookLayerUrl = ShoppingLiveViewerUrl.instance.getShoppingLiveWebUrl()
        // If the right content layer is enabled, the right drawer opens. Otherwise the external
        // viewer opens an expanded modal, and any other viewer opens the page in a PiP web view.
        when {
            ShoppingLiveViewerSdkUiConfigsManager.isContentLayerRightEnable() -> {
                getDrawerHelper().updateOpenRightDrawer()
            }

            ShoppingLiveViewerSdkConfigsManager.isExternalViewer() -> {
                updateShowModalWebView(
                    ShoppingLiveViewerModalWebViewRequestInfo(
                        viewType = ShoppingLiveViewerModalWebViewType.ExpandedViewType,
                        headerType = ShoppingLiveViewerModalWebViewHeaderType.create(),
                        url = lookBookLayerUrl
                    )
                )
            }

            else -> {
                updateRequestPipWebView(
                    ShoppingLiveViewerWebViewRequestInfo(
                        url = lookBookLayerUrl
                    )
                )
            }
        }
    }

    /**
     * Data-store callback for each applied live info. A redirect stops everything; otherwise the
     * player, standby, polling, socket and finish checks run in the order below.
     */
    override fun onLiveInfoUpdated(
        value: ShoppingLiveViewerLiveInfoResult,
        isFirst: Boolean,
        from: String
    ) {
        Logger.debugLog(
            TAG,
            "$TAG > onUpdateLiveInfoResult > liveId:${liveId} > from:$from > isFirst:$isFirst > liveStatusValue:${currentStatus()} previousLiveStatus:${liveStatus} > value:$value > ${neloLogString}"
        )

        if (startRedirectIfNeeds(value)) {
            return
        }

        // The background image is shown while playback is not active.
        updateSetBgImageVisibleEvent(!isPlaybackActive())
        emitRefreshEvent()
        updateLoadCoverImageEvent(value.standByImage)
        initLivePlayer(value)
        initStandbyPlayer(value)
        getPollingManager().onLiveInfoResult(value)
        getSocketManager().updateLiveStatus(value.status)
        setPagePlaying(value.isReplayAvailable && ShoppingLiveViewerSdkUiConfigsManager.isReplayButtonShow())
        // isFirst chooses between the end view for a first status and the time-machine or
        // later-end handling.
        checkShowLiveFinishView(isFirst)

        // A live that is not finished ends loading and clears the flag.
        if (currentStatus()?.isLiveFinish().isNotTrue()) {
            getLiveProducer().setLoading(false)
            setPlayerFlag(false)
        }

        if (currentStatus()?.isBlind == true) {
            updateStopPlayerEvent(false)
        }

        if (currentStatus()?.isPaused == true) {
            updateStopPlayerEvent(true)
        }

        // The first info sets the issue-now search word from the first product's category, or to
        // an empty string.
        if (isFirst) {
            val rightLayerCategoryName = value.shoppingProducts?.getOrNull(0)?.rightLayerCategoryName ?: ""
            _issueNowSearchWord.value = rightLayerCategoryName
        }
    }

    fun getExtra(): LiveData<Int> = extra

    /**
     * A blocked reply does nothing. Otherwise the click is logged by its origin and the real-time
     * QnA page opens as an expanded or half modal.
     */
    fun onReplyClicked(isFromHeadsUp: Boolean, areaPosition: IntArray) {
        if (getLiveProducer().isReplyBlocked()) return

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

        updateShowModalWebView(
            ShoppingLiveViewerModalWebViewRequestInfo(
                viewType = if (getLiveProducer().isExpandedView()) ShoppingLiveViewerModalWebViewType.ExpandedViewType else ShoppingLiveViewerModalWebViewType.HalfViewType,
                headerType = ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType(),
                url = ShoppingLiveViewerUrl.instance.getLiveRealtimeQnaUrl(liveId)
            )
        )

        // Clears hasFaqDot, so the next question click opens the FAQ page.
        setLiveSelected(false)
    }
    val requestInfo: ShoppingLiveViewerRequestInfo
        get() = viewerRequestInfo

    private lateinit var liveIdLazy: Lazy<Long>

    lateinit var liveUrlTitle: LiveData<String>

    lateinit var isPlayerReady: LiveData<Boolean>

    lateinit var isMiddleControlVisible: LiveData<Boolean>

    lateinit var isRelatedContentVisible: LiveData<Boolean>

    private val _isSwipeEnabled: MutableLiveData<Boolean> = MutableLiveData()

    val isSwipeEnabled: LiveData<Boolean> = _isSwipeEnabled.distinctUntilChanged()

    /**
     * Returns to the short clip this live was opened from, if there is one.
     */
    fun tryReturnToShortClip(): Boolean {
        val url = requestInfo.urlIfReturnToShortClip
        return if (requestInfo.isRelatedLive && url != null) {
            goBackToShortClip(url)
            true
        } else {
            false
        }
    }

    /**
     * Related lives with a return url go back to the clip; everything else dismisses the viewer.
     */
    fun handleBack() {
        val url = requestInfo.urlIfReturnToShortClip
        if (requestInfo.isRelatedLive && url != null) goBackToShortClip(url) else requestDismiss()
    }

    /**
     * Locks swiping in the producer and asks for it to be turned off; that request is ignored
     * while the producer is inactive.
     */
    fun lockSwipe() {
        getLiveProducer().updateSwipeLocked(true)
        updateSwipeEnable(false)
    }

    /*
    * Clears the live state when this page is no longer the selected one.
    * */
    fun onPageNotSelected() {
        // Clears the producer's per-page state: user, dragging, buffering, live info, extra result
        // and status.
        getLiveProducer().apply {
            getLiveProducer().setUserResult(null)
            setDrawerDragging(false)
            getLiveProducer().setBuffering(false)
            getLiveProducer().applyLiveInfo(null, "onPageNotSelected")
            updateExtraResult(null, null, null, null)
            updateLiveStatus(null)
            updateRealTimeStatus(null)
        }

        // Network listening stops for this view model and both managers, undoing onPageSelected's
        // registrations.
        NetworkCallbackHelper.removeListener(this)
        NetworkCallbackHelper.removeListener(getSocketManager())
        NetworkCallbackHelper.removeListener(getPollingManager())

        getPollingManager().setOnPageSelected(false)
        getSocketManager().onPageNotSelected()

        updateWatermark(false)

        _title.value = ""
        _textEvent.value = ""

        // A deferred PiP finish does not carry over to the next selection.
        liveFinishPending = false

        _isLoading.value = false
        setPlayerFlag(false)
        _liveUrl.value = ""
        setBadgeTrigger(false)
        setContentVisible(false)
        setExternalUrl("")
        setBooleanState(false)
        setControlsVisible(false)
        setPagePlaying(false)
        setPlayingState(false)
        // An empty list also resets agreementTagsIndex when tags were present.
        setAgreementTags(emptyList())
        setDraggingState(false)

        // Together with the resets above, this returns the page to its pre-selection state for the
        // next onPageSelected.
        isInitialized = false

        disposeEventDisposable()
        postReplyChatResult(null)
        setLoadingRequested(false)
        setRelatedContentsVisible(false)
        // The standby player is removed synchronously.
        updateInitStandbyPlayerEvent(null)
        updateErrorSource2(false)
        setPollingValue(null)
    }

    fun updateAreaPosition(areaPosition: IntArray) {
        requestOrientationHelper.updateAreaPosition(areaPosition)
    }

    override fun onZoomChanged(flicking: Boolean) {
        updateSwipeEnable(!flicking)
    }

    /**
     * The cover image is shown only when isFlagSet() is false and no reload is pending, so a
     * pending reload keeps the current view instead.
     */
    override fun onPlayCompleted() {
        if (!isFlagSet() && !getLiveProducer().isPendingReload()) {
            updateSetCoverImageVisibleEvent(true)
        }
    }

    override fun onBufferingChanged(visible: Boolean) {
        getLiveProducer().setBuffering(visible)
    }

    /**
     * Ignored without current live info; otherwise the session banner is merged into a copy and
     * applied.
     */
    override fun onLiveBannerReceived(liveBanner: ShoppingLiveLiveBannerResult?) {
        viewModelScope.launch {
            val currentLiveInfo = liveInfo ?: return@launch
            getLiveProducer().applyLiveInfo(
                currentLiveInfo.updateBroadcastBannerFromSession(liveBanner),
                "socket banner",
            )
        }
    }

    /**
     * Stores the user result, then asks the agreement helper to refresh.
     */
    override fun onViewerUserReceived(response: ShoppingLiveViewerUserResult) {
        getLiveProducer().setUserResult(response)
        agreementHelper.refreshAgreement(TAG)
    }

    /**
     * Needs both current live info and a non-null product list; otherwise the update is dropped.
     */
    override fun onExternalProductsReceived(externalProductsSessionIoInfo: ShoppingLiveExternalProductSessionIoResult) {
        viewModelScope.launch {
            val currentLiveInfo = liveInfo ?: return@launch
            val externalProducts = externalProductsSessionIoInfo.externalProducts ?: return@launch
            getLiveProducer().applyLiveInfo(
                currentLiveInfo.updateExternalProductFromSession(externalProducts),
                "socket external product",
            )
        }
    }

    override fun onBroadcastInfoReceived(liveInfo: ShoppingLiveSessionIoBroadcastResult) {
        viewModelScope.launch {
            Logger.debugLog(
                TAG,
                "$TAG > Socket > onUpdateSocketLiveInfoEvent > liveId:$liveId > liveInfo.status:${liveInfo.status} > liveInfo:$liveInfo > ${neloLogString}",
            )
            // The session data is merged, then the playback is passed through updateLivePlayback.
            // Without live info nothing is applied.
            val updatedLiveInfo = this@ShoppingLiveViewerLiveViewModel.liveInfo
                ?.updateLiveInfoFromSession(liveInfo)
                ?.let { it.updateLivePlayback(it.playback) }
            if (updatedLiveInfo != null) {
                getLiveProducer().applyLiveInfo(
                    updatedLiveInfo,
                    "socket liveInfo",
                )
            }
        }
    }

    override fun onPlaybackReceived(playback: ShoppingLiveVideoPlayBackResult?) {
        viewModelScope.launch {
            Logger.debugLog(
                TAG,
                "$TAG > Socket > onUpdateSocketPlayback > liveId:$liveId > liveStatusValue:${currentStatus()} > ${neloLogString}",
            )
            val playbackUrl = playback?.playback
            val currentLiveInfo = liveInfo
            // Ignored without live info, or when that live info does not start the live player.
            if (currentLiveInfo == null || !currentLiveInfo.isInitLivePlayer) return@launch

            // A usable url updates live info and restarts the player; a blank or missing url
            // resets the player.
            if (!playbackUrl.isNullOrBlank()) {
                val updatedLiveInfo = liveInfo?.updateLivePlayback(playbackUrl)
                if (updatedLiveInfo != null) {
                    getLiveProducer().applyLiveInfo(
                        updatedLiveInfo,
                        "socket playback",
                    )
                    initLivePlayer(updatedLiveInfo)
                }
            } else {
                getLiveProducer().resetPlayer()
            }
        }
    }

    /**
     * Only the viewer count is used here, and it goes through setViewerCount.
     */
    override fun onExtraResultUpdated(
        value: ShoppingLiveExtraResult,
        requestParams: ShoppingLiveExtraRequestParams,
        isPollingMode: Boolean?,
        pollingModeStartTime: Long?,
    ) {
        Logger.debugLog(
            TAG,
            "$TAG > onUpdateLiveExtraResult > liveId:$liveId > type:${requestParams.type} > isPollingMode:$isPollingMode > pollingModeStartTime:$pollingModeStartTime > value:$value > ${neloLogString}",
        )

        value.extraCount?.viewerCount?.let { viewerCount ->
            setViewerCount(viewerCount.toLong())
        }
    }

    /**
     * Wraps socketManager, so getSocketManager() returns the same instance.
     */
    private val socketManagerLazy: Lazy<ShoppingLiveSocketManager> = lazy { socketManager }

    internal val pipVisibleLiveData: LiveData<Boolean>
        get() = pipAvailableLiveData

    private lateinit var noticeTextLiveData: LiveData<CharSequence>

    private val badgeVisibleLiveData: LiveData<Boolean> = isBadgeVisible

    private val _isReplayEndVisible: MediatorLiveData<Boolean> = MediatorLiveData()

    internal val replayEndLiveData: LiveData<Boolean> = _isReplayEndVisible.distinctUntilChanged()

    private val _isPipEnabled: MutableLiveData<Boolean> = MutableLiveData()

    private val _isChannelProfileVisible: MutableLiveData<Boolean> = MutableLiveData()
    val isChannelProfileVisible: LiveData<Boolean> = _isChannelProfileVisible.distinctUntilChanged()

    private val pipAvailableLiveData: LiveData<Boolean> = _isPipEnabled.distinctUntilChanged()

    private val currentUrlLiveData: LiveData<String> = currentUrlState

    private val requestOrientationLiveData: MediatorLiveData<Int> = MediatorLiveData()

    private lateinit var enabledLiveData: LiveData<Boolean>

    /**
     * Requires a known status and a session key, and a started live also needs a settled player
     * state. Example: a started live with no player state yet gives false; a not-started live with
     * a key gives true.
     */
    fun isPipPossible(): Boolean {
        val status = getProducerLiveStatus()
        val sessionKey = liveSessionKey
        val playerState = getLiveProducer().playerStateData.value
        // A started live additionally needs the player in a settled state
        val result = if (status != null && sessionKey != null) {
            !(status.isStarted() && (playerState == null || !playerState.isSettledState()))
        } else {
            false
        }

        // Only a refusal is logged.
        if (!result) {
            ShoppingLiveViewerLogger.info(
                TAG,
                "$TAG > isStartPipPossible() > result:$result > liveStatus:$status > playerState:$playerState" +
                        " >  > statUniqueId:$sessionKey > ${neloLogString}"
            )
        }
        return result
    }

    override fun onNetworkAvailable(network: Network?) {
        Logger.debugLog(TAG, "$TAG > liveId:${liveId} > Network onAvailable > ${neloLogString}")
        requestExtraOnNetworkAvailable()
    }

    /**
     * Ignored while the producer is inactive. Otherwise the request is combined with seven
     * conditions. Example: true while the keyboard shows gives false, and related lives get false.
     */
    fun updateSwipeEnable(value: Boolean) {
        if (!getLiveProducer().isActive()) {
            return
        }
        _isSwipeEnabled.value = value &&
                ShoppingLiveViewerSdkUiConfigsManager.isSwipeEnable() &&
                !viewerRequestInfo.isRelatedLive &&
                !getLiveProducer().isModalShowing() &&
                !getLiveProducer().isPopupShowing() &&
                !getLiveProducer().isFullscreen() &&
                !getLiveProducer().isLayerShowing() &&
                !getLiveProducer().isKeyboardShowing()
    }

    fun onAreaClicked(areaPosition: IntArray) {
        serviceLogoHelper.value.onLogoClicked(areaPosition)
    }

    /**
     * Applies config-driven UI state: channel profile, logger setup, stored config, seasonal logo,
     * swipe and PiP.
     */
    override fun onInitConfigChanged(value: ShoppingLiveInitConfigurationResult) {
        val isProfileVisible = ShoppingLiveViewerSdkUiConfigsManager.isChannelProfileShow()
        _isChannelProfileVisible.value = isProfileVisible
        ShoppingLiveViewerLogger.initialize()
        ShoppingLiveViewerSdkConfigsManager.setShoppingLiveInitConfigurationResult(liveId, value)

        // The seasonal logo url is kept only for non-external viewers with the logo enabled,
        // outside related lives.
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer() && ShoppingLiveViewerSdkUiConfigsManager.hasNaverLogo && !viewerRequestInfo.isRelatedLive) {
            setCurrentUrl(value.seasonalLogoUrl.orEmpty())
        }
        updateSwipeEnable(true)
        _isPipEnabled.value = ShoppingLiveViewerSdkUiConfigsManager.isPipEnable()
        // The header's PiP button follows it.
        visibilityFlow.value = ShoppingLiveViewerSdkUiConfigsManager.isPipEnable()
    }

    fun getPipVisibleLiveData(): LiveData<Boolean> = pipVisibleLiveData

    override fun onControlsVisibleChanged(value: Boolean) {
        updateSwipeEnable(!value)
    }

    fun getPollingManager(): IShoppingLivePollingManager = pollingManager

    fun getSocketManager(): ShoppingLiveSocketManager = socketManagerLazy.value

    fun getReplayEndLiveData(): LiveData<Boolean> = replayEndLiveData

    fun getPipSuccessFlow(): StateFlow<Boolean> = isPipSuccessFlow

    /**
     * The landscape LiveData is set at once, and the suspend setter runs in viewModelScope.
     */
    fun onConfigurationChanged(isLandscape: Boolean) {
        getLiveProducer().setLandscapeLive(isLandscape)
        viewModelScope.launch {
            getLiveProducer().setLandscape(isLandscape)
        }
    }

    fun isPollingMode(): Boolean? = getPollingManager().isPollingMode()

    fun onReplayEndClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.LIVE_VW_BASIC_REPLAY_END,
            areaPosition
        )

        // Falls back to the generic replay url when live info gives none.
        val url = liveInfo?.broadcastReplayEndUrl ?: ShoppingLiveViewerUrl.instance.getReplayUrl(liveId)
        updateRequest(
            ShoppingLiveViewerRequestInfo(
                url = with(ShoppingLiveViewerUrlMaker) { url.appendSwipeParam(viewerRequestInfo).replaceExternalUserParams() },
                nlogShpActionUid = createNlogShpActionUid()
            )
        )
    }

    /**
     * Releases polling and removes the network listeners before clearing the status and calling
     * super.
     */
    override fun onCleared() {
        getPollingManager().releasePolling()
        NetworkCallbackHelper.removeListener(this)
        NetworkCallbackHelper.removeListener(getSocketManager())
        NetworkCallbackHelper.removeListener(getPollingManager())
        getLiveProducer().updateLiveStatus(null)
        super.onCleared()
    }

    override fun onResume(owner: LifecycleOwner) {
        requestExtrasFromHolder("onResume")
    }

    /**
     * Logs the return from background only for an active page outside PiP; the flag is cleared
     * either way.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (fromBackground && getLiveProducer().isActive() && !getLiveProducer().isPipMode()) {
            ShoppingLiveViewerNlogClient.sendNlogPageViewEvent("FROM_BG_TO_FG")
        }
        fromBackground = false
    }

    /**
     * Only FINISHED is handled, as a non-first finish check.
     */
    override fun onStateChanged(state: PrismPlayer.State) {
        Logger.debugLog(TAG, "$TAG > onStateChanged > liveId:${liveId} > state:$state > ${neloLogString}")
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

    fun onWebModalHideStart() {
        requestExtrasFromHolder("onWebModalHideStart")
    }

    override fun onReplyChatReceived(replyChat: ShoppingLiveReplyChatSocketResult) {
        postReplyChatResult(replyChat)
    }

    fun getBadgeVisibleLiveData(): LiveData<Boolean> = badgeVisibleLiveData

    override fun onGroupLiveInfoReceived(result: ShoppingLiveViewerSocketGroupLiveInfoResult) {
        viewModelScope.launch {
            liveInfo?.updateBroadcastGroupIdFromSession(result.broadcastGroupId)?.run {
                getLiveProducer().applyLiveInfo(this, "socket groupLiveInfo")
            }
        }
    }

    fun getNoticeTextLiveData(): LiveData<CharSequence> = noticeTextLiveData

    fun getCurrentUrlLiveData(): LiveData<String> = currentUrlLiveData

    override fun onRefresh() {
        emitRefresh(Unit)
    }

    fun getLoadingLiveData(): LiveData<Boolean> = loadingLiveDataLazy.value

    fun onBackToShortClipClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.VW_BASIC_BACK_TO_SHORT,
            areaPosition
        )

        // Uses the return url with external user params replaced; a missing or blank result
        // dismisses the viewer instead.
        val url = viewerRequestInfo.urlIfReturnToShortClip?.let {
            with(ShoppingLiveViewerUrlMaker) { it.replaceExternalUserParams() }
        }
        if (!url.isNullOrBlank()) {
            goBackToShortClip(url)
        } else {
            requestDismiss()
        }
    }
    val openStateLive: LiveData<Boolean>
        get() = getLiveProducer().openStateLive
    val blindState: LiveData<Boolean>
        get() = blindStateLazy.value

    val statusLive: LiveData<ShoppingLiveStatus>
        get() = getLiveProducer().liveStatusLive

    val titleLive: LiveData<String> = title

    private lateinit var setCoverImageVisibleLiveData: LiveData<Boolean>
    lateinit var visibilityFlow2: StateFlow<Boolean>

    private val soundOnLiveData: MediatorLiveData<Boolean> = MediatorLiveData()

    internal val recommendLive: MutableLiveData<Boolean> = MutableLiveData()

    val recommendLiveValue: LiveData<Boolean>
        get() = recommendLive
    val replyChatLiveFlow: LiveData<ShoppingLiveReplyChatSocketResult?>
        get() = replyChatResult
    val chatVisibleFlow: StateFlow<Boolean>
        get() = booleanStateFlow

    // Swiping is disabled while the gesture is active.
    /**
     * Playback is active while the player is in a playing state.
     */
    private fun isPlaybackActive(): Boolean = getLiveProducer().isPlayingState()

    override fun onSeekingChanged(isGestureActive: Boolean) {
        updateSetBgImageVisibleEvent(isPlaybackActive())
        updateSwipeEnable(!isGestureActive)
    }

    override fun onRepresentProductReceived(productInfo: ShoppingLiveSessionIoRepresentProductResult) {
        viewModelScope.launch {
            val current = liveInfo ?: return@launch
            val updated = current.updateRepresentProductFromSession(productInfo, requestInfo.tr) ?: return@launch
            getLiveProducer().applyLiveInfo(updated, from = "socket product")
        }
    }

    override fun onNetworkLost(network: Network?) {
        Logger.debugLog(
            TAG, "$TAG > liveId:$liveId > Network onLost > $neloLogString"
        )

        // The snack bar appears only if the producer also reports no connection. The live info is
        // then reapplied with TEMPORARY status.
        if(!getLiveProducer().isNetworkConnected) {
            val info = ShoppingLiveViewerSnackBarInfo.makeNetworkErrorInfo()
            updateShowSnackBar(info)
        }
        getLiveProducer().applyLiveInfo(liveInfo?.copy(status = ShoppingLiveStatus.TEMPORARY), from = "onLost")
    }

    override fun onViewCountChanged(viewCount: Long) {
        viewModelScope.launch {
            setViewerCount(viewCount)
        }

    }

    /**
     * The view count goes to the same LiveData as onViewCountChanged's.
     */
    private fun setViewerCount(value: Long) {
        _liveId.value = value
    }

    /**
     * Writes doneSource, the watch-real-time state that getDone() exposes.
     */
    fun setDraggingState(isDragging: Boolean) {
        doneSource.value = isDragging
    }

    val chatEnabledLiveState: LiveData<Boolean>
        get() = chatEnabledLive

    fun setDrawerOpened(isOpened: Boolean) {
        getDrawerHelper().setOpenState(isOpened)
    }

    /**
     * Logs the click, reloads the live in viewModelScope, and opens the intro page as an expanded
     * or half modal.
     */
    fun logBasicInfoClick(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient
            .sendNlogClickEvent2(ShoppingLiveViewerNlogClickEvent.VW_BASIC_INFO, areaPosition)

        viewModelScope.launch {
            getLiveProducer().reloadLive()
        }

        updateShowModalWebView(ShoppingLiveViewerModalWebViewRequestInfo(
            viewType = when {
                getLiveProducer().isExpandedView() -> ShoppingLiveViewerModalWebViewType.ExpandedViewType
                else -> ShoppingLiveViewerModalWebViewType.HalfViewType
            },
            headerType = ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType(),
            url = ShoppingLiveViewerUrl.instance.getLiveIntroUrl(liveId)
        ))
    }

    fun logReactQueClick(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.VW_REACT_QUE_BT
            , areaPosition
        )
        updateShowModalWebView(ShoppingLiveViewerModalWebViewRequestInfo(
            viewType = when {
                getLiveProducer().isExpandedView() -> ShoppingLiveViewerModalWebViewType.ExpandedViewType
                else -> ShoppingLiveViewerModalWebViewType.HalfViewType
            },
            headerType = ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType(),
            url = getViewerUrl(),
        ))
        setLiveSelected(false)
    }

    val savedText: String?
        get() = liveSessionKey

    fun isSessionActive(): Boolean {
        return isInitialized
    }

    fun setSoundOnDragging(isDragging: Boolean) {
        shoppingLiveViewerSoundOnButtonViewModelHelper?.updateIsViewPagerDragging(isDragging)
    }

    /**
     * Clears the flag first. It then either follows a redirect live id that differs from this one
     * or restarts loading.
     */
    fun checkAndStartLive() {
        setPlayerFlag(false)

        val nextLiveId = getLiveProducer().redirectLiveId
        if (nextLiveId != null && nextLiveId != liveId) {
            updateRequest(
                ShoppingLiveViewerRequestInfo(
                    requestInfo.getLiveEndUrlAppendExistQuery(nextLiveId),
                    nlogShpActionUid = createNlogShpActionUid(),
                )
            )
            return
        }

        // Only an explicitly non-blinded status restarts: loading on, cover image shown, player
        // stopped without an error. A null status does nothing.
        if (currentStatus()?.isBlind() == false) {
            getLiveProducer().setLoading(true)
            updateSetCoverImageVisibleEvent(true)
            updateStopPlayerEvent(false)
        }
    }

    /**
     * Starts this page. It sets the nlog request info, records the direction and runs the
     * before-starting check, whose callbacks include onRequestFinished and the init-config
     * overrides. It then registers polling and socket listeners and the network callbacks, and
     * sets recommend and the init configuration.
     */
    fun onPageSelected(lastFlickingDirection: ShoppingLiveViewerFlickingDirection?) {
        ShoppingLiveViewerNlogClient.setRequestInfo(requestInfo) {
            // A missing status is reported as NONE.
            currentStatus() ?: ShoppingLiveStatus.NONE
        }
        ShoppingLiveViewerNlogClient.sendNlogPageViewEvent2("PAGE_SELECTED")

        if (lastFlickingDirection != null) {
            this.flickingDirection = lastFlickingDirection
        }

        ShoppingLiveViewerBeforeStartingLive(
            viewerRequestInfo = requestInfo,
            disposable = disposables,
            beforeStartingRepository = ShoppingLiveViewerBeforeStartingRepository(),
            beforeStartingCallback = this
        ).onStartRequested()

        // Listeners are added before the page is marked selected.
        pollingManager.run {
            addCallbackListeners(pollingListeners)
            setOnPageSelected(true)
        }
        socketManager.onPageSelected(collectSocketListeners())

        NetworkCallbackHelper.addListener(this)
        NetworkCallbackHelper.addListener(socketManager)
        NetworkCallbackHelper.addListener(pollingManager)

        // A missing recommend flag counts as false.
        recommendLive.value = requestInfo.recommend ?: false

        getLiveProducer().setInitConfiguration(ShoppingLiveViewerSdkConfigsManager.initConfigurationResult)
    }

    fun  messageLive():LiveData<CharSequence?> = chatInputTextLiveData

    /* Read by the live screen's controllers and the full-type view. */

    val serviceLogoVisible: LiveData<Boolean>
        get() = watermarkSource

    /**
     * The seasonal logo url the init configuration set (setCurrentUrl).
     */
    fun getServiceLogoUrl(): LiveData<String?> = currentUrlState.map<String, String?> { it }

    val writeChatMode: LiveData<Boolean>
        get() = isWriteChatMode

    val recommendVisible: LiveData<Boolean>
        get() = recommendLive

    val userActionVisible: LiveData<Boolean>
        get() = visibleSource

    val flickingDirectionLive: LiveData<ShoppingLiveViewerFlickingDirection>
        get() = playerFlingEvent

    /**
     * True once loading has finished.
     */
    val headsUpLayer: LiveData<Boolean> by lazy { getLoadingLiveData().map { it != true } }

    val pipResume: LiveData<Boolean>
        get() = isPipSuccessData

    fun onRotationClicked(areaPosition: IntArray) {
        updateAreaPosition(areaPosition)
        viewModelScope.launch {
            requestOrientationHelper.requestOrientation()
        }
    }

    fun onCloseClicked() {
        handleBack()
    }

    /* Assigned in the init block below. */
    private val _viewerEvent: MutableLiveData<Unit>
    lateinit var viewerEvent: LiveData<Unit>
    private val _eventBadgeState: MediatorLiveData<Boolean>
    lateinit var eventBadgeState: LiveData<Boolean>
    private val _selectedProductState: MutableStateFlow<ShoppingLiveProductResult?>
    lateinit var selectedProductState: StateFlow<ShoppingLiveProductResult?>
    private lateinit var nudgeInfo: LiveData<Boolean>
    lateinit var isNudgeVisible: LiveData<Boolean>
    private val _playerErrorEvent: MutableLiveData<Boolean>
    private val _isSwipeEnabledState: MutableStateFlow<Boolean>
    private val liveStatusEvent: SharedFlow<ShoppingLiveStatus>

    /**
     * The base-class fields are assigned first. The registerDataUpdateListener(), initCollectors() and init* calls below run
     * after them, so every field they read or post to is already set.
     */
    init {
        // realTimeStatus and _realTimeStatus become the same object.
        realTimeStatus = _realTimeStatus
        _viewerEvent = MutableLiveData()
        viewerEvent = _viewerEvent
        _eventBadgeState = MediatorLiveData()
        eventBadgeState = _eventBadgeState.distinctUntilChanged()
        _selectedProductState = MutableStateFlow(null)
        selectedProductState = _selectedProductState
        // Both nudge fields come from nudgeHelper, whose first read here builds it.
        nudgeInfo = nudgeHelper.drawerSlided
        isNudgeVisible = nudgeHelper.nudgePlaying
        _playerErrorEvent = MutableLiveData()
        _isSwipeEnabledState = MutableStateFlow(false)
        _refreshEvent = MutableLiveData()
        refreshEvent = _refreshEvent
        // This is the first read of drawerHelper. It creates the helper.
        reactionSize = getDrawerHelper().leftDrawerRequests
        reactionUrl = getDrawerHelper().rightDrawerRequests
        // Status changes shared as a flow in viewModelScope.
        liveStatusEvent = statusLive.asFlow().map { it }.toSharedFlow(viewModelScope)
        // Default direction, so onRequestFinished has a value even if onPageSelected received
        // null.
        flickingDirection = ShoppingLiveViewerFlickingDirection.IDLE

        registerDataUpdateListener()
        initCollectors()
        // The request's background image is loaded before any live info arrives; the first
        // response may replace it.
        val backgroundImageUrl = viewerRequestInfo.backgroundImageUrl
        if (backgroundImageUrl != null) {
            updateLoadBgEvent(backgroundImageUrl)
        }
        // Runs after registerDataUpdateListener() and initCollectors(). The observer set-up that follows runs
        // in the order listed.
        initPlayerForPreview(viewerRequestInfo)
        initIsLiveStatusViewVisible()
        initIsWatchRealTimeVisible()
        initIsReplyBannerVisible()
        initIsRealTimeStatusVisible()
        initIsNudgeVisible()
        initIsNoticeBannerVisible()
        initBadge()
        initIsLayoutUserActionVisible()
        initIsRotateViewVisible()
        initIsBackShortClipVisible()
        initSoundOnButtonViewModelHelper()
        initIsRelatedContentsVisible()
        initIsViewCountAndBadgeVisible()
        initIsFaqDotVisible()
        initStartTitleMarquee()
        initIsFaqVisible()
        initNoticeBannerList()
    }

    companion object {
        internal val TAG: String = ShoppingLiveViewerLiveViewModel::class.java.getSimpleName()
        private const val DEFAULT_DELAY_MILLIS: Long = 2000L
        const val SHORT_DELAY_MILLIS: Long = 200L
        private const val LONG_DELAY_MILLIS = 10000L
        private val DELAY_MS = 2_000L
        private const val DELAY_MILLIS = 2000L

        /**
         * Normal means neither PiP nor fullscreen.
         */
        private fun isNormalScreenMode(model: ShoppingLiveViewerLiveViewModel): Boolean {
            return !model.getLiveProducer().isPipMode() && !model.getLiveProducer().isFullscreen()
        }
        /**
         * While the flag is set, visibility follows the previous status. Otherwise the current
         * status or live-edge playback must allow it, the status view must not be hidden, and a
         * VOD-type live must not be able to auto-play its replay. Example: a VOD with replay
         * auto-play hides it.
         */
        private fun isVisibleBadge(model: ShoppingLiveViewerLiveViewModel): Boolean {
            val isVodTypeVodAutoPlayable = model.getLiveProducer().isVodType()
            return if (model.isFlagSet()) {
                model.liveStatus?.isLiveStatusViewVisible == true
            } else {
                (model.currentStatus()?.isLiveStatusViewVisible == true ||
                        model.isRealTimeEnabled()) &&
                        !model.getLiveProducer().isStatusViewHidden() &&
                        (!isVodTypeVodAutoPlayable || isVodTypeVodAutoPlayable &&
                                !model.getLiveProducer().isReplayAutoPlayAvailable())
            }
        }

        /**
         * Needs a known status that allows the banner, no block or cover, non-empty tags, an
         * active producer, and no reply banner showing.
         */
        private fun shouldShowNoticeBanner(model: ShoppingLiveViewerLiveViewModel): Boolean {
            val status = model.getProducerLiveStatus() ?: return false
            if (!status.isNoticeBannerVisible() || model.getLiveProducer().isNoticeBannerBlocked() || model.getLiveProducer().isNoticeBannerCovered()) {
                return false
            }
            val tags = model.agreementTags.value
            return !tags.isNullOrEmpty() && model.getLiveProducer().isActive() && model.agreementShown.value.isNotTrue()
        }

        private fun updateIsStartTitleMarquee(
            model: ShoppingLiveViewerLiveViewModel,
            isStartTitleMarquee: MediatorLiveData<Boolean>
        ) {
            // Cancelling first means only the latest trigger's countdown can set the value.
            model.startTitleMarqueeJob?.cancel()

            // An inactive producer or a missing title gives false at once, with no countdown.
            if (!model.getLiveProducer().isActive() || model.title.value == null) {
                isStartTitleMarquee.value = false
                return
            }

            // 2초 뒤에 타이틀 마퀴 시작
            model.startTitleMarqueeJob = model.viewModelScope.launch {
                delay(2_000L)
                isStartTitleMarquee.value = true
            }
        }
        // The drawer is usable only with related contents on, outside the expanded view, and when the live allows it
        private fun isLiveDrawerAvailable(
            model: ShoppingLiveViewerLiveViewModel
        ): Boolean {
            return ShoppingLiveViewerSdkUiConfigsManager.isRelativeContentsEnable() &&
                    !model.getLiveProducer().isExpandedView() &&
                    model.currentStatus()?.isProductVisible == true
        }
    }
}
