/*
 * Adapts the live-viewer coupon data store to a shared coupon helper. The view model builds one
 * ShoppingLiveViewerCouponViewModelHelper and hands it an anonymous adapter that turns store
 * LiveData into flows and combines them into visibility and subscription states. The adapter also
 * routes navigation, login and network calls back to the store, the base view model and a
 * repository. The public overrides forward UI events to helper methods and return the helper's
 * flows, so data runs from store to adapter to helper to view, and events run from view to
 * overrides to helper to adapter callbacks.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.extension.liveDataToStateFlow
import androidx.lifecycle.asFlow
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.shareInScope
import com.navercorp.android.selective.livecommerceviewer.tools.extension.stateInScope
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.transformWithOld
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.IShoppingLiveViewerCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.IShoppingLiveViewerCouponViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.ShoppingLiveViewerCouponViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveCouponProducer
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.shareIn

/**
 * 라이브쇼핑 시청 - 쿠폰 뷰모델
 */
internal class ShoppingLiveViewerLiveCouponViewModel(
    private val dataStore: IShoppingLiveViewerLiveCouponProducer
) : ShoppingLiveViewerBaseViewModel(), IShoppingLiveViewerCouponViewModel {

    /**
     * Returns the same store instance passed to the constructor, so interface callers and the
     * adapter below work on one store.
     */
    override val fullDataStore: IShoppingLiveViewerLiveCouponProducer
        get() = dataStore


    companion object {
        /**
         * Also used as the adapter's channelName, so the subscriptionState debug logs carry this
         * class's simple name.
         */
        private val TAG = ShoppingLiveViewerLiveCouponViewModel::class.java.simpleName
    }

    /**
     * Only the three request methods in the adapter use it, so the repository is created on the
     * first of those calls.
     */
    private val repository by lazy { ShoppingLiveViewerLiveRepository() }

    /** 시청자 요청 정보 */
    private val viewerRequestInfo by lazy { dataStore.requestInfo }

    /**
     * Must stay above the fields that read helper flows, because Kotlin runs property initializers
     * in declaration order and a later placement would leave helper unset when they run.
     */
    private val helper = initCouponViewModelHelper()

    /**
     * Exposes the helper only as a lifecycle observer, so the host can register it with a
     * lifecycle without depending on the helper type.
     */
    val couponHelper: DefaultLifecycleObserver get() = helper

    private val couponBannerInfo = helper.getCouponBannerInfoFlow()

    private val couponIconInfo = helper.couponIconInfo

    private val bannerCloseEvent = helper.bannerCloseEvent

    private val couponItemInfoList = helper.couponItemInfoList

    /**
     * observeIsLoading returns this flow.
     */
    private val isCouponDownloadBtnEnabled = helper.observeSubscribedState()

    private val couponDownloadBtnText = helper.couponDownloadBtnText

    private val requestErrorDialogEvents = helper.requestErrorDialogEvents

    override fun observeIconInfo() = couponIconInfo

    /**
     * Only closes the coupon banner through the helper; nothing here requests coupons again.
     */
    override fun reload() {
        helper.onCloseCouponBanner()
    }

    /**
     * Each call builds a new shared flow over the base message LiveData, and WhileSubscribed keeps
     * its upstream collection alive only while that flow has subscribers.
     */
    override fun observeMessage() = message.asFlow()
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed())

    override fun observeBannerInfo() = couponBannerInfo

    override fun observeTitle() = couponDownloadBtnText

    /**
     * The four area callbacks pass the position array unchanged, with a fixed mapping: entered to
     * item click, left to live button click, swiped to download click, tapped to view click.
     */
    override fun onAreaEntered(areaPosition: IntArray) {
        helper.onCouponItemClick(areaPosition)
    }

    override fun onAreaLeft(areaPosition: IntArray) {
        helper.onCouponLiveButtonClick(areaPosition)
    }

    override fun onAreaSwiped(areaPosition: IntArray) {
        helper.onCouponDownloadClick(areaPosition)
    }

    override fun observeIsLoading() = isCouponDownloadBtnEnabled

    override fun onAreaTapped(areaPosition: IntArray) {
        helper.onCouponViewClick(areaPosition)
    }

    override fun observeCouponItems() = couponItemInfoList

    /**
     * refreshCoupons opens the coupon page, while onWebModalHideStart asks the helper for a
     * refresh and onDialogDismissed calls the helper's refreshCoupons.
     */
    override fun refreshCoupons() {
        helper.openCouponPage()
    }

    override fun onWebModalHideStart() {
        helper.onCouponRefreshRequested()
    }

    override fun observeDismiss() = bannerCloseEvent

    override fun onDialogDismissed() {
        helper.refreshCoupons()
    }

    override fun hasCoupons() = helper.isCouponTabAvailable()

    override fun observeErrorDialog() = requestErrorDialogEvents

    /**
     * Runs after every property initializer above, so the helper and all its flows already exist
     * when the listener is registered.
     */
    init {
        registerDataUpdateListener()
    }

    /** 쿠폰 조립 */
    private fun initCouponViewModelHelper(): ShoppingLiveViewerCouponViewModelHelper {
        return ShoppingLiveViewerCouponViewModelHelper(object : IShoppingLiveViewerCouponViewModelHelper {
            // A getter, so each read returns the view model's scope instead of a captured copy.
            override val coroutineScope get() = this@ShoppingLiveViewerLiveCouponViewModel.viewModelScope

            // Lazy, so the base class's pageSelectedScope is read only when the helper first asks
            // for it.
            override val pageSelectedScope by lazy { this@ShoppingLiveViewerLiveCouponViewModel.pageSelectedScope }

            override val viewerId by lazy { this@ShoppingLiveViewerLiveCouponViewModel.viewerRequestInfo.viewerId }

            override val viewerType by lazy { this@ShoppingLiveViewerLiveCouponViewModel.viewerRequestInfo.viewerType }

            // A fixed template string whose {broadcastId} placeholder is not filled in here.
            override val sessionId = "v1/broadcast/{broadcastId}/coupons"

            override val channelName: String = TAG

            // Recomputed on every read: null while the store holds no info result, otherwise the
            // broadcastOwnerId of the current live info result.
            override val channelId: Long?
                get() {
                    val viewerInfo =
                        this@ShoppingLiveViewerLiveCouponViewModel.dataStore.viewerInfoResult.value as ShoppingLiveViewerLiveInfoResult?
                    return viewerInfo?.broadcastOwnerId
                }

            // Starts as null until the store's info LiveData delivers a value.
            private val infoResult =
                this@ShoppingLiveViewerLiveCouponViewModel.dataStore.viewerInfoResult
                    .liveDataToStateFlow(coroutineScope, null)

            private val loginRequired =
                this@ShoppingLiveViewerLiveCouponViewModel.dataStore.loginRequired
                    .liveDataToStateFlow(coroutineScope, false)

            private val issuing =
                this@ShoppingLiveViewerLiveCouponViewModel.dataStore.issuing
                    .liveDataToStateFlow(coroutineScope, false)

            // A null status maps to null, so this stays null until a status arrives.
            override val isCouponEnableViewerStatus =
                this@ShoppingLiveViewerLiveCouponViewModel.dataStore.statusData
                    .map { status -> status?.isCouponEnabledOnLive() }
                    .liveDataToStateFlow(coroutineScope, null)

            // Emits only after all four inputs have a value, because filterNotNull holds back the
            // null status. Example: coupons enabled, broadcast open and not in settings, but
            // isInPip true, gives false. distinctUntilChanged drops repeats of the same result.
            override val isCouponIconVisible = combine(
                    isCouponEnableViewerStatus.filterNotNull(),
                    this@ShoppingLiveViewerLiveCouponViewModel.dataStore
                        .isBroadcastClosed.asFlow(),
                    this@ShoppingLiveViewerLiveCouponViewModel.dataStore
                        .isInPip.asFlow(),
                    this@ShoppingLiveViewerLiveCouponViewModel.dataStore
                        .isInAppSettingsPage.asFlow()
            ) { isCouponEnable, isBroadcastClosed, isInPip, isInAppSettingsPage ->
                return@combine isCouponEnable && !isBroadcastClosed && !isInPip && !isInAppSettingsPage
            }.distinctUntilChanged()

            private val isSubscribed = dataStore.subscribedLive

            private val isSwipeGuideVisibleState =
                this@ShoppingLiveViewerLiveCouponViewModel.dataStore.isSwipeGuideVisible
                    .asFlow()
                    .stateInScope(coroutineScope, null)

            private val isSoundOnButtonVisibleState =
                this@ShoppingLiveViewerLiveCouponViewModel.dataStore.isSoundOnButtonVisible
                    .asFlow()
                    .stateInScope(coroutineScope, null)

            private val isEventBannerShownOnceState =
                this@ShoppingLiveViewerLiveCouponViewModel.dataStore.isEventBannerShownOnce

            // Two inputs are states seeded with null and two are store flows used directly. Every
            // change is logged with viewerId, and the combined result is held as a state that
            // starts at null.
            override val subscriptionState = combine(
                    isSwipeGuideVisibleState,
                    isSoundOnButtonVisibleState,
                    isEventBannerShownOnceState,
                    this@ShoppingLiveViewerLiveCouponViewModel.dataStore.isRequestOrientationDetermined
            ) { isSwipeGuideVisible, isSoundOnButtonVisible, isEventBannerShownOnce, isRequestOrientationDetermined ->
                Logger.debug(channelName,
                    "$viewerId : isCouponBannerDisabled\n" +
                    "isSwipeGuideVisible, isSoundOnButtonVisible, isEventBannerShownOnce, " +
                    "isRequestOrientationDetermined\n" +
                    "$isSwipeGuideVisible, $isSoundOnButtonVisible, $isEventBannerShownOnce, " +
                    isRequestOrientationDetermined
                )
                // Undecided until every input has emitted a value
                if (isSwipeGuideVisible == null ||
                    isSoundOnButtonVisible == null ||
                    isEventBannerShownOnce == null ||
                    isRequestOrientationDetermined == null
                ) {
                    return@combine null
                }
                // True as soon as any input is true. Example: swipe guide false, sound button
                // true, banner not shown, orientation false gives true. All four false gives
                // false.
                return@combine isSwipeGuideVisible ||
                isSoundOnButtonVisible ||
                isEventBannerShownOnce ||
                isRequestOrientationDetermined
            }.stateInScope(coroutineScope, null)

            // Emits when the broadcast goes from started to paused
            private val refreshEvent =
                this@ShoppingLiveViewerLiveCouponViewModel.dataStore.statusData
                    .asFlow()
                    .transformWithOld { old, new ->
                        if (old?.isStarted().isTrue && new?.isPaused().isTrue) {
                            // A paused status that follows any status other than started emits
                            // nothing, and that includes the very first status, which has no old
                            // value.
                            emit(Unit)
                        }
                    }
                    .shareInScope(coroutineScope)

            override fun observeInfoResult() = infoResult

            override fun observeLoginRequired() = loginRequired

            override fun observeIssuing() = issuing

            override fun observeIsSubscribed() = isSubscribed

            override fun observeRefreshEvent() = refreshEvent

            // Returns the result of the base view model's startLoginIfNeeded, so this check can
            // start a login flow as a side effect.
            override fun isCouponEnabled() =
                this@ShoppingLiveViewerLiveCouponViewModel.startLoginIfNeeded()

            override fun isViewerLoggedIn() = dataStore.isLoggedIn()

            override fun setViewerId(value: Long?) {
                this@ShoppingLiveViewerLiveCouponViewModel.dataStore.updateViewerId(value)
            }

            // Passes the string to updateShowMessage and opens nothing directly.
            override fun openUrl(value: String) {
                this@ShoppingLiveViewerLiveCouponViewModel.updateShowMessage(value)
            }

            // Routes web view requests to the base view model's PiP web view update.
            override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                this@ShoppingLiveViewerLiveCouponViewModel.updateRequestPipWebView(value)
            }

            override fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo) {
                this@ShoppingLiveViewerLiveCouponViewModel.updateShowSnackBar(value)
            }

            override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                this@ShoppingLiveViewerLiveCouponViewModel.updateShowModalWebView(value)
            }

            override fun selectModalTab(tab: ShoppingLiveViewerModalPagerTab) {
                this@ShoppingLiveViewerLiveCouponViewModel.updateShowModalPager(tab)
            }

            // Suspends the caller for as long as the store's waitForLogin suspends.
            override suspend fun awaitLogin() {
                this@ShoppingLiveViewerLiveCouponViewModel.dataStore.waitForLogin()
            }

            // Hands the callback to the store's observeChannelAllCouponsRequest, which decides
            // when and how often it runs.
            override suspend fun runWithAllCoupons(requestChannelAllCoupons: () -> Unit) {
                this@ShoppingLiveViewerLiveCouponViewModel.dataStore
                    .observeChannelAllCouponsRequest(requestChannelAllCoupons)
            }

            // The lounge join click goes to the store's lounge event, which the rolling banner's
            // lounge helper collects to open its join URL.
            override suspend fun requestLoungeJoin() {
                this@ShoppingLiveViewerLiveCouponViewModel.dataStore.emitLoungeRefresh()
            }

            // The three network calls pass the helper-supplied channelId straight to the lazily
            // created repository and return its results unchanged.
            override suspend fun requestCoupons(channelId: Long) =
                this@ShoppingLiveViewerLiveCouponViewModel.repository.requestCoupons(channelId)

            override suspend fun requestCouponsIssuance(channelId: Long, couponList: List<String>) =
                this@ShoppingLiveViewerLiveCouponViewModel.repository.requestCouponsIssuance(
                    channelId, couponList
                )

            override suspend fun requestSubscribeCouponsIssuance(channelId: Long) =
                this@ShoppingLiveViewerLiveCouponViewModel.repository
                    .requestSubscribeCouponsIssuance(channelId)

        })
    }
}
