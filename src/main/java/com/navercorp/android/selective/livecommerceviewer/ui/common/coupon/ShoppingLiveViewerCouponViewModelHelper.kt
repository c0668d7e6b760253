/*
 * Holds the coupon state for a live viewer page. It requests the coupon list, turns the latest
 * result into the coupon icon, item list, download-button text and a banner, and issues coupons
 * when the user taps download. Each successful refreshCoupons result goes into
 * mutableCouponListResult, which is combined with the delegate's info result into
 * couponListResult; every derived StateFlow is built from that, while the banner uses only the
 * first result captured since the last reset. Requests, snackbars, scopes and tab changes go
 * through the delegate impl, and the delegate's issuing flag registers or removes this class as a
 * network listener. Property initializers depend on declaration order, since each derived flow
 * reads flows declared above it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import android.net.Network
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponIconInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerEventCupnValues
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.catchError
import com.navercorp.android.selective.livecommerceviewer.tools.extension.collectLatest
import com.navercorp.android.selective.livecommerceviewer.tools.extension.collectLatestNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isFalse
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrZero
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toSharedFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.transformWithOld
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Implements the helper interface by delegating every member to impl except setViewerId. It also
 * listens to network changes and lifecycle events, and onResume and onStop fire only once it has
 * been added to a Lifecycle.
 */
internal class ShoppingLiveViewerCouponViewModelHelper(
    private val impl: IShoppingLiveViewerCouponViewModelHelper,
) : IShoppingLiveViewerCouponViewModelHelper by impl,
    NetWorkCallbackListener,
    DefaultLifecycleObserver {

    /**
     * Set to true when the banner source emits a list while subscription is not hidden and the
     * viewer status allows coupons. It is set before the nickname and coupon checks, so it can be
     * true even when the mapped banner turns out null. publishNetworkState(false) resets it.
     */
    internal var isBannerEnabled: Boolean = false
    /**
     * Becomes true after a close event has been emitted, so later closes are ignored until
     * publishNetworkState(false) resets it.
     */
    private var isBannerClosed: Boolean = false

    /**
     * Raw result of the latest successful refreshCoupons, null until the first success. Other code
     * reads it only through couponListResult.
     */
    private val mutableCouponListResult = MutableStateFlow<ShoppingLiveViewerCouponListResult?>(value = null)

    /**
     * Connected or not, as NetworkCallbackHelper last reported it to this listener (registered while
     * issuing, see publishNetworkState). Declared before couponIconInfo, which combines it.
     */
    private val mutableNetworkState = MutableStateFlow(!NetworkCallbackHelper.isNoTransportOn())
    /**
     * Latest list merged with the delegate's info result by the
     * ShoppingLiveViewerCouponViewModelHelperCouponListResult combiner. It re-emits when either
     * source changes and starts as null. Icon, items, button state and text, tab availability and
     * error dialogs all read it.
     */
    private val couponListResult: StateFlow<ShoppingLiveViewerCouponListResult?> = combine(
        mutableCouponListResult,
        observeInfoResult(),
    ) { couponListResult, infoData ->
        ShoppingLiveViewerCouponViewModelHelperCouponListResult()(couponListResult, infoData)
    }.toStateFlow(coroutineScope, null)
    /**
     * Channel number of the current list; null while there is no result or no channel.
     * initCollectors uses it to update the viewer id.
     */
    private val channelNoFlow: StateFlow<Long?> = couponListResult.map { it?.channel?.channelNo }
        .toStateFlow(coroutineScope, null)

    /**
     * Emitted from onStop as one of the banner-hiding sources. It has no replay, so an emission
     * reaches only the collectors active at that moment.
     */
    private val onStopEvent = MutableSharedFlow<Unit>()
    /**
     * Built on the first call of getCouponBannerInfoFlow, not during construction. An eager build
     * here would read firstCouponListResult before its initializer, which is declared further
     * down, had run.
     */
    private val couponBannerLazy = lazy { couponBannerFlow() }

    // 쿠폰 버튼 아이콘 정보
    internal val couponIconInfo: StateFlow<ShoppingLiveViewerCouponIconInfo?> = initCouponIconInfo()

    // 쿠폰 아이템 정보 List
    internal val couponItemInfoList: StateFlow<List<ShoppingLiveViewerCouponItemInfo>?> = initCouponItemInfoList()

    // 쿠폰 받기 버튼 활성화 여부
    private val isCouponDownloadBtnEnabled: StateFlow<Boolean> = initIsCouponDownloadBtnEnabled()

    // 쿠폰 받기 버튼 텍스트
    internal val couponDownloadBtnText: StateFlow<String> = initCouponDownloadBtnText()
    /**
     * Error dialog requests from handleCouponsIssuanceError. It has no replay, so a dialog emitted
     * while no collector is active is lost.
     */
    private val requestErrorDialogFlow = MutableSharedFlow<ShoppingLiveViewerCouponRequestErrorDialogInfo>()
    val requestErrorDialogEvents: SharedFlow<ShoppingLiveViewerCouponRequestErrorDialogInfo> = requestErrorDialogFlow
    /**
     * First successful list since the last reset. refreshCoupons sets it only while it is still
     * null, and publishNetworkState(false) clears it.
     */
    private val mutableFirstCouponListResult = MutableStateFlow<ShoppingLiveViewerCouponListResult?>(value = null)
    /**
     * Same kind of combination as couponListResult, but over the first captured result and through
     * a separate combiner. Only the coupon banner reads it.
     */
    private val firstCouponListResult: StateFlow<ShoppingLiveViewerCouponListResult?> = combine(
        mutableFirstCouponListResult,
        observeInfoResult(),
    ) { couponListResult, infoData ->
        ShoppingLiveViewerCouponViewModelHelperCouponListResultFirstCapture()(couponListResult, infoData)
    }.toStateFlow(coroutineScope, null)
    /**
     * onCloseCouponBanner emits on it at most once per banner, and getBannerCloseEvent exposes it.
     */
    internal val bannerCloseEvent = MutableSharedFlow<Unit>()

    /**
     * Runs after all the property initializers above it, so the collectors see flows that are
     * already built; channelNoFlow in particular must exist before initCollectors.
     */
    init {
        initCollectors()
    }

    /**
     * Starts three collectors in the delegate's coroutineScope. They live as long as that scope.
     */
    private fun initCollectors() {
        coroutineScope.run {
            // Null values are skipped and false does nothing. True requests the list again without
            // a snackbar or the loading flag.
            observeLoginRequired().collectLatestNonNull(this) { loginRequired ->
                if (loginRequired) {
                    refreshCoupons()
                }
            }

            // Forwards each non-null channel number to setViewerId, which passes it to impl.
            // refreshCoupons sends the delegate's viewerId with each request.
            channelNoFlow.collectLatestNonNull(this) { channelNo ->
                setViewerId(channelNo)
            }

            // An issuing value of true registers this class for network callbacks. False resets
            // the banner state and unregisters it; see publishNetworkState.
            observeIssuing().collectLatest(this) { isIssuing ->
                publishNetworkState(isIssuing)
            }
        }
    }

    /**
     * Chooses the download-button label. The list is combined in only so the label is recomputed
     * when the list changes, because hasLoungeCouponsOnly reads couponListResult.value itself. The
     * label is an empty string until the first combination.
     */
    private fun initCouponDownloadBtnText(): StateFlow<String> = combine(
        isCouponDownloadBtnEnabled,
        couponListResult,
    ) { isCouponDownloadBtnEnabled, _ ->
        ResourceUtils.getStringResource(
            when {
                // Any issuable coupon takes priority. For example, issuableCouponCount 2 shows the
                // enabled text even when all coupons are lounge coupons.
                isCouponDownloadBtnEnabled.isTrue -> {
                    R.string.shopping_live_viewer_coupon_download_btn_enabled_text
                }

                // Reached only when no coupon is issuable. A null list counts as false here and
                // falls through to the default text.
                hasLoungeCouponsOnly().isTrue() -> {
                    R.string.shopping_live_viewer_coupon_download_btn_lounge_only_text
                }

                else -> {
                    R.string.shopping_live_viewer_coupon_download_btn_default_text
                }
            }
        )
    }.toStateFlow(coroutineScope, "")

    /**
     * Builds the icon info from the current list. The network flow is combined in only so that a
     * connectivity change runs the block again with the same list. A null list gives a null icon.
     */
    private fun initCouponIconInfo(): StateFlow<ShoppingLiveViewerCouponIconInfo?> = combine(
        couponListResult,
        networkState(),
    ) { couponListResult, _ ->
        couponListResult?.let { ShoppingLiveViewerCouponIconInfo(it) }
    }.toStateFlow(coroutineScope, null)

    /**
     * Produces one item per enabled coupon, each carrying the channel nickname (an empty string
     * when missing) and viewerType. The result is null when there is no list or no enabled
     * coupons.
     */
    private fun initCouponItemInfoList(): StateFlow<List<ShoppingLiveViewerCouponItemInfo>?> =
        couponListResult.map { result ->
            result?.enabledCoupons?.map { coupon ->
                ShoppingLiveViewerCouponItemInfo(coupon, result.channelNickname.orEmpty(), viewerType)
            }
        }.toStateFlow(coroutineScope, null)

    /**
     * Snapshot of couponListResult at call time, with no waiting for a new value.
     */
    private fun getCurrentCouponListResult() = couponListResult.value

    private fun networkState(): StateFlow<Boolean> = mutableNetworkState

    /**
     * Enabled when issuableCouponCount is neither null nor zero. A null result or a count of 0
     * gives false, and a count of 3 gives true. The value starts as false.
     */
    private fun initIsCouponDownloadBtnEnabled(): StateFlow<Boolean> =
        couponListResult.map { result -> !result?.issuableCouponCount.isNullOrZero() }
            .toStateFlow(coroutineScope, false)

    /**
     * 현재 쿠폰 목록이 라운지 쿠폰만 있는지 반환합니다.
     *
     * @return {true}: 라운지 쿠폰만 존재, {false}: 그 외 또는 쿠폰 목록 없음
     */
    private fun hasLoungeCouponsOnly() = getCurrentCouponListResult()?.hasLoungeCouponsOnly ?: false

    /**
     * Builds the banner stream. Hide events become null, and a banner is produced from the first
     * captured list once subscription state and viewer status allow it. Both halves are shared in
     * coroutineScope and merged, so collectors receive either a banner or a null from whichever
     * source emits.
     */
    private fun couponBannerFlow(): SharedFlow<ShoppingLiveViewerCouponBannerInfo?> {
        // 배너를 숨겨야 하는 이벤트
        val hideCouponBannerEvents = merge(
            observeRefreshEvent() ?: flowOf(),
            onStopEvent,
            subscriptionState.filterNotNull().transform { isHidden ->
                if (isHidden) {
                    // Only a true subscription state hides the banner; false emits nothing, and
                    // null is filtered out beforehand.
                    emit(Unit)
                }
            },
        ).toSharedFlow(coroutineScope)

        // Waits until all three sources are non-null before producing a Triple. While any of them
        // is null the block yields null, and filterNotNull drops it.
        val firstCouponBannerInfoSource = combine(
            firstCouponListResult,
            subscriptionState,
            isCouponEnableViewerStatus,
        ) { result, isDisabled, isCouponEnableViewerStatus ->
            Logger.debug(
                channelName,
                "$viewerId : firstCouponBannerInfoSource\nresult, isDisabled, isCouponEnableViewerStatus\n" +
                        "${result?.enabledCoupons?.size}, $isDisabled, $isCouponEnableViewerStatus"
            )
            if (result == null || isDisabled == null || isCouponEnableViewerStatus == null) {
                null
            } else {
                Triple(result, isDisabled, isCouponEnableViewerStatus)
            }
        }.filterNotNull().catchError(null)

        // The previous value is ignored. Each new Triple emits its list only when subscription is
        // not hidden and the viewer status enables coupons; otherwise nothing is emitted, not even
        // null.
        val couponBannerInfoEvents = firstCouponBannerInfoSource
            .transformWithOld { _, (result, isDisabled, isCouponEnableViewerStatus) ->
                if (!isDisabled && isCouponEnableViewerStatus) {
                    isBannerEnabled = true
                    emit(result)
                }
            }
            .toSharedFlow(coroutineScope)

        return merge(
            hideCouponBannerEvents.map { null },
            couponBannerInfoEvents.map { result ->
                // No nickname or no live issuable coupon: no banner (null hides it).
                val channelNickname = result.channelNickname ?: return@map null
                val coupon = result.firstLiveIssuableCoupon ?: return@map null
                // A built banner that fails isValid is also turned into null.
                ShoppingLiveViewerCouponBannerInfo(channelNickname, coupon, viewerType).takeIf { it.isValid }
            },
        ).toSharedFlow(coroutineScope)
    }

    /**
     * Returns the same shared banner flow on every call; the first call builds it.
     */
    fun getCouponBannerInfoFlow(): SharedFlow<ShoppingLiveViewerCouponBannerInfo?> {
        return couponBannerLazy.value
    }

    /**
     * Exposes the mutable flow itself, so callers can emit on it as well as collect from it.
     */
    fun getBannerCloseEvent(): MutableSharedFlow<Unit> {
        return bannerCloseEvent
    }

    fun getCouponDownloadBtnText(): StateFlow<String> = couponDownloadBtnText

    fun getCouponItemInfoList(): StateFlow<List<ShoppingLiveViewerCouponItemInfo>?> = couponItemInfoList

    fun getCouponIconInfo(): StateFlow<ShoppingLiveViewerCouponIconInfo?> = couponIconInfo

    /**
     * Overrides the delegated member only to forward the value to impl unchanged.
     */
    override fun setViewerId(value: Long?) {
        impl.setViewerId(value)
    }

    /**
     * Only writer of mutableCouponListResult; it is called on each successful refresh.
     */
    private fun updateCouponListResult(couponListResult: ShoppingLiveViewerCouponListResult?) {
        mutableCouponListResult.value = couponListResult
    }

    /**
     * 쿠폰 목록을 다시 요청합니다.
     *
     * [showCouponSnackBar]를 true로 설정했을 경우, 응답 결과에 따라 [ShoppingLiveViewerSnackBarInfo]를 노출시킵니다.
     */
    fun refreshCoupons(
        showLoading: Boolean = false,
        showCouponSnackBar: Boolean = false
    ) {
        // Requests in pageSelectedScope with the delegate's current viewerId. Failure and
        // cancellation only log, so the previous list stays in place.
        pageSelectedScope.requestApiWithFlow(
            action = {
                requestCoupons(viewerId = viewerId)
            },
            onSuccess = { result ->
                ShoppingLiveViewerLogger.log(
                    tag = channelName,
                    message = "API 응답(성공) : $sessionId - $channelName > requestCoupons() : \n(1) 요청데이터 : $viewerId \n(2) 응답데이터 : response=${result.toJsonString()}"
                )

                if (showCouponSnackBar) {
                    // Runs before updateCouponListResult, so hasLoungeCouponsOnly inside the
                    // snackbar code still sees the previous list and can compare it with this
                    // response. showLoading is passed as the after-issuance flag.
                    showSnackBarOnSuccessRequestCoupons(result.copyForMemberInit(), showLoading)
                }

                // 쿠폰 받기 버튼 아이콘, 버튼 텍스트, 쿠폰 목록 갱신
                updateCouponListResult(result)

                // 첫 조회 결과는 쿠폰 배너에 사용합니다.
                if (mutableFirstCouponListResult.value == null) {
                    // Only the first success after a reset is captured, so later refreshes do not
                    // change the banner source.
                    setFirstCouponListResult(result)
                }
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.e(
                    tag = channelName,
                    message = "API 응답(실패) : $sessionId - $channelName > requestCoupons() : \n(1) 요청데이터 : $viewerId \n(2) 응답에러 : errorCode=${error.errorCode}, error message=${error.message}",
                    throwable = error.throwable,
                )
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.d(
                    tag = channelName,
                    message = "API 응답(취소) : $sessionId - $channelName > requestCoupons() : \n(1) 요청데이터 : $viewerId \n(2) 응답에러 : errorCode=${error.errorCode}, error message=${error.message}"
                )
            }
        )
    }

    /**
     * 구독 쿠폰 발행을 요청합니다.
     */
    private fun launchSubscribeCouponsIssuance() {
        // Built before the null check so that the log shows channelId=null when the check fails.
        val gatewayData = "channelId=$channelId"
        if (channelId == null) {
            ShoppingLiveViewerLogger.log(
                tag = channelName,
                message = "$channelName > requestSubscribeCouponsIssuance() > invalid Parameter, $gatewayData"
            )
            showSnackBar(ShoppingLiveViewerSnackBarInfo.makeTemporaryErrorInfo())
            return
        }

        ShoppingLiveViewerLogger.log(
            tag = channelName,
            message = "API 요청 - $channelName > requestSubscribeCouponsIssuance() > $gatewayData"
        )

        // channelId is read from the delegate, so the null check above cannot smart-cast it; the
        // !! reads it again when the action runs. A successful issuance refreshes the list with no
        // snackbar.
        pageSelectedScope.requestApiWithFlow(
            action = {
                requestSubscribeCouponsIssuance(channelId = channelId!!)
            },
            onSuccess = {
                ShoppingLiveViewerLogger.log(
                    tag = channelName,
                    message = "API 응답(성공) : v1/channels/{channelId}/issue-subscribe-coupons - $channelName > requestSubscribeCouponsIssuance() " +
                            ": \n(1) 요청데이터 : $gatewayData"
                )
                refreshCoupons()
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.e(
                    tag = channelName,
                    message = "API 응답(실패) : v1/channels/{channelId}/issue-subscribe-coupons - $channelName > requestSubscribeCouponsIssuance() " +
                            ": \n(1) 요청데이터 : $gatewayData" +
                            " \n(2) 응답에러 : errorCode=${error.errorCode}, error message=${error.message}",
                    throwable = error.throwable,
                )
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.d(
                    tag = channelName,
                    message = "API 응답(취소) : v1/channels/{channelId}/issue-subscribe-coupons - $channelName > requestSubscribeCouponsIssuance() " +
                            ": \n(1) 요청데이터 : $gatewayData" +
                            " \n(2) 응답에러 : errorCode=${error.errorCode}, error message=${error.message}",
                )
            },)
    }

    /**
     * 쿠폰 목록 요청 성공 후 스낵바 노출
     *
     * @param isAfterAlarmOnFromCoupon 쿠폰 발행 요청 후의 목록 갱신인지 여부
     */
    private fun showSnackBarOnSuccessRequestCoupons(
        response: ShoppingLiveViewerCouponListResult,
        isAfterAlarmOnFromCoupon: Boolean
    ) {
        val channelNickname = response.channelNickname
        // For example, after issuance from the modal (flag true) with a response holding only
        // lounge coupons, the lounge-join snackbar is chosen.
        val isLoungeOnlyAfterAlarmOn = isAfterAlarmOnFromCoupon && response.hasLoungeCouponsOnly
        // Compares the list from before this response (still lounge-only) with the response (no
        // issuable lounge coupon). True means the lounge coupons could not be issued.
        val isLoungeCouponIssuanceFailed = hasLoungeCouponsOnly() && !response.hasIssuableLoungeCoupon

        // Branch order matters: the lounge-only case must come before the general after-issuance
        // case. When none of the three conditions holds, the method returns without showing a
        // snackbar.
        val snackBarInfo = when {
            isLoungeOnlyAfterAlarmOn -> {
                // Each message puts the channel nickname in front and is then trimmed, so a
                // missing nickname leaves no leading space. The title is the current time.
                ShoppingLiveViewerSnackBarInfo(
                    message = "${channelNickname ?: ""} ${ResourceUtils.getStringResource(R.string.shopping_live_viewer_coupon_lounge_only_issued_message)}".trim(),
                    title = ShoppingLiveViewerDateUtil.formatKoreanDateTime(Date()),
                    actionText = ResourceUtils.getStringResource(R.string.shopping_live_viewer_coupon_lounge_join_button_text),
                    actionTextClick = { areaPosition ->
                        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                            ShoppingLiveViewerNlogClickEvent.CP_LOUNGE_JOIN_FROM_CP,
                            areaPosition ?: IntArray(0),
                        )
                        coroutineScope.launch {
                            // The join action first logs the click, using an empty position array
                            // when none is given, and then runs requestLoungeJoin in
                            // coroutineScope.
                            requestLoungeJoin()
                        }
                    },
                )
            }

            isAfterAlarmOnFromCoupon -> {
                ShoppingLiveViewerSnackBarInfo(
                    message = "${channelNickname ?: ""} ${ResourceUtils.getStringResource(R.string.shopping_live_viewer_coupon_issued_message)}".trim(),
                    title = ShoppingLiveViewerDateUtil.formatKoreanDateTime(Date()),
                )
            }

            isLoungeCouponIssuanceFailed -> {
                ShoppingLiveViewerSnackBarInfo(
                    message = "${channelNickname ?: ""} ${ResourceUtils.getStringResource(R.string.shopping_live_viewer_coupon_lounge_issuance_failed_message)}".trim(),
                    title = ShoppingLiveViewerDateUtil.formatKoreanDateTime(Date()),
                )
            }

            else -> return
        }

        showSnackBar(snackBarInfo)
    }

    /**
     * External viewers open the coupon page in a modal web view and other viewers in a regular web
     * view, both with the same URL.
     */
    fun openCouponPage() {
        val url = ShoppingLiveViewerUrl.couponPageUrl
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            openModalWebView(ShoppingLiveViewerModalWebViewRequestInfo(url = url))
        } else {
            openWebView(ShoppingLiveViewerWebViewRequestInfo(url))
        }
    }

    /**
     * 쿠폰 배너가 노출 중이고 아직 닫히지 않았을 때 닫기 이벤트를 보냅니다.
     */
    fun onCloseCouponBanner() {
        // Ignored until the banner source has emitted, and ignored again after one close.
        if (!isBannerEnabled) {
            return
        }
        if (isBannerClosed) {
            return
        }
        coroutineScope.launch {
            getBannerCloseEvent().emit(Unit)
            // The flag is set only after emit returns. Emit on this flow, which has no buffer,
            // waits until the current collectors have received the value.
            isBannerClosed = true
        }
    }

    fun onCouponRefreshRequested() {
        refreshCoupons()
    }

    /**
     * 쿠폰 받기 버튼 탭을 처리한다.
     *
     * @param areaPosition 탭 영역 위치에 대한 로그 데이터
     */
    fun onCouponDownloadClick(areaPosition: IntArray) {
        // Without login cookies the tap only shows the login-required message in the login
        // dialog. Nothing is logged or requested.
        if (!ShoppingLiveViewerSdkConfigsManager.hasNaverLoginCookies()) {
            openUrl(ResourceUtils.getStringResource(R.string.shopping_live_viewer_login_required_message))
            return
        }

        // NLOG
        logCouponDownloadClick(isClickEvent = true, areaPosition)

        // A lounge-only list goes through runWithAllCoupons to the subscribe-coupon issuance
        // instead of the all-coupons request. Any other list issues every coupon in the current
        // list.
        if (hasLoungeCouponsOnly()) {
            coroutineScope.launch {
                runWithAllCoupons { publishCouponsRequest(isFromCouponModal = false) }
            }
        } else {
            // 쿠폰 모두 받기 API 요청
            requestCouponsIssuanceAll()
        }
    }

    /**
     * Emits a hide signal for the banner. It is launched because emit suspends while collectors
     * receive the value.
     */
    override fun onStop(owner: LifecycleOwner) {
        coroutineScope.launch {
            onStopEvent.emit(Unit)
        }
    }

    /**
     * Called only while this class is registered, between publishNetworkState(true) and
     * publishNetworkState(false). It marks the network as connected and reloads the list.
     */
    override fun onNetworkAvailable(network: Network?) {
        super.onNetworkAvailable(network)
        mutableNetworkState.value = true

        refreshCoupons()
    }

    /**
     * A lost connection only updates the network state.
     */
    override fun onNetworkLost(network: Network?) {
        super.onNetworkLost(network)
        mutableNetworkState.value = false
    }

    /**
     * Each resume reloads the list without a snackbar.
     */
    override fun onResume(owner: LifecycleOwner) {
        refreshCoupons()
    }

    /**
     * 쿠폰 영역 뷰가 클릭될 때 호출됩니다.
     *
     * @param areaPosition 클릭 영역 위치에 대한 로그 데이터
     */
    fun onCouponViewClick(areaPosition: IntArray) {
        // In the in-app viewer with coupons enabled, the tap is ignored entirely, logging
        // included. Otherwise it logs the click and opens the coupon tab.
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer() && isCouponEnabled()) {
            return
        }

        // NLOG
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.VW_CP_CP_BT,
            areaPosition,
        )

        selectModalTab(ShoppingLiveViewerModalPagerTab.COUPON)
    }

    /**
     * 쿠폰 영역 Live 버튼이 클릭될 때 호출됩니다.
     *
     * @param areaPosition 클릭 영역 위치에 대한 로그 데이터
     */
    fun onCouponLiveButtonClick(areaPosition: IntArray) {
        // NLOG
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.VW_CP_LIVE_CP_BT,
            areaPosition,
        )

        // 탭을 쿠폰 탭으로 전환합니다.
        if (isCouponTabAvailable()) {
            // The click above is logged even when the tab is not available; only the tab switch
            // depends on the check.
            selectModalTab(ShoppingLiveViewerModalPagerTab.COUPON)
        }
    }

    /**
     * Three gates, checked in order. The in-app viewer requires login, the current subscription
     * value must not be false, and the current list must report hasCoupon. With no list, the
     * result is false.
     */
    fun isCouponTabAvailable(): Boolean {
        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer() && !ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()) {
            return false
        }
        if (observeIsSubscribed().value.isFalse) {
            return false
        }
        return getCurrentCouponListResult()?.hasCoupon ?: false
    }

    /**
     * Exposes the download-button enabled state (issuable count neither null nor zero) under this
     * name.
     */
    fun observeSubscribedState(): StateFlow<Boolean> = isCouponDownloadBtnEnabled

    /**
     * Item clicks are logged as an impression event, not as a click event.
     */
    fun onCouponItemClick(areaPosition: IntArray) {
        logCouponDownloadClick(isClickEvent = false, areaPosition)
    }

    /**
     * Issues every coupon of the current list in one request. fromCouponModal is passed on to
     * refreshCoupons, where it becomes the after-issuance snackbar flag.
     */
    private fun requestCouponsIssuanceAll(fromCouponModal: Boolean = false) {
        val couponListResult = getCurrentCouponListResult()
        val couponList = couponListResult?.couponNoList
        val couponCount = couponListResult?.issuableCouponCount
        val channel = couponListResult?.channel
        // With no coupon numbers or no issuable count, this only writes an error log: no snackbar
        // and no request.
        if (couponList.isNullOrEmpty() || couponCount.isNullOrZero()) {
            ShoppingLiveViewerLogger.e(
                tag = channelName,
                message = "$channelName > coupon not exist > requestCouponsIssuance() " +
                        "> couponList=$couponList, couponCount=$couponCount}"
            )

            return
        }

        val channelId = channel?.channelNo
        val gatewayData = "channelId=$channelId, couponsList=$couponList"
        // A channel number of 0 counts as invalid, the same as null.
        val isChannelNumberValid = (channelId != null && channelId != 0L)
        // Every coupon number must be non-blank; for example ["12", " "] fails.
        val isCouponNumbersValid = couponList.all {
            it.isNotBlank()
        }
        // The extra channelId != null lets the compiler smart-cast the local Long, which
        // isChannelNumberValid alone cannot do. Any invalid parameter shows the temporary error
        // snackbar instead of sending a request.
        if (channelId != null && isChannelNumberValid && isCouponNumbersValid) {
            ShoppingLiveViewerLogger.log(
                tag = channelName,
                message = "API 요청 - $channelName > requestCouponsIssuance > $gatewayData"
            )

            // On success the list is refreshed with showCouponSnackBar set to true, so the outcome
            // snackbar is chosen by comparing the old list with the new one.
            pageSelectedScope.requestApiWithFlow(
                action = {
                    requestCouponsIssuance(
                        channelId = channelId,
                        couponList = couponList,
                    )
                },
                onSuccess = {
                    ShoppingLiveViewerLogger.log(
                        tag = channelName,
                        message = "API 응답(성공) : v2/members/{channelNo}/coupons - $channelName > requestCouponsIssuance() " +
                                ": \n(1) 요청데이터 : $gatewayData"
                    )

                    // 발행 결과를 반영하기 위해 쿠폰 목록을 다시 요청합니다.
                    refreshCoupons(fromCouponModal, true)
                },
                onFailure = { error ->
                    handleCouponsIssuanceError(error, gatewayData)
                },
                onCancel = { error ->
                    ShoppingLiveViewerLogger.d(
                        tag = channelName,
                        message = "API 응답(취소) : v2/members/{channelNo}/coupons - $channelName > requestCouponsIssuance() " +
                                ": \n(1) 요청데이터 : $gatewayData" +
                                " \n(2) 응답에러 : errorCode=${error.errorCode}, error message=${error.message}",
                    )
                },)
        } else {
            ShoppingLiveViewerLogger.log(
                tag = channelName,
                message = "$channelName > requestCouponsIssuance > invalid Parameter, $gatewayData"
            )

            showSnackBar(ShoppingLiveViewerSnackBarInfo.makeTemporaryErrorInfo())
        }
    }

    /**
     * 쿠폰 발행 에러를 처리한다.
     */
    private fun handleCouponsIssuanceError(
        error: RetrofitError,
        gatewayData: String
    ) {
        // Classifies the failure. Three cases end in an error dialog, the all-failed case shows a
        // snackbar and refreshes, and any other error shows the API error snackbar.
        val errorCode = error.errorCode
        val errorMessage = error.message
        val message =
            "API 응답(실패) : v2/members/{channelNo}/coupons - $channelName > requestCouponsIssuance() " +
                    ": \n(1) 요청데이터 : $gatewayData" +
                    " \n(2) 응답에러 : errorCode=$errorCode, error message=$errorMessage"
        // Channel of the current list at failure time. It goes into the dialog and may be null for
        // the two Naver Pay cases.
        val channel = couponListResult.value?.channel
        // Checks run in order, so an error matching several classifications takes the first
        // matching branch. A need-subscribe error with no channel skips that branch and falls
        // through to the later ones.
        val errorType = when {
            // 네이버페이 이용약관 동의가 필요한 경우
            error.isNeedNaverPayTermsAgreeError() -> {
                ShoppingLiveViewerLogger.i(
                    tag = channelName,
                    message = message,
                    throwable = error.throwable,
                )
                ShoppingLiveViewerCouponRequestErrorDialogInfo.Error.NAVER_PAY_TERMS_AGREE
            }
            error.isInvalidNaverPayUserStatusError() -> {
                ShoppingLiveViewerLogger.i(
                    tag = channelName,
                    message = message,
                    throwable = error.throwable,
                )
                ShoppingLiveViewerCouponRequestErrorDialogInfo.Error.INVALID_NAVER_PAY_USER_STATUS
            }
            // 구독이 필요한 쿠폰
            error.isNeedSubscribeError() && channel != null -> {
                ShoppingLiveViewerLogger.i(
                    tag = channelName,
                    message = message,
                    throwable = error.throwable,
                )
                ShoppingLiveViewerCouponRequestErrorDialogInfo.Error.NEED_SUBSCRIBE
            }
            // 쿠폰 발급 실패
            error.allCouponIssuanceFailedError() -> {
                ShoppingLiveViewerLogger.i(
                    tag = channelName,
                    message = message,
                    throwable = error.throwable,
                )
                // Returns after the snackbar and refresh, so no dialog is shown for this case.
                showSnackBar(ShoppingLiveViewerSnackBarInfo.makeAllCouponIssuanceFailed())
                // 쿠폰 목록 갱신
                refreshCoupons()
                return
            }

            else -> {
                ShoppingLiveViewerLogger.e(
                    tag = this.channelName,
                    message = message,
                    throwable = error.throwable,
                )
                // Returns here too, so only the dialog cases reach showRequestErrorDialog.
                showSnackBar(ShoppingLiveViewerSnackBarInfo.makeApiErrorInfo())
                return
            }
        }

        showRequestErrorDialog(
            dialogInfo = ShoppingLiveViewerCouponRequestErrorDialogInfo(
                couponChannel = channel,
                error = errorType,
            )
        )
    }

    /**
     * Launched because emit suspends until the current collectors have taken the value.
     */
    private fun showRequestErrorDialog(dialogInfo: ShoppingLiveViewerCouponRequestErrorDialogInfo) {
        coroutineScope.launch {
            requestErrorDialogFlow.emit(value = dialogInfo)
        }
    }

    /**
     * 쿠폰 발행을 요청한다.
     *
     * @param isFromCouponModal true면 쿠폰 모두 받기, false면 구독 쿠폰 받기를 요청한다.
     */
    internal fun publishCouponsRequest(
        isFromCouponModal: Boolean
    ) {
        // The modal path passes fromCouponModal as true, which later selects the after-issuance
        // snackbar messages.
        if (isFromCouponModal) {
            requestCouponsIssuanceAll(fromCouponModal = true)
        } else {
            // 구독 쿠폰 받기
            launchSubscribeCouponsIssuance()
        }
    }

    private fun logCouponDownloadClick(isClickEvent: Boolean, areaPosition: IntArray) {
        // The event value depends on the current list: a lounge-only list sends LOUNGECPDOWN, and
        // anything else, no list included, sends ALLCPDOWN.
        val value = if (hasLoungeCouponsOnly()) ShoppingLiveViewerEventCupnValues.LOUNGECPDOWN.value
        else ShoppingLiveViewerEventCupnValues.ALLCPDOWN.value

        // Both paths use the same event and parameter; only the choice between a click and a
        // custom impression differs.
        if (isClickEvent) {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                ShoppingLiveViewerNlogClickEvent.CP_CP_DOW,
                areaPosition,
                ShoppingLiveViewerNlogEvtShpContentsParamCustom.createEvent("cupn", value),
            )
        } else {
            ShoppingLiveViewerNlogClient.sendNlogCustomImpressionEvent2(
                ShoppingLiveViewerNlogClickEvent.CP_CP_DOW,
                areaPosition,
                ShoppingLiveViewerNlogEvtShpContentsParamCustom.createEvent("cupn", value),
            )
        }
    }

    /**
     * Only writer of the first-result source that feeds the banner.
     */
    private fun setFirstCouponListResult(result: ShoppingLiveViewerCouponListResult?) {
        mutableFirstCouponListResult.value = result
    }

    /**
     * Receives the delegate's issuing flag from initCollectors.
     */
    internal fun publishNetworkState(isConnected: Boolean) {
        // 활성화 시 네트워크 콜백 리스너 등록, 비활성화 시 배너 상태 초기화 후 해제
        if (isConnected) {
            NetworkCallbackHelper.addListener(this)
        } else {
            isBannerEnabled = false
            isBannerClosed = false
            // Clearing the first result lets the next successful refresh capture a new one, and
            // resetting both flags lets a new banner be shown and closed again after issuing
            // restarts.
            setFirstCouponListResult(result = null)

            NetworkCallbackHelper.removeListener(this)
        }
    }
}
