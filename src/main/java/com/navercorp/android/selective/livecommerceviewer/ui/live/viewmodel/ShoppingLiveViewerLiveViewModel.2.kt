package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.i_2
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.d_2
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerNoticeBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerRealTimeStatusResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.distinctPairItems
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toSharedFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerPollingManager
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveSocketManager
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerDrawerHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerExternalServiceIdErrorHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerNudgeViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRequestOrientationViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.createLiveHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerServiceLogoHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSoundOnButtonViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSwipeGuideHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.createFullSwipeGuideHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.agreement.ShoppingLiveViewerAgreementHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveProducer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * ViewModel for one live page of the viewer. It exposes UI state as LiveData and StateFlow, and
 * receives socket, polling, player, network and data-store callbacks through the interfaces listed
 * here.
 */
class ShoppingLiveViewerLiveViewModel(
    override val dataStore: IShoppingLiveViewerLiveProducer,
) : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener,
    ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener,
    EventListener,
    d_2,
    IShoppingLiveViewerBeforeStartingCallback,
    i_2,
    NetWorkCallbackListener {

    private var soundOnButtonViewModelHelper: ShoppingLiveViewerSoundOnButtonViewModelHelper? = null

    /**
     * Created on first use. That happens during init, when nudgeHelper is first read.
     */
    private val repository by lazy { ShoppingLiveViewerLiveRepository() }

    val viewerRequestInfo: ShoppingLiveViewerRequestInfo by lazy { dataStore.viewerRequestInfo }

    private val liveId: Long by lazy { viewerRequestInfo.liveId }

    private val agreementHelper: ShoppingLiveViewerAgreementHelper by lazy { createAgreementHelper() }

    private val liveExtraRequestParamsHolder by lazy { ShoppingLiveExtraRequestParamsHolder() }
    /**
     * Lazy, so no socket manager exists until it is first used. It is bound to the base class
     * disposables.
     */
    private val socketManager by lazy {
        ShoppingLiveSocketManager(viewerRequestInfo.liveId, disposables)
    }
    /**
     * Lazy. It shares liveExtraRequestParamsHolder, so both read the same extra request params
     * instance.
     */
    private val pollingManager by lazy {
        ShoppingLiveViewerPollingManager(viewerRequestInfo, liveExtraRequestParamsHolder)
    }

    private val nudgeHelper by lazy {
        ShoppingLiveViewerNudgeViewModelHelper(viewModelScope, repository)
    }
    private val serviceLogoHelper: ShoppingLiveViewerServiceLogoHelper by lazy { createServiceLogoHelper() }
    private val externalServiceIdErrorHelper: ShoppingLiveViewerExternalServiceIdErrorHelper by lazy {
        createExternalServiceIdErrorHelper()
    }
    /**
     * Initialized eagerly, not lazily, because the initializer at 96 reads from it during
     * construction. Property initializers run in declaration order, so this line must stay above
     * 96.
     */
    private val requestOrientationHelper: ShoppingLiveViewerRequestOrientationViewModelHelper =
        createLiveHelper(dataStore, viewModelScope)
    private val drawerHelper: ShoppingLiveViewerDrawerHelper by lazy { createDrawerHelper() }

    private val isPageSelected: LiveData<Boolean> by lazy { dataStore.isPageSelected }

    private val isToggled: LiveData<Boolean> by lazy { dataStore.isToggled }

    /**
     * Eager for the same reason: swipeGuideHelper at 116 receives this flow during construction.
     * It has to be declared above that property.
     */
    private val requestOrientation: StateFlow<Boolean> = requestOrientationHelper.observeOrientationDetermined()

    private val isLandscape: LiveData<Boolean> by lazy { dataStore.isLandscape }

    private val isSwipeGuideVisibleDetermined: LiveData<Boolean> by lazy { dataStore.isSwipeGuideVisibleDetermined }

    private val isViewNonePlayerVisibleDetermined: StateFlow<Boolean> by lazy {
        dataStore.isViewNonePlayerVisibleDetermined
    }

    private val configurationChangeEvent by lazy { dataStore.configurationChangeEvent }

    private val isSoundOnButtonVisibleDetermined: LiveData<Boolean> by lazy {
        dataStore.isSoundOnButtonVisibleDetermined
    }

    val liveStatus: LiveData<ShoppingLiveStatus> by lazy { dataStore.liveStatus }

    private val isWriteChatMode: LiveData<Boolean> by lazy { dataStore.isWriteChatMode }

    private val swipeGuideHelper: ShoppingLiveViewerSwipeGuideHelper =
        createFullSwipeGuideHelper(
            dataStore,
            viewModelScope,
            requestOrientation,
            dataStore::onSwipeGuideShown,
        )

    private val _liveUrl = MutableLiveData<String>()
    /**
     * Not distinct, so setting the same URL again still reaches observers.
     */
    val liveUrl: LiveData<String> = _liveUrl

    private val _isLoading = MutableLiveData<Boolean>()
    /**
     * distinctUntilChanged: repeating the same loading value does not notify observers again.
     */
    val isLoading: LiveData<Boolean> = _isLoading.distinctUntilChanged()

    private val _isBackgroundVisible = MutableLiveData<Boolean>()
    val isBackgroundVisible: LiveData<Boolean> = _isBackgroundVisible.distinctUntilChanged()

    /**
     * combine emits only after all five sources have emitted, and asFlow emits only once a
     * LiveData holds a value. Until then the state stays false. The `== true` and `!= true` checks
     * treat a null value as "not set".
     */
    private val isWatermarkVisible: StateFlow<Boolean> = combine(
        dataStore.isWatermarkEnabled.asFlow(),
        liveStatus.asFlow(),
        isPlayerVisible.asFlow(),
        dataStore.isPipMode.asFlow(),
        isPlayerErrorVisible.asFlow(),
    ) { isWatermarkEnabled, status, isPlayerVisible, isPipMode, isPlayerErrorVisible ->
        isWatermarkEnabled == true && status != null && isPlayerVisible == true &&
            isPipMode != true && isPlayerErrorVisible != true
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    // Starts from the default watermark margin until the sources emit
    private val watermarkMarginBottom: StateFlow<Int> = combine(
        liveStatus.asFlow(),
        dataStore.playerBottomMargin.asFlow(),
        isWatermarkVisible,
    ) { _, bottomMargin, isVisible ->
        if (isVisible) {
            // While the watermark is visible, N6 is added on top of the player bottom margin.
            // liveStatus is combined only so that a status change recomputes this value.
            bottomMargin + ResourceUtils.getDimensionPixelSize(R.dimen.N6)
        } else {
            // A hidden watermark ignores the player margin and falls back to N6 alone, the same
            // value as the initial state.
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
    val fullShadowVisibleState: StateFlow<Boolean> = _fullShadowVisibleState

    private val _isBannerVisibleSource = MediatorLiveData<Boolean>()
    val isBannerVisible: LiveData<Boolean> = _isBannerVisibleSource.distinctUntilChanged()

    private val _isLiveStarted = MediatorLiveData<Boolean>()
    val isLiveStarted: LiveData<Boolean> = _isLiveStarted.distinctUntilChanged()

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
    /**
     * Not distinct: each Unit posted is delivered as its own refresh signal.
     */
    val refreshProducts: LiveData<Unit> = _refreshProducts

    private val _externalUrl = MutableLiveData<String>()
    val externalUrl: LiveData<String> = _externalUrl.distinctUntilChanged()

    val title: LiveData<String> = dataStore.liveInfo.map { it.title }.distinctUntilChanged()

    private val _liveEnabled = MediatorLiveData<Boolean>()
    val enabledLive: LiveData<Boolean> = _liveEnabled.distinctUntilChanged()

    private val _liveId = MutableLiveData<Long>()
    val liveIdLiveData: LiveData<Long> = _liveId.distinctUntilChanged()

    private val _badge = MediatorLiveData<ShoppingLiveViewerBadge>()
    val badge: LiveData<ShoppingLiveViewerBadge> = _badge.distinctUntilChanged()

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

    val profileThumbnail: LiveData<String> =
        dataStore.liveInfo.map { it.profileThumbnail }.distinctUntilChanged()

    /**
     * Seeded with an empty list so that the combine at 232 has a value from this source right
     * away.
     */
    private val _noticeBannerMessages = MediatorLiveData<List<String>>(emptyList())

    /**
     * Seeded with false for the same reason. The banner info can emit as soon as both sources are
     * collected.
     */
    private val _isNoticeBannerExpanded = MediatorLiveData(false)

    /**
     * Null until the combined flow produces its first banner info.
     */
    private val noticeBannerInfo: StateFlow<ShoppingLiveViewerNoticeBannerInfo?> = combine(
        _noticeBannerMessages.asFlow(),
        _isNoticeBannerExpanded.asFlow(),
    ) { messages, isExpanded ->
        ShoppingLiveViewerNoticeBannerInfo(messages, isExpanded)
    }.toStateFlow(viewModelScope, null)

    private val _finishEvent = MutableLiveData<Unit>()

    private val _orientationState = MediatorLiveData<Pair<Boolean, Boolean>>()
    val orientationState: LiveData<Pair<Boolean, Boolean>> = _orientationState.distinctPairItems(true)

    private val _isProductBannerVisible = MediatorLiveData<Boolean>()
    val isProductBannerVisible: LiveData<Boolean> = _isProductBannerVisible.distinctUntilChanged()

    private val _isDrawerVisible = MediatorLiveData<Boolean>()
    val isDrawerVisible: LiveData<Boolean> = _isDrawerVisible.distinctUntilChanged()

    private val _realTimeStatus = MutableLiveData<ShoppingLiveViewerRealTimeStatusResult>()

    /**
     * The base-class fields are assigned first. The initialize() and init*Observer calls below run
     * after them, so every field they read or post to is already set.
     */
    init {
        realTimeStatus = _realTimeStatus
        _viewerEvent = MutableLiveData()
        viewerEvent = _viewerEvent
        _eventBadgeState = MediatorLiveData()
        eventBadgeState = _eventBadgeState.distinctUntilChanged()
        _selectedProductState = MutableStateFlow(null)
        selectedProductState = _selectedProductState
        // This is the first read of nudgeHelper. It creates the helper, and through it the
        // repository, using viewModelScope.
        nudgeInfo = nudgeHelper.nudgeInfo
        isNudgeVisible = nudgeHelper.isNudgeVisible
        _playerErrorEvent = MutableLiveData()
        _isSwipeEnabledState = MutableStateFlow(false)
        _refreshEvent = MutableLiveData()
        refreshEvent = _refreshEvent
        // This is the first read of drawerHelper. It creates the helper that also supplies
        // productsCache and pollingFlow below.
        reactionSize = drawerHelper.reactionSize
        reactionUrl = drawerHelper.reactionUrl
        liveStatusEvent = liveStatus.asFlow().map { it }.toSharedFlow(viewModelScope)
        productsCache = drawerHelper.productsCache
        pollingFlow = drawerHelper.pollingFlow
        // No flick has happened yet, so the direction starts as IDLE.
        currentFlickingDirection = ShoppingLiveViewerFlickingDirection.IDLE

        initialize()
        initLiveInfo()
        val backgroundImageUrl = viewerRequestInfo.backgroundImageUrl
        // The background is updated only when the request carries an image URL. A null URL skips
        // the call.
        if (backgroundImageUrl != null) {
            updateBackgroundImage(backgroundImageUrl)
        }
        // Runs after initialize() and initLiveInfo(). The observer set-up that follows runs in the
        // order listed.
        initRequestInfo(viewerRequestInfo)
        initLiveStatusObserver()
        initPlayerObserver()
        initSocketObserver()
        initPollingObserver()
        initNudgeObserver()
        initNoticeBannerObserver()
        initBadgeObserver()
        initWatermarkObserver()
        initOrientationObserver()
        initSwipeGuideObserver()
        initSoundOnButtonObserver()
        initDrawerObserver()
        initChatObserver()
        initAgreementObserver()
        initServiceLogoObserver()
        initExternalServiceIdObserver()
        initNetworkObserver()
    }
}
