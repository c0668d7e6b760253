/*
 * Holds the state of one short clip page and drives its server requests. A result from the short
 * clip info request goes to handleShortClipResult, which stores it in currentData and the data
 * store and then starts the PV request, the related-live requests, the player preview and the
 * duration-time polling. Most LiveData and StateFlow fields are not set directly. They are mapped
 * from the data store's status and result streams, and several of them read currentData when they
 * fire. A failure passed to handleRequestError is kept in failedRequest and replayed by the next
 * reload. onRequestSuccess clears it together with the pending like count. resetState cancels the
 * jobs and clears the result so the page can be reused.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.airbnb.lottie.LottieComposition
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.listener.UiEventListener
import com.airbnb.lottie.LottieTask
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.ShoppingLiveViewerBeforeStartingRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerToolTipInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.WebMessageInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.ShoppingLiveViewerShortClipRepository
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipDtRequest
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipNoticeResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipNoticeType
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipPvRequest
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedLiveType
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatusViewInfo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.ShoppingLiveViewerBeforeStartingShortClip
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.like.ShoppingLiveViewerLikeCountViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerShortClipDataStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * State of one short clip page: the short clip info and its related lives, like / PV / DT requests,
 * the messages of the web pages, and the swipe, drawer and PiP handling of the page.
 */
internal class ShoppingLiveViewerShortClipViewModel(
    private val dataStore: ShoppingLiveViewerShortClipDataStore,
) : ShoppingLiveViewerBaseViewModel(),
    EventListener,
    UiEventListener,
    IShoppingLiveViewerBeforeStartingCallback {

    /**
     * These entry points take the model as a parameter, so code outside the class can reach its
     * private state, such as _badge and watchedMillis, through them.
     */
    companion object {
        const val TAG = "ShoppingLiveViewerShortClipViewModel"
        /**
         * This is the like debounce window. Taps that come within 1000 ms of each other are
         * batched into one like request.
         */
        private const val LIKE_REQUEST_DELAY_MS = 1000L
        /**
         * This converts the polling interval from seconds to milliseconds. For example, an
         * interval of 10 becomes 10000 ms.
         */
        private const val SECOND_MS = 1000L
        private const val LIKE_STATUS = "LIKE"

        fun getLogTag(): String = TAG

        fun getModelText(model: ShoppingLiveViewerShortClipViewModel): String = model.getModelText()

        /**
         * shortClipBadge always returns NO_BADGE_TYPE in this class, so the badge is always reset
         * to that value.
         */
        fun refreshBadge(model: ShoppingLiveViewerShortClipViewModel) {
            model._badge.value = model.shortClipBadge
        }

        fun onDurationTimeRequestFinished(model: ShoppingLiveViewerShortClipViewModel) {
            // The time sent is counted; the next request carries only what was watched after it.
            model.watchedMillis = 0L
        }

        /**
         * A result with a null message is dropped. Otherwise the action runs on viewModelScope
         * with WebDataExceptionHandler in its coroutine context, so an exception thrown by the
         * action goes to that handler.
         */
        fun handleWebMessage(model: ShoppingLiveViewerShortClipViewModel, webDataResult: ShoppingLiveViewerWebDataResult) {
            val info = webDataResult.message ?: return
            model.viewModelScope.launch(WebDataExceptionHandler(model)) {
                ShowWebMessageAction(info, model).invoke(this)
            }
        }
    }

    // region data store

    public override val fullDataStore: ShoppingLiveViewerShortClipDataStore = dataStore

    /**
     * The repository is created lazily, on the first request that uses it.
     */
    private val repository: ShoppingLiveViewerShortClipRepository by lazy { RepositoryFactory() }

    val requestInfo: ShoppingLiveViewerRequestInfo
        get() = dataStore.requestInfo

    val liveId: Long
        get() = requestInfo.liveId

    private val shortClipId: Long
        get() = requestInfo.shortClipId

    /**
     * Holds the last result given to handleShortClipResult. It is null before the first result and
     * again after resetState. Only this class can assign it.
     */
    var currentData: ShoppingLiveViewerShortClipResult? = null
        private set

    // endregion

    // region state

    private val idListFlow = MutableSharedFlow<List<String>?>()
    /**
     * Serves as the like count source: likeCount and badgeCount read its likeCount flow, and
     * addLike writes through updateLikeCount.
     */
    val isPlayerPrepared = LikeCountViewModelHelperFactory()
    /**
     * Becomes true on the first handled result. Nothing in this class sets it back to false, not
     * even resetState.
     */
    val loadedState = MutableStateFlow(false)

    /**
     * selectedIndex is reported in getModelText and getCurrentPosition, and resetState sets it
     * back to 0.
     */
    private var selectedIndex = 0
    private var isCloseable = true
    private var isDragging = false
    private var isDrawerOpened = false
    private var isTitleDescriptionTouched = false
    private var isSwipePaused = false
    private var isToggleSuppressedByTouch = false
    /**
     * Set by showWebView. clearPendingUrl reports whether a URL was set and clears it.
     */
    private var pendingUrl: String? = null
    /**
     * Counts likes that were tapped but not yet acknowledged. Only onRequestSuccess clears it, so
     * after a failed like request the count stays and goes out with the next batch.
     */
    private var pendingLikeCount = 0
    private var likeRequestJob: Job? = null
    private var dtPollingJob: Job? = null
    private var infoPollingJob: Job? = null
    /**
     * Playing time collected across duration-time polling ticks. It is sent with each DT request
     * and cleared by onDurationTimeRequestFinished and by resetState.
     */
    private var watchedMillis = 0L
    /**
     * There is a single retry slot, so a later failure replaces an earlier one. reload consumes
     * it.
     */
    private var failedRequest: (() -> Unit)? = null

    val statusLiveData: LiveData<ShoppingLiveViewerShortClipStatus?> = dataStore.shortClipStatusLiveData
    /**
     * distinctUntilChanged stops an equal status value from re-running every field derived from
     * it.
     */
    val shortClipStatus: LiveData<ShoppingLiveViewerShortClipStatus?> = statusLiveData.distinctUntilChanged()
    val status: LiveData<ShoppingLiveViewerShortClipStatus?> = shortClipStatus

    private val _flickingDirection = MutableLiveData<ShoppingLiveViewerFlickingDirection>()
    val flickingDirection: LiveData<ShoppingLiveViewerFlickingDirection> = _flickingDirection

    private val _errorEvent = MutableLiveData<Unit>()
    val errorEvent: LiveData<Unit> = _errorEvent

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage

    private val _pipRequest = MutableLiveData<ShoppingLiveViewerWebViewRequestInfo?>()
    val pipRequest: LiveData<ShoppingLiveViewerWebViewRequestInfo?> = _pipRequest

    private val _pipPermissionRequest = MutableLiveData<Unit>()
    val pipPermissionRequest: LiveData<Unit> = _pipPermissionRequest

    private val _recommendPopupUpdate = MutableLiveData<Unit>()
    val recommendPopupUpdate: LiveData<Unit> = _recommendPopupUpdate

    private val _resetEvent = MutableLiveData<Unit>()
    val resetEvent: LiveData<Unit> = _resetEvent

    private val _changeViewerRequest = MutableLiveData<ShoppingLiveViewerRequestInfo>()
    val changeViewerRequest: LiveData<ShoppingLiveViewerRequestInfo> = _changeViewerRequest

    /**
     * The "== true" checks make a null status map to false, not to null.
     */
    val pipEnabled: LiveData<Boolean> = shortClipStatus.map { it?.isOpened() == true }
    val likeToggleVisible: LiveData<Boolean> = shortClipStatus.map { it?.isTogglePossible() == true }
    val likeEnabledLiveData: LiveData<Boolean> = shortClipStatus.map { it?.isLikeVisible() == true }
    val derivedLiveData: LiveData<Boolean> = dataStore.shortClipResultLiveData.map { it != null }

    private val _badge = MutableLiveData<ShoppingLiveViewerBadge?>()
    val badge: LiveData<ShoppingLiveViewerBadge?> = _badge
    /**
     * Re-evaluated from shortClipBadge on each status change. The MediatorLiveData itself is
     * passed to BadgeUpdater as the target.
     */
    val badgeVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(shortClipStatus) { BadgeUpdater(this, this@ShoppingLiveViewerShortClipViewModel).invoke(shortClipBadge) }
    }
    /**
     * Mirrors likeCount as an Int. A null count becomes 0.
     */
    val badgeCount: LiveData<Int> = isPlayerPrepared.likeCount.asLiveDataOf { it?.toInt() ?: 0 }

    /**
     * The text is read from currentData when the status emits, not from the status itself.
     * isStopPlayer is true for any status that is not opened, including null.
     */
    val statusViewInfo: LiveData<ShoppingLiveViewerShortClipStatusViewInfo> = shortClipStatus.map {
        ShoppingLiveViewerShortClipStatusViewInfo(
            text = currentData?.getExposedAtText().orEmpty(),
            verticalBias = 0.5f,
            isStopPlayer = it?.isOpened() != true,
        )
    }
    val statusVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(shortClipStatus) { StatusViewInfoUpdater(this, this@ShoppingLiveViewerShortClipViewModel).invoke(it) }
    }
    val subtitle: LiveData<String> = dataStore.shortClipResultLiveData.map { it?.getExposedAtText().orEmpty() }
    /**
     * Reads currentData, not the emitted status. It is true only when the stored status is not
     * opened and expectedExposeAt is non-blank.
     */
    val expectedExposeAtVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(shortClipStatus) { value = isShortClipExpectedExposeAtVisible() }
    }
    val shortClipVisible: LiveData<Boolean> = shortClipStatus.map { it?.isReportEnable() == true }
    /**
     * Like expectedExposeAtVisible, this reads the status stored in currentData, and the emission
     * only triggers the check.
     */
    val profileVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(shortClipStatus) { value = isChannelProfileShown() }
    }
    val channelLinkUrl: LiveData<String> = dataStore.channelImageUrl.map { it.orEmpty() }
    val guideVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(shortClipStatus) { TitleFromStatusUpdater(this, this@ShoppingLiveViewerShortClipViewModel).invoke(it) }
    }
    val loadingVisible: LiveData<Boolean> = shortClipStatus.map { it?.isCommentVisible() == true }
    val shareVisible: LiveData<Boolean> = shortClipStatus.map { it?.isShareVisible() == true }

    private val _bottomLikeLottieHideEvent = MutableLiveData<Unit>()
    val bottomLikeLottieHideEvent: LiveData<Unit> = _bottomLikeLottieHideEvent

    private val _centerLikeAnimationEvent = MutableLiveData<Unit>()
    val centerLikeAnimationEvent: LiveData<Unit> = _centerLikeAnimationEvent

    val titleVisible: LiveData<Boolean> = shortClipStatus.map { it?.isTitleVisible() == true }
    val description: LiveData<String> = dataStore.shortClipResultLiveData.map { it?.description.orEmpty() }

    private val _descriptionFolded = MutableLiveData(true)
    val descriptionFolded: LiveData<Boolean> = _descriptionFolded

    /**
     * Has two sources, so folding or unfolding the description updates it without a status change.
     * It is true only when the description is visible and unfolded.
     */
    val chatVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(shortClipStatus) { value = isShadowDescriptionShown() }
        addSource(_descriptionFolded) { value = isShadowDescriptionShown() }
    }

    private val _centerLikeAnchorId = MutableLiveData<Int>()
    val centerLikeAnchorId: LiveData<Int> = _centerLikeAnchorId

    val recommendVisible: LiveData<Boolean> = shortClipStatus.map { it?.isRecommendPopupVisible() == true }

    private val _toolTip = MutableLiveData<ShoppingLiveViewerToolTipInfo>()
    val toolTip: LiveData<ShoppingLiveViewerToolTipInfo> = _toolTip

    /**
     * Set to true by onPageSelected and to false by resetState.
     */
    private val _isPageSelected = MutableLiveData(false)
    val isPageSelected: LiveData<Boolean> = _isPageSelected

    private val _durationLiveData = MutableLiveData<Long?>()
    val durationLiveData: LiveData<Long?> = _durationLiveData

    private val _durationMillis = MutableLiveData<Long?>()
    val durationMillis: LiveData<Long?> = _durationMillis

    private val _serviceLogoUrl = MutableLiveData<String?>()
    val serviceLogoUrl: LiveData<String?> = _serviceLogoUrl

    val statusText: LiveData<String> = dataStore.shortClipResultLiveData.map { it?.title.orEmpty() }
    val fixedNotice: LiveData<ShoppingLiveViewerShortClipNoticeResult?> = dataStore.shortClipResultLiveData.map {
        it?.getNoticeResult(ShoppingLiveViewerShortClipNoticeType.FIXED_CHAT)
    }
    val fixedNoticeVisible: LiveData<Boolean> = shortClipStatus.map { it?.isFixedNoticeVisible() == true }

    val lottieAnimations: LiveData<List<LottieTask<LottieComposition>>> = dataStore.shortClipResultLiveData.map {
        it?.getLikeLottieTaskList(ShoppingLiveViewerSdkManager.getApplicationContext()).orEmpty()
    }

    private val _seasonalLottieAnimations = MutableLiveData<List<LottieTask<LottieComposition>>>()
    val seasonalLottieAnimations: LiveData<List<LottieTask<LottieComposition>>> = _seasonalLottieAnimations

    private val _serviceLogoDescription = MutableLiveData<String>()
    val serviceLogoDescription: LiveData<String> = _serviceLogoDescription

    /**
     * A null or blank logo URL hides the logo.
     */
    val serviceLogoVisible: LiveData<Boolean> = _serviceLogoUrl.map { !it.isNullOrBlank() }
    val pipVisible: LiveData<Boolean> = pipEnabled

    /**
     * The data store's result LiveData as a flow. The StateFlows below collect it eagerly in
     * viewModelScope for the life of the model.
     */
    private val resultFlow = dataStore.shortClipResultLiveData.asFlow()
    private val isLandscapeFlow = MutableStateFlow(false)
    private val relatedBroadcast = MutableStateFlow<ShoppingLiveViewerShortClipRelatedBroadcastResult?>(null)
    /**
     * A mutable holder, shared by every combine emission, that is passed to
     * RelatedLiveListCombiner. Its element starts as null.
     */
    private val selectedRelatedLives = Ref.ObjectRef<List<ShoppingLiveViewerShortClipRelatedLiveType>?>()

    /**
     * Because it is started eagerly, it holds null until the first result is mapped.
     */
    val searchText: StateFlow<String?> = resultFlow.map { SearchKeywordBrandName(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val searchAndCategoriesVisible: StateFlow<Boolean> = resultFlow.map { it?.categoryComponent != null }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
    /**
     * combine emits only after each of the four sources has emitted once, and until then this
     * holds its initial null. The RelatedLive entry is included only when the result has a
     * non-empty externalServiceIds.
     */
    val relatedLiveList: StateFlow<Pair<List<ShoppingLiveViewerShortClipRelatedLiveType>, Int>?> = combine(
        RelatedLiveTypeShowFlow(resultFlow),
        SameProductOnAirFlow(relatedBroadcast),
        SameProductStandbyFlow(relatedBroadcast),
        resultFlow,
    ) { containerVisible, followLive, sameProduct, result ->
        val relatedLive = if (result?.externalServiceIds.isNullOrEmpty()) null else ShoppingLiveViewerShortClipRelatedLiveType.RelatedLive
        RelatedLiveListCombiner(selectedRelatedLives, this).invoke(containerVisible, followLive, sameProduct, relatedLive)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    /**
     * Example: with the badge visible, hotDeal = true and coupon = true, the result is the hot
     * deal info, with true as its second argument and hotDealEndAt as its end time.
     */
    val hotDealBadge: StateFlow<ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo?> = resultFlow.map { result ->
        // The hot deal badge goes before the coupon badge, as the selector orders them.
        when {
            // A null result or a null status also hides the badge.
            result == null || result.status?.isHotDealBadgeVisible() != true -> null
            result.hotDeal == true -> ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo(
                ResourceUtils.getColor(R.color.D7), true, ResourceUtils.getString(R.string.Ua), result.hotDealEndAt,
            )
            result.coupon == true -> ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo(
                ResourceUtils.getColor(R.color.D7), false, ResourceUtils.getString(R.string.Ua), result.couponEndAt,
            )
            else -> null
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    /**
     * The message of the FIXED_CHAT notice. It is null when the result or the notice is absent.
     */
    val noticeText: StateFlow<String?> = resultFlow.map { it?.getNoticeResult(ShoppingLiveViewerShortClipNoticeType.FIXED_CHAT)?.message }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val likeCount: StateFlow<Long?> = isPlayerPrepared.likeCount
    val onAirChannel: StateFlow<Boolean> = resultFlow.map { it?.onairChannel == true }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val isVisibleFlow: StateFlow<Boolean> = resultFlow.map { it?.status?.isOpened() == true }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
    /**
     * True only when the status is opened and the screen is not landscape. For example, an opened
     * clip in landscape gives false. onConfigurationChanged feeds isLandscapeFlow.
     */
    val pipAvailableFlow: StateFlow<Boolean> = combine(resultFlow, isLandscapeFlow) { result, landscape -> result?.status?.isOpened() == true && !landscape }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val likeStateFlow: StateFlow<Boolean> = resultFlow.map { it?.status?.isLikeVisible() == true }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * A fixed value, so every badge refresh and badgeVisible update uses NO_BADGE_TYPE.
     */
    val shortClipBadge: ShoppingLiveViewerBadge
        get() = ShoppingLiveViewerBadge.NO_BADGE_TYPE

    val isLikeVisible: Boolean
        get() = currentData?.status?.isLikeVisible() == true

    /**
     * Needs both an opened status and a non-blank vid.
     */
    val isReadyForPlayback: Boolean
        get() = currentData?.status?.isOpened() == true && !currentData?.vid.isNullOrBlank()

    val isProfileVisible: Boolean
        get() = currentData?.status?.isProfileVisible() == true

    /**
     * True when the stored result has a non-blank expectedExposeAt, whatever its status.
     */
    val isExpectedExpose: Boolean
        get() = !currentData?.expectedExposeAt.isNullOrBlank()

    // endregion

    private fun <T, R> StateFlow<T>.asLiveDataOf(transform: (T) -> R): LiveData<R> {
        // Collects the StateFlow in viewModelScope until the scope is cancelled, and sets each
        // transformed value on the LiveData. Because a StateFlow replays its current value, the
        // LiveData gets a value as soon as the collector starts.
        val source = this
        return MutableLiveData<R>().also { target ->
            viewModelScope.launch { source.collect { target.value = transform(it) } }
        }
    }

    // region model text / state queries

    fun getModelText(): String =
        "shortClipId=$shortClipId, status=${currentData?.status}, selectedIndex=$selectedIndex > $neloLogString"

    fun getViewerId(): Long = requestInfo.viewerId

    fun getIdListFlow(): MutableSharedFlow<List<String>?> = idListFlow

    fun getCurrentPosition(): Int = selectedIndex

    /**
     * _descriptionFolded starts as true, so this stays false until the description is first
     * unfolded.
     */
    fun isShadowDescriptionShown(): Boolean =
        currentData?.status?.isDescriptionVisible() == true && _descriptionFolded.value == false

    fun isChannelProfileShown(): Boolean = currentData?.status?.isProfileVisible() == true

    /**
     * True while the clip is not opened and an expected expose time exists.
     */
    fun isShortClipExpectedExposeAtVisible(): Boolean =
        currentData?.status?.isOpened() != true && isExpectedExpose

    /**
     * A title touch or an active drag suppresses the play toggle.
     */
    fun isToggleSuppressed(): Boolean = isToggleSuppressedByTouch || isDragging

    fun isPlaying(): Boolean = dataStore.isPlayingState()

    fun isPipAvailable(): Boolean = pipAvailableFlow.value

    /**
     * The stored status must allow the drawer, and no drag may be in progress.
     */
    fun isDrawerSwipeEnabled(): Boolean = currentData?.status?.isDrawerEnabled() == true && !isDragging

    fun shouldShowLike(): Boolean = isLikeVisible

    // endregion

    // region requests

    fun reload(showError: Boolean) {
        // The stored retry is taken and cleared before it runs, so a retry that fails again can
        // store a new one. invoke returns Unit, which is not null, so the info request is sent
        // only when no failure was stored.
        val retry = failedRequest
        failedRequest = null
        retry?.invoke() ?: requestShortClipInfo(showError)
    }

    private fun requestShortClipInfo(showError: Boolean) {
        // The id is passed as a string to the three handlers of the info request.
        val id = shortClipId.toString()
        pageSelectedScope.requestApiWithFlow(
            { repository.requestShortClipInfo(shortClipId, requestInfo.tr) },
            ShortClipInfoLoaded(id, this, showError),
            ShortClipInfoError(id, this, showError),
            ShortClipInfoCancelled(id, this),
        )
    }

    /**
     * currentData is set before the data store is updated, so any data store observer that reads
     * currentData sees this response. The follow-up requests are started only after that.
     */
    fun handleShortClipResult(response: ShoppingLiveViewerShortClipResult, showError: Boolean) {
        currentData = response
        dataStore.setShortClipResult(response)
        loadedState.value = true
        refreshBadge(this)
        applyPvResult(response)
        requestRelateLiveBroadcastInfoIfNeeds(response)
        // The preview player and the DT polling each start only when the response asks for them.
        if (response.isInitPlayer()) initPlayerForPreview(response)
        if (response.isStartDtPolling()) startDtPolling(response)
    }

    /**
     * Nothing is sent when the result has no status. The request falls back to the requested id
     * when the result has none, and it marks an event clip when any active reward type exists.
     */
    fun applyPvResult(result: ShoppingLiveViewerShortClipResult) {
        val status = result.status ?: return
        val request = ShoppingLiveViewerShortClipPvRequest(
            shortclipId = result.shortclipId ?: shortClipId,
            status = status,
            statUniqueId = result.statUniqueId.orEmpty(),
            eventShortclip = !result.activeRewardTypes.isNullOrEmpty(),
        )
        pageSelectedScope.requestApiWithFlow(
            { repository.requestPv(request) },
            ShoppingLiveViewerShortClipPvSuccessHandler(request, this),
            ShoppingLiveViewerShortClipPvErrorHandler(request, this, result),
            ShoppingLiveViewerShortClipPvCancelHandler(request, this),
        )
    }

    private fun startDtPolling(result: ShoppingLiveViewerShortClipResult) {
        // A null interval means no polling. Any previous loop is cancelled, so each page runs at
        // most one loop. The loop ends only when its job is cancelled.
        val intervalMillis = (result.dtPollingInterval ?: return) * SECOND_MS
        dtPollingJob?.cancel()
        dtPollingJob = pageSelectedScope.launch {
            while (true) {
                delay(intervalMillis)
                // Playing is checked once, at the end of each tick, and the whole interval is
                // counted or not. Example: interval 10 s, playing at two ticks out of three, gives
                // 20000 ms by the third request if nothing reset it in between.
                if (isPlaying()) watchedMillis += intervalMillis
                requestDt(result)
            }
        }
    }

    /**
     * Nothing is sent without a status. watchedMillis is only read here, so until something resets
     * it, each request carries the running total.
     */
    private fun requestDt(result: ShoppingLiveViewerShortClipResult) {
        val status = result.status ?: return
        val request = ShoppingLiveViewerShortClipDtRequest(
            shortclipId = result.shortclipId ?: shortClipId,
            status = status,
            statUniqueId = result.statUniqueId.orEmpty(),
            durationTimeInMillis = watchedMillis.toInt(),
        )
        pageSelectedScope.requestApiWithFlow(
            { repository.requestDt(request) },
            DurationTimeRequestHandler(request, this),
            ShoppingLiveViewerShortClipDtErrorHandler(request, this),
            ShoppingLiveViewerShortClipDtCancelHandler(request, this),
        )
    }

    /**
     * Rebuilds the request from the current result, not from the result the failed request was
     * built from. It does nothing after resetState.
     */
    fun retryDtRequest() {
        currentData?.let { requestDt(it) }
    }

    /**
     * Runs only when the status asks for related lives. The related broadcast has only a success
     * callback, and it feeds relatedLiveList and the related-live click URLs.
     */
    private fun requestRelateLiveBroadcastInfoIfNeeds(result: ShoppingLiveViewerShortClipResult) {
        if (result.status?.isShowRelatedLive() != true) return
        val id = result.shortclipId ?: shortClipId
        pageSelectedScope.requestApiWithFlow(
            { repository.requestRelatedBroadcast(id) },
            { relatedBroadcast.value = it },
        )
        // The live info request is sent only for a positive live id.
        if (liveId > 0) {
            pageSelectedScope.requestApiWithFlow(
                { repository.requestLiveInfo(liveId) },
                RelatedLiveInfoLoaded(liveId, this),
                RelatedLiveInfoError(liveId, this),
                RelatedLiveInfoCancelled(liveId, this),
            )
        }
    }

    private fun initPlayerForPreview(result: ShoppingLiveViewerShortClipResult) {
        // Without a vid, no HLS URL is requested and no preview is set up.
        val vid = result.vid ?: return
        pageSelectedScope.requestApiWithFlow(
            { repository.requestVideoHlsUrl(vid) },
            PlayerPreviewResponseHandler(vid, this),
            InitPlayerForPreviewErrorLogger(vid, this),
            InitPlayerForPreviewCancelLogger(vid, this),
        )
    }

    fun startPlayer(playerInfo: ShoppingLivePlayerInfo) {
        // emitPlayerInfo is a suspending call, so it runs in a coroutine on pageSelectedScope.
        pageSelectedScope.launch { dataStore.emitPlayerInfo(playerInfo) }
    }

    /**
     * Sends the whole pending count in one request. It does nothing when the count is zero or
     * less. It is also the debounced target of addLike.
     */
    fun retryLikeRequest() {
        val count = pendingLikeCount
        if (count <= 0) return
        val requestData = "shortClipId=$shortClipId, count=$count"
        pageSelectedScope.requestApiWithFlow(
            { repository.requestLike(shortClipId, count, LIKE_STATUS) },
            ShoppingLiveViewerShortClipLikeSuccessHandler(requestData, this),
            ShoppingLiveViewerShortClipLikeErrorHandler(requestData, this),
            ShoppingLiveViewerShortClipLikeCancelHandler(requestData, this),
        )
    }

    /**
     * Clears the stored retry and the pending likes together.
     */
    fun onRequestSuccess() {
        failedRequest = null
        pendingLikeCount = 0
    }

    fun handleRequestError(error: RetrofitError, retry: () -> Unit) {
        // The failed request is kept and sent again on the next reload.
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > handleRequestError > errorCode=${error.errorCode} > ${getModelText()}")
        failedRequest = retry
    }

    /**
     * LiveData notifies observers even when the same value is set again, so each call raises the
     * error event.
     */
    fun showErrorDialog(error: ShoppingLiveViewerError) {
        updateShowErrorDialog(error)
        _errorEvent.value = Unit
    }

    // endregion

    // region likes / web messages

    fun likeEvent(info: WebMessageInfo) {
        // A message with a null value is ignored.
        info.value?.let { updateShowMessage(it) }
    }

    /**
     * The count is raised at once, before the server answers. Example: three taps 300 ms apart
     * raise the count by 3 and pendingLikeCount to 3. Each tap restarts the job, so one request
     * with count=3 goes out 1000 ms after the last tap. When likes are hidden, nothing happens.
     */
    private fun addLike() {
        if (!isLikeVisible) return
        // A null like count is treated as 0.
        val current = isPlayerPrepared.likeCount.value ?: 0L
        isPlayerPrepared.updateLikeCount(current + 1, true)
        pendingLikeCount++
        _centerLikeAnimationEvent.value = Unit
        likeRequestJob?.cancel()
        likeRequestJob = pageSelectedScope.launch {
            delay(LIKE_REQUEST_DELAY_MS)
            retryLikeRequest()
        }
    }

    fun onDoubleTap() {
        addLike()
    }

    fun onBottomLikeClicked(location: IntArray) {
        // The first element of location becomes the anchor. An empty array gives 0.
        _centerLikeAnchorId.value = location.firstOrNull() ?: 0
        addLike()
        _bottomLikeLottieHideEvent.value = Unit
    }

    // endregion

    // region clicks

    private fun showWebView(url: String?) {
        // A null or blank URL leaves pendingUrl unchanged and opens nothing.
        if (url.isNullOrBlank()) return
        pendingUrl = url
        updateShowWebView(ShoppingLiveViewerWebViewRequestInfo(url))
    }

    fun onProfileClicked(location: IntArray) {
        showWebView(currentData?.channelLinkUrl)
    }

    fun onShareClicked(location: IntArray) {
        currentData?.broadcastLinkUrl?.let { _errorMessage.value = it }
    }

    fun onSearchClick(location: IntArray) {
        showWebView(currentData?.externalLink)
    }

    fun onRecommendInfoClick(location: IntArray) {
        _recommendPopupUpdate.value = Unit
    }

    fun onOptionClicked(location: IntArray) {
        // Only when reporting is enabled, the model text is shown as a message.
        if (currentData?.status?.isReportEnable() == true) updateShowMessage(getModelText())
    }

    fun onPipClicked(location: IntArray) {
        // When PiP is not available, meaning the clip is not opened or the screen is landscape, a
        // permission request is raised instead.
        if (!isPipAvailable()) {
            _pipPermissionRequest.value = Unit
            return
        }
        _pipRequest.value = ShoppingLiveViewerWebViewRequestInfo(currentData?.broadcastLinkUrl.orEmpty())
    }

    fun onServiceLogoClicked(location: IntArray) {
        showWebView(_serviceLogoUrl.value)
    }

    fun onRelatedLiveClicked(relatedLive: ShoppingLiveViewerShortClipRelatedLiveType, location: IntArray) {
        // A standby entry without a link opens nothing. Other entries use the related broadcast
        // link and fall back to the clip's broadcast link.
        when (relatedLive) {
            is ShoppingLiveViewerShortClipRelatedLiveType.SameProductStandby -> if (relatedLive.hasLinkUrl) showWebView(relatedBroadcast.value?.linkUrl)
            else -> showWebView(relatedBroadcast.value?.linkUrl ?: currentData?.broadcastLinkUrl)
        }
    }

    fun onDescriptionClicked() {
        // Flips the fold state. A null value counts as unfolded, so it becomes folded.
        setDescriptionFolded(_descriptionFolded.value != true)
    }

    /** The fold state also goes to the data store (the rolling banner hides while it is unfolded). */
    private fun setDescriptionFolded(isFolded: Boolean) {
        _descriptionFolded.value = isFolded
        dataStore.setDescriptionFolded(isFolded)
    }

    fun updateCommentArea(anchorPosition: IntArray) {
        // Unlike onBottomLikeClicked, the last element is used here. An empty array gives 0.
        _centerLikeAnchorId.value = anchorPosition.lastOrNull() ?: 0
    }

    fun onCloseClicked() {
        // Closing is ignored while isCloseable is false.
        if (isCloseable) requestDismiss()
    }

    /**
     * A touch inside both suppresses the play toggle and pauses the swipe. A touch outside clears
     * the suppression but leaves the swipe paused until resumeSwipeIfNeeded or resetSwipeGuide
     * runs.
     */
    fun onTitleDescriptionTouched(isInside: Boolean) {
        isTitleDescriptionTouched = isInside
        isToggleSuppressedByTouch = isInside
        if (isInside) isSwipePaused = true
    }

    /**
     * A web modal now covers the page, so a touch that opened it gets no up event here: the
     * paused swipe is resumed.
     */
    fun onWebModalShowStart() {
        resumeSwipeIfNeeded()
    }

    /**
     * Web data from the modal web view; web messages are shown (onReceiveDataFromWeb).
     */
    fun handleWebData(json: String) {
        // Uses the same exception handler as handleWebMessage, so a failure while handling the
        // JSON goes to WebDataExceptionHandler.
        viewModelScope.launch(WebDataExceptionHandler(this)) {
            onReceiveDataFromWeb(json, this@ShoppingLiveViewerShortClipViewModel)
        }
    }

    /**
     * Toggle suppression is always cleared. The title-touch flag is cleared only when the swipe
     * was paused.
     */
    fun resumeSwipeIfNeeded() {
        isToggleSuppressedByTouch = false
        if (isSwipePaused) {
            isSwipePaused = false
            isTitleDescriptionTouched = false
        }
    }

    // endregion

    // region player / page

    fun togglePlayState() {
        // Does nothing unless the status allows toggling. The playing flag is flipped at once, and
        // the pause or play command is then emitted in a coroutine.
        if (currentData?.status?.isTogglePossible() != true) return
        val playing = isPlaying()
        dataStore.setShortClipPlaying(!playing)
        pageSelectedScope.launch { if (playing) dataStore.setPause(true) else dataStore.setPlay(true) }
    }

    fun handleFlagChange(newValue: Boolean) {
        dataStore.setFlagEnabled(newValue)
    }

    fun onHorizontalSwipe(isSwipeRight: Boolean) {
        onSwipeDrawer(isSwipeRight)
    }

    /**
     * The swipe is ignored while a drag is in progress or when the status disables the drawer.
     */
    fun onSwipeDrawer(isSwipeRight: Boolean) {
        if (!isDrawerSwipeEnabled()) return
        pageSelectedScope.launch {
            if (isSwipeRight) dataStore.setSwipeRight(true) else dataStore.setSwipeLeft(true)
        }
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun setCloseable(isCloseable: Boolean) {
        this.isCloseable = isCloseable
    }

    fun setDragging(isDragging: Boolean) {
        this.isDragging = isDragging
    }

    fun setDrawerOpened(isOpened: Boolean) {
        isDrawerOpened = isOpened
    }

    fun onConfigurationChanged(isLandscape: Boolean) {
        isLandscapeFlow.value = isLandscape
    }

    /**
     * Marks the page selected, keeps a non-null flicking direction, and starts the before-starting
     * flow with this model as its callback. That flow leads to requestShortClipInfo through
     * onRequestStarted or onRequestFinished.
     */
    fun onPageSelected(flickingDirection: ShoppingLiveViewerFlickingDirection?) {
        _isPageSelected.value = true
        flickingDirection?.let { _flickingDirection.value = it }
        // The viewer's first page asks the init configuration (a later one has it already), as a live's page does.
        ShoppingLiveViewerBeforeStartingShortClip(requestInfo, disposables, ShoppingLiveViewerBeforeStartingRepository(), this).onStartRequested()
        // The data store gets the cached configuration at once. onInitConfigReceived replaces it
        // when a new one arrives.
        dataStore.setInitConfiguration(ShoppingLiveViewerSdkConfigsManager.initConfigurationResult)
    }

    /**
     * The UI custom config is applied first, then the result is cached under this short clip id,
     * and then it is passed to the data store.
     */
    override fun onInitConfigReceived(response: ShoppingLiveInitConfigurationResult) {
        ShoppingLiveViewerSdkUiConfigsManager.setCustomConfigResult(response.customConfig)
        ShoppingLiveViewerSdkConfigsManager.setShoppingLiveInitConfigurationResult(shortClipId, response)
        dataStore.setInitConfiguration(response)
    }

    /** With no network nothing is asked before the start: the clip's info is asked at once (and shows its error). */
    override fun onRequestStarted() = requestShortClipInfo(showError = true)

    /** The clip's info is asked once the start's requests are answered (its coupons then read the configuration). */
    override fun onRequestFinished() = requestShortClipInfo(showError = true)

    /**
     * Both supertypes declare this method, so Kotlin needs an override that picks one. It picks
     * UiEventListener's.
     */
    override fun onMuteChanged(isMuted: Boolean) {
        super<UiEventListener>.onMuteChanged(isMuted)
    }

    /**
     * The same conflict applies here, and it is resolved to UiEventListener's implementation.
     */
    override fun onBufferingChanged(isBuffering: Boolean) {
        super<UiEventListener>.onBufferingChanged(isBuffering)
    }

    /**
     * Any player state other than PLAYING counts as not playing.
     */
    override fun onStateChanged(state: PrismPlayer.State) {
        dataStore.setShortClipPlaying(state == PrismPlayer.State.PLAYING)
    }

    fun onPause() {
        dataStore.setShortClipPlaying(false)
    }

    /**
     * Returns whether a URL was pending and always clears it.
     */
    fun clearPendingUrl(): Boolean {
        val hadUrl = pendingUrl != null
        pendingUrl = null
        return hadUrl
    }

    /**
     * loadedState, pendingLikeCount, failedRequest and the drag and touch flags are left as they
     * are. Cancelling the like job drops the scheduled request, but the pending count stays.
     * setDescriptionFolded also updates the data store.
     */
    fun resetState() {
        _isPageSelected.value = false
        currentData = null
        dataStore.setShortClipResult(null)
        dtPollingJob?.cancel()
        infoPollingJob?.cancel()
        likeRequestJob?.cancel()
        watchedMillis = 0L
        selectedIndex = 0
        setDescriptionFolded(true)
    }

    /**
     * Unlike resumeSwipeIfNeeded, this leaves toggle suppression unchanged.
     */
    fun resetSwipeGuide() {
        isSwipePaused = false
        isTitleDescriptionTouched = false
    }

    /**
     * Always unmutes, whatever the previous state was.
     */
    fun resetSoundButton() {
        dataStore.setMuted(false)
    }

    // endregion
}
