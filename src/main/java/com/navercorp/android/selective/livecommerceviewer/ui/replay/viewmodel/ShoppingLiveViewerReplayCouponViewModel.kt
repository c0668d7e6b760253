/*
 * Builds the coupon view model for the replay viewer. The secondary constructor turns the replay
 * data store into a CouponTarget, and the protected primary constructor lets a subclass supply
 * another store and target. During construction an anonymous
 * IShoppingLiveViewerCouponViewModelHelper adapter is built and wrapped in
 * ShoppingLiveViewerCouponViewModelHelper. The adapter turns the store's LiveData and flows into
 * flows in viewModelScope, sends coupon requests to the target's lambdas and passes UI effects to
 * the base view model's update methods. The class then caches the helper's banner, icon, item,
 * title, loading and error flows for the IShoppingLiveViewerCouponViewModel interface and forwards
 * user actions back to the helper.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.livecommerceviewer.tools.extension.liveDataToStateFlow
import androidx.lifecycle.asFlow
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.navercorp.android.selective.livecommerceviewer.data.common.model.IShoppingLiveViewerInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponIconInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayRepository
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.stateInScope
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.IShoppingLiveViewerCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.IShoppingLiveViewerCouponViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.ShoppingLiveViewerCouponRequestErrorDialogInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.ShoppingLiveViewerCouponViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerCouponStateProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayCouponProducer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.shareIn

/**
 * The primary constructor is protected, so other code gets the replay version through the
 * secondary constructor. A subclass can pass any store and CouponTarget.
 */
internal open class ShoppingLiveViewerReplayCouponViewModel protected constructor(
    private val dataStore: IShoppingLiveViewerCouponStateProducer,
    private val couponTarget: CouponTarget,
) : ShoppingLiveViewerBaseViewModel(), IShoppingLiveViewerCouponViewModel {

    /**
     * The same store is used twice: once as the state producer, and once to build the replay
     * target that reads its live info and status.
     */
    constructor(dataStore: IShoppingLiveViewerReplayCouponProducer) : this(dataStore, replayCouponTarget(dataStore))

    /**
     * This is the same object that getDataStore returns.
     */
    override val fullDataStore: IShoppingLiveViewerCouponStateProducer
        get() = dataStore

    /**
     * What differs between the viewers that use this coupon view model (the replay here, the short clip in
     * ShoppingLiveViewerShortClipCouponViewModel): the log tag, the coupon API, where the channel, the info result
     * and the coupon-enabled status come from, and the repository behind the coupon requests.
     */
    internal class CouponTarget(
        val logTag: String,
        val sessionId: String,
        val channelId: () -> Long?,
        val infoResult: Flow<IShoppingLiveViewerInfoResult?>,
        val isCouponEnabled: Flow<Boolean?>,
        val requestCoupons: suspend (Long) -> Flow<ShoppingLiveViewerCouponListResult>,
        val requestCouponsIssuance: suspend (Long, List<String>) -> Flow<Unit>,
        val requestSubscribeCouponsIssuance: suspend (Long) -> Flow<Unit>,
    )


    // region [COMPANION]
    companion object {
        /**
         * The simple class name becomes the replay target's logTag, and through channelName it is
         * the tag of the helper's debug logs.
         */
        private val TAG = ShoppingLiveViewerReplayCouponViewModel::class.java.simpleName

        /**
         * The replay's coupons: the live's owner channel and status, the replay repository.
         */
        private fun replayCouponTarget(dataStore: IShoppingLiveViewerReplayCouponProducer): CouponTarget {
            // This is a local delegated property. The repository is created on the first request
            // made through any of the three lambdas below, not when the target is built, and all
            // three share that one instance afterwards.
            val repository: ShoppingLiveViewerReplayRepository by lazy { ShoppingLiveViewerReplayRepository() }
            // channelId reads the live info's current value on each call, so it gives null until
            // the live info has loaded and follows later updates. The two flows are created once,
            // here.
            return CouponTarget(
                logTag = TAG,
                sessionId = "v1/broadcast/{broadcastId}/coupons",
                channelId = { dataStore.liveInfoResult.value?.broadcastOwnerId },
                infoResult = dataStore.liveInfoResult.asFlow(),
                // A null status also maps to null, never to false.
                isCouponEnabled = dataStore.shoppingLiveStatus.map { it?.isCouponEnabledOnReplay() }.asFlow(),
                requestCoupons = { channelId -> repository.requestCoupons(channelId) },
                requestCouponsIssuance = { channelId, couponList -> repository.requestCouponsIssuance(channelId, couponList) },
                requestSubscribeCouponsIssuance = { channelId -> repository.requestSubscribeCouponsIssuance(channelId) },
            )
        }
    }
    // endregion


    // region [INITIALS]
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo by lazy { getDataStore().requestInfo }
    /**
     * This is built while the view model's properties initialize. viewerRequestInfo is lazy, so
     * the store's request info is fetched only when the helper first reads viewerId or viewerType.
     */
    private val couponViewModelHelper: ShoppingLiveViewerCouponViewModelHelper = initCouponViewModelHelper()

    /**
     * The adapter's property initializers run top to bottom when the object is built. For example,
     * isCouponIconVisible and subscriptionState can only use the flows declared above them.
     */
    private fun initCouponViewModelHelper(): ShoppingLiveViewerCouponViewModelHelper =
        object : IShoppingLiveViewerCouponViewModelHelper {

            // region [PROPERTIES]
            val viewModel = this@ShoppingLiveViewerReplayCouponViewModel

            override val coroutineScope: CoroutineScope get() = viewModel.viewModelScope
            override val viewerId: Long by lazy { viewerRequestInfo.viewerId }
            // This is a getter, not a stored value. Every read calls the target's lambda again, so
            // a channel that becomes known after construction is picked up, and the value stays
            // null until then.
            override val channelId: Long? get() = couponTarget.channelId()

            // This is set to the target's log tag, and subscriptionState below passes it as the
            // Logger.debugLog tag.
            override val channelName: String = couponTarget.logTag
            // For the replay target, this is the fixed path template given in replayCouponTarget.
            override val sessionId: String = couponTarget.sessionId
            override val viewerType: ShoppingLiveViewerType by lazy { viewerRequestInfo.viewerType }

            // Because it is lazy, the base view model's pageSelectedScope is read on first use
            // rather than while this object is being built.
            override val pageSelectedScope: CoroutineScope by lazy { viewModel.pageSelectedScope }
            // This holds null until the target's info flow emits its first result.
            private val infoResult = couponTarget.infoResult.toStateFlow(coroutineScope, null)

            // Login-required and issuing both start as false until the store's LiveData delivers a
            // value.
            private val loginRequired = getDataStore().loginRequired.liveDataToStateFlow(coroutineScope, false)
            private val issuing = getDataStore().issuing.liveDataToStateFlow(coroutineScope, false)
            // Stays null until the viewer status is known.
            override val isCouponEnableViewerStatus: StateFlow<Boolean?> =
                couponTarget.isCouponEnabled.toStateFlow(coroutineScope, null)

            // This emits nothing until the viewer status is known, because null statuses are
            // filtered out. After that it is true only when coupons are enabled and none of the
            // hidden, blocked, covered or suppressed flags is set. For example, true, false, true,
            // false, false gives false. distinctUntilChanged drops repeats, so a flag change that
            // leaves the result the same emits nothing.
            override val isCouponIconVisible: Flow<Boolean> = combine(
                isCouponEnableViewerStatus.filterNotNull(),
                getDataStore().isCouponIconHidden.asFlow(),
                getDataStore().isCouponIconBlocked.asFlow(),
                getDataStore().isCouponIconCovered.asFlow(),
                getDataStore().isCouponIconSuppressed.asFlow(),
            ) { a, b, c, d, e ->
                a && b.not() && c.not() && d.not() && e.not()
            }.distinctUntilChanged()

            // Channel

            // Viewer
            private val swipeGuideVisible = getDataStore().isSwipeGuideVisible.asFlow().stateInScope(coroutineScope, null)
            // Both start as null, which keeps subscriptionState undetermined until each store
            // value has arrived.
            private val soundOnButtonVisible = getDataStore().isSoundOnButtonVisible.asFlow().stateInScope(coroutineScope, null)

            // Each new combination is logged under the target's tag, then the result is null or
            // the OR of the three states.
            override val subscriptionState: StateFlow<Boolean?> = combine(
                swipeGuideVisible,
                soundOnButtonVisible,
                getDataStore().isRequestOrientationDetermined
            ) { isSwipeGuideVisible, isSoundOnButtonVisible, isRequestOrientationDetermined ->
                Logger.debugLog(
                    channelName,
                    "$viewerId : isCouponBannerDisabled\n" +
                            "isSwipeGuideVisible, isSoundOnButtonVisible, isRequestOrientationDetermined\n" +
                            "$isSwipeGuideVisible, $isSoundOnButtonVisible, $isRequestOrientationDetermined"
                )
                // Undetermined while any of the three states is still unknown
                if (isSwipeGuideVisible == null || isSoundOnButtonVisible == null || isRequestOrientationDetermined == null) {
                    null
                } else {
                    // Any true wins. For example, false, false, true gives true, and only three
                    // falses give false.
                    isSwipeGuideVisible || isSoundOnButtonVisible || isRequestOrientationDetermined
                }
            }.stateInScope(coroutineScope, null)

            private var refreshEvent: SharedFlow<Unit>? = null
            // endregion


            // region [METHODS]
            override fun observeInfoResult(): StateFlow<IShoppingLiveViewerInfoResult?> = infoResult
            // This returns the store's LiveData as it is, while the other observe methods here
            // return StateFlows.
            override fun observeIsSubscribed(): LiveData<Boolean> = getDataStore().subscribedLive
            override fun observeLoginRequired(): StateFlow<Boolean> = loginRequired
            override fun observeIssuing(): StateFlow<Boolean> = issuing
            override fun observeRefreshEvent(): SharedFlow<Unit>? = refreshEvent
            override fun setViewerId(value: Long?) {
                getDataStore().setViewerId(value)
            }

            // This returns whatever the base view model's startLoginIfNeeded returns; nothing else
            // is checked here.
            override fun isCouponEnabled(): Boolean {
                return viewModel.startLoginIfNeeded()
            }

            override suspend fun awaitLogin() {
                getDataStore().awaitLogin()
            }

            // The lounge join click goes to the store's lounge event, which the rolling banner's
            // lounge helper collects to open its join URL.
            override suspend fun requestLoungeJoin() {
                getDataStore().emitLoungeRefresh()
            }

            override fun isViewerLoggedIn(): Boolean {
                return viewModel.getDataStore().isViewerLoggedIn()
            }
            // The callback goes to the store unchanged, and this call suspends for as long as the
            // store's call does.
            override suspend fun runWithAllCoupons(requestChannelAllCoupons: () -> Unit) {
                getDataStore().runWithAllCoupons(requestChannelAllCoupons)
            }

            // The three request methods call the target's lambdas, so the replay's requests reach
            // its lazily created repository. The channel id is the one the caller passes;
            // channelId is not read again here.
            override suspend fun requestCoupons(channelId: Long): Flow<ShoppingLiveViewerCouponListResult> {
                return couponTarget.requestCoupons(channelId)
            }

            override suspend fun requestCouponsIssuance(channelId: Long, couponList: List<String>): Flow<Unit> {
                return couponTarget.requestCouponsIssuance(channelId, couponList)
            }

            override suspend fun requestSubscribeCouponsIssuance(channelId: Long): Flow<Unit> {
                return couponTarget.requestSubscribeCouponsIssuance(channelId)
            }

            // UI effects go to update methods inherited by the enclosing view model; a URL, for
            // example, is handed to updateShowMessage.
            override fun openUrl(value: String) {
                viewModel.updateShowMessage(value)
            }

            override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                viewModel.updateRequestPipWebView(value)
            }

            override fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo) {
                viewModel.updateShowSnackBar(value)
            }

            override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                viewModel.updateShowModalWebView(value)
            }

            override fun selectModalTab(tab: ShoppingLiveViewerModalPagerTab) {
                viewModel.updateShowModalPager(tab)
            }
            // endregion

        }.let { ShoppingLiveViewerCouponViewModelHelper(it) }
    // endregion


    // region [PROPERTIES]
    val couponHelper: DefaultLifecycleObserver = couponViewModelHelper
    /**
     * The helper's flows are read once during construction, so getCouponBannerInfoFlow is called a
     * single time and every observe call returns the same cached instance.
     */
    private val bannerInfo: SharedFlow<ShoppingLiveViewerCouponBannerInfo?> =
        couponViewModelHelper.getCouponBannerInfoFlow()
    private val iconInfo: StateFlow<ShoppingLiveViewerCouponIconInfo?> =
        couponViewModelHelper.couponIconInfo
    private val bannerCloseEvent: SharedFlow<Unit> =
        couponViewModelHelper.bannerCloseEvent
    private val couponItems: StateFlow<List<ShoppingLiveViewerCouponItemInfo>?> =
        couponViewModelHelper.couponItemInfoList
    /**
     * observeIsLoading hands out the result of the helper's observeSubscribedState.
     */
    private val isLoading: StateFlow<Boolean> = couponViewModelHelper.observeSubscribedState()
    private val title: StateFlow<String?> = couponViewModelHelper.couponDownloadBtnText
    private val errorDialog: SharedFlow<ShoppingLiveViewerCouponRequestErrorDialogInfo> =
        couponViewModelHelper.requestErrorDialogEvents
    // endregion


    // region [INITIALIZE]
    init {
        // This block follows every property initializer in the class body, so it runs after them.
        // The helper and the cached flows already exist when registerDataUpdateListener runs.
        registerDataUpdateListener()
    }
    // endregion

    // region [METHODS]
    override fun observeIconInfo(): StateFlow<ShoppingLiveViewerCouponIconInfo?> = iconInfo

    /**
     * reload only calls the helper's onCloseCouponBanner; no request is made in this class.
     */
    override fun reload() {
        couponViewModelHelper.onCloseCouponBanner()
    }

    override fun observeBannerInfo(): Flow<ShoppingLiveViewerCouponBannerInfo?> = bannerInfo

    override fun observeTitle(): StateFlow<String?> = title

    /**
     * The four area callbacks each pass the position array unchanged to one helper handler:
     * entered goes to item click, left to live button click, swiped to download click, and tapped
     * to view click.
     */
    override fun onAreaEntered(areaPosition: IntArray) {
        couponViewModelHelper.onCouponItemClick(areaPosition)
    }

    override fun onAreaLeft(areaPosition: IntArray) {
        couponViewModelHelper.onCouponLiveButtonClick(areaPosition)
    }

    override fun onAreaSwiped(areaPosition: IntArray) {
        couponViewModelHelper.onCouponDownloadClick(areaPosition)
    }

    override fun observeIsLoading(): StateFlow<Boolean> = isLoading

    /**
     * Each call builds a new shared flow over the base message LiveData in viewModelScope. It
     * collects only while it has subscribers and replays nothing, so a caller should keep one
     * instance instead of calling this repeatedly.
     */
    override fun observeMessage(): Flow<String?> {
        return message.asFlow().shareIn(viewModelScope, SharingStarted.WhileSubscribed())
    }

    override fun onAreaTapped(areaPosition: IntArray) {
        couponViewModelHelper.onCouponViewClick(areaPosition)
    }

    override fun observeCouponItems(): StateFlow<List<ShoppingLiveViewerCouponItemInfo>?> = couponItems

    /**
     * This opens the coupon page through the helper. The helper's own refreshCoupons is reached
     * from onDialogDismissed instead.
     */
    override fun refreshCoupons() {
        couponViewModelHelper.openCouponPage()
    }

    /**
     * When the web modal starts to hide, the helper's coupon refresh request is triggered.
     */
    override fun onWebModalHideStart() {
        couponViewModelHelper.onCouponRefreshRequested()
    }

    /**
     * The dismiss stream is the helper's banner close event, cached at construction.
     */
    override fun observeDismiss(): SharedFlow<Unit> = bannerCloseEvent
    // endregion


    // region [PUBLIC METHODS]
    fun getDataStore(): IShoppingLiveViewerCouponStateProducer {
        // Returns the constructor argument. The field is set before any property initializer runs,
        // so the initializers above can call this during construction. It is not open, so no
        // subclass can override it.
        return dataStore
    }

    override fun onDialogDismissed() {
        couponViewModelHelper.refreshCoupons()
    }

    /**
     * The answer comes straight from the helper's isCouponTabAvailable.
     */
    override fun hasCoupons(): Boolean {
        return couponViewModelHelper.isCouponTabAvailable()
    }

    /**
     * Every call returns the same cached SharedFlow from the helper's request error dialog events.
     */
    override fun observeErrorDialog(): SharedFlow<ShoppingLiveViewerCouponRequestErrorDialogInfo> {
        return errorDialog
    }
    // endregion

}
