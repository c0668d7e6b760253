/*
 * Holds the process-wide state of the live viewer and answers most questions that depend on it:
 * which cart, share and logo URLs to use, whether a login counts, and which product set to show.
 * The host's ShoppingLiveViewerSdkConfigs is stored by init. The per-viewer
 * ShoppingLiveViewerRequestInfo and the server results (init configuration, live info, short clip,
 * user) are pushed in through setters. Almost every answer first branches on isExternalViewer,
 * which is read from viewerRequestInfo. Solution callbacks run only for external viewers whose
 * configs are ShoppingLiveSolutionConfigs. reset clears the server results, and
 * onLiveViewerDestroy clears viewerRequestInfo.
 */
package com.navercorp.android.selective.livecommerceviewer.config

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Pair
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerNaverDeviceTokenCreate
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveSolutionConfigs
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider.IShoppingLiveViewerModalCallback
import java.util.Date
import kotlinx.coroutines.delay

/**
 * A singleton object, so every field below is shared by all callers in the process and lives until
 * the process ends.
 */
object ShoppingLiveViewerSdkConfigsManager {

    private val TAG = ShoppingLiveViewerSdkConfigsManager::class.java.simpleName

    /**
     * Stays null until init runs; while it is null, each getter that reads it returns its fallback
     * of null, false, an empty string or a literal default.
     */
    var configs: ShoppingLiveViewerSdkConfigs? = null
        private set
    /**
     * For external viewers this value serves as both the LCS name and the service app name,
     * whatever configs holds.
     */
    var externalServiceId: String="shoppinglive"
    var initConfigurationResult : ShoppingLiveInitConfigurationResult? = null
        private set
    /**
     * Written only through setLiveInfo and cleared by reset; read for lounge, product-exposure and
     * product-list checks on live broadcasts.
     */
    var liveInfoResult: ShoppingLiveViewerLiveInfoResult? = null
        private set
    /**
     * Unlike the other results, its setter is public; it is read instead of liveInfoResult
     * whenever viewerRequestInfo marks a short clip.
     */
    var shortClipResult: ShoppingLiveViewerShortClipResult? = null
    /**
     * Written through setUserResult and cleared by reset; supplies the id, nickname and external
     * login flag.
     */
    private var userResult: ShoppingLiveViewerUserResult? = null

    /**
     * Drives isExternalViewer and therefore nearly every branch in this object; every assignment,
     * including the null written by onLiveViewerDestroy, is logged before it is stored.
     */
    var viewerRequestInfo: ShoppingLiveViewerRequestInfo? = null
        set(value) {
            ShoppingLiveViewerLogger.reportDebug(TAG, "setViewerRequestInfo() > viewerRequestInfo:$value")
            field = value
        }

    /**
     * The time, in milliseconds, that showModalWebView waits after closing an already open modal
     * before it opens the next one.
     */
    const val WEB_MODAL_CLOSE_DURATION: Long = 500

    /**
     * ACE 앱 이름을 반환한다.
     */
    fun getAceAppName(): String {
        // Falls back to the literal app name when configs is null or has no ACE name set.
        return configs?.serviceAppAceName ?: "liveviewer.android"
    }

    /**
     * 장바구니 URL을 반환한다.
     */
    fun getCartUrl(): String {
        // Non-external viewers always use the shopping live cart URL with query parameters.
        if (!isExternalViewer()) {
            return getCartUrlWithQueryParams()
        }

        // Only solution config
        return if (isSolutionExternalProductExpose()) { // external product
            configs?.externalCartUrl ?: ""
        } else { // shopping live product
            getCartUrlWithQueryParams()
        }
    }

    private fun getCartUrlWithQueryParams(): String {
        // Gives an empty URL when no viewer request is set, for example after onLiveViewerDestroy.
        if (viewerRequestInfo == null) {
            return ""
        }
        val cartUrl = ShoppingLiveViewerUrl.cartUrl
        val viewerRequestInfo = viewerRequestInfo ?: return ShoppingLiveViewerUrl.cartUrl
        // Combines the base cart URL with data taken from the current viewer request.
        return ShoppingLiveViewerUrlMaker.makeCartUrl(cartUrl, viewerRequestInfo)
    }

    fun getCurrentBroadcastUrl(): String? {
        return viewerRequestInfo?.url
    }

    fun getExternalServiceName(): String? {
        return initConfigurationResult?.serviceAttribute?.externalServiceName
    }

    fun getExternalServiceType(): String? {
        return initConfigurationResult?.serviceAttribute?.externalServiceType
    }

    /**
     * The account type comes from the init configuration; when the service name is null,
     * String.format inserts the text "null".
     */
    fun getLoginDialogText(): String {
        return if (isNaverAuthAccountType()) {
            ResourceUtils.getStringResource(R.string.u6)
        } else {
            String.format(
                ResourceUtils.getStringResource(R.string.cc),
                initConfigurationResult?.serviceAttribute?.externalServiceName
            )
        }
    }

    fun getNaverLoginCookie(): String {
        return configs?.getNaverLoginCookie() ?: ""
    }

    fun getServiceAppLcsName(): String? {
        // External viewers report externalServiceId even when configs is null.
        return if (isExternalViewer()) {
            externalServiceId
        } else {
            configs?.getServiceAppLcsName()
        }
    }

    fun getServiceAppName(): String? {
        return if (isExternalViewer()) {
            externalServiceId
        } else {
            configs?.getServiceAppName()
        }
    }

    fun getServiceAppVersionName(): String? {
        return configs?.serviceAppVersionName
    }

    fun getServiceLiveShareUrl(liveId: Long): String? {
        // Returns null when no format is configured. An external viewer passes liveId once as a
        // string; otherwise liveId is passed twice, so a format with two %d placeholders and
        // liveId 7 gets 7 in both places.
        val externalLiveShareUrlStringFormat = configs?.externalLiveShareUrlStringFormat ?: return null
        return if (isExternalViewer()) {
            String.format(externalLiveShareUrlStringFormat, liveId.toString())
        } else {
            String.format(externalLiveShareUrlStringFormat, liveId, liveId)
        }
    }

    /**
     * External viewers take the logo link from the UI configs custom product config; other viewers
     * get the shopping live web URL.
     */
    fun getServiceLogoUrl(): String? {
        return if (isExternalViewer()) {
            ShoppingLiveViewerSdkUiConfigsManager.uiConfigs?.customConfigResult?.productConfig?.logo?.link
        } else {
            ShoppingLiveViewerUrl.instance.getShoppingLiveWebUrl()
        }
    }

    fun getServiceReplayShareUrl(liveId: Long): String? {
        // Follows the same format rules as getServiceLiveShareUrl, applied to the replay share
        // format.
        val externalReplayShareUrlStringFormat = configs?.externalReplayShareUrlStringFormat ?: return null
        return if (isExternalViewer()) {
            String.format(externalReplayShareUrlStringFormat, liveId.toString())
        } else {
            String.format(externalReplayShareUrlStringFormat, liveId, liveId)
        }
    }

    fun getServiceShortClipShareUrl(shortClipId: Long): String? {
        // Follows the same format rules as getServiceLiveShareUrl, applied to shortClipId.
        val externalShortClipShareUrlStringFormat = configs?.externalShortClipShareUrlStringFormat ?: return null
        return if (isExternalViewer()) {
            String.format(externalShortClipShareUrlStringFormat, shortClipId.toString())
        } else {
            String.format(externalShortClipShareUrlStringFormat, shortClipId, shortClipId)
        }
    }

    fun getShoppingLiveViewerNaverDeviceTokenCreate(context: Context?): ShoppingLiveViewerNaverDeviceTokenCreate? {
        // The token defaults to an empty string, but an object is built only when isNaverApp is
        // true, context is non-null and OS notifications are active; otherwise the result is null.
        val deviceToken = configs?.deviceToken ?: ""
        return if (
            isNaverApp() &&
            context != null &&
            configs?.isOSNotificationActive(context) == true
        ) {
            ShoppingLiveViewerNaverDeviceTokenCreate(deviceToken)
        } else {
            null
        }
    }

    fun getUserResultId(): String {
        // The id source depends on the viewer type; a null from either source becomes an empty
        // string.
        return if (isExternalViewer()) {
            userResult?.id
        } else {
            configs?.getUserId()
        } ?: ""
    }

    fun getUserResultUserId(): String? {
        return userResult?.userId
    }

    fun getUserResultValidNickName(): String? {
        // Prefers the validated nickname and falls back to the raw nickname; gives null if neither
        // is set or userResult is null.
        return userResult?.validNickName ?: userResult?.nickName
    }

    fun getWebBrowserCookie(domain: String, name: String): String? {
        return configs?.getWebBrowserCookie(domain, name)
    }


    fun getWebViewUserAgent(): String? {
        return configs?.webViewUserAgent
    }

    fun hasNaverLoginCookies(): Boolean {
        return configs?.isNaverLoggedIn() ?: false
    }

    /**
     * Service app info is set on configs before they are stored, so getters never see configs
     * without it; calling init again replaces the previous configs.
     */
    fun init(application: Application, configs: ShoppingLiveViewerSdkConfigs) {
        configs.setServiceAppInfo(application)
        this.configs = configs
    }

    fun isExternalAuthAccountType(): Boolean {
        return initConfigurationResult?.isExternalAuthAccountType ?: false
    }

    fun isExternalLoggedIn(): Boolean {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ShoppingLiveViewerSdkConfigsManager > isExternalLoggedIn() :viewerRequestInfo?.getExternalUserEsuk()=${viewerRequestInfo?.externalUserEsuk}, userResult?.isExternalLoggedIn()=${userResult?.isExternalLoggedIn}, userResult=$userResult"
        )
        // All four conditions must hold: an external viewer, the external auth account type, a
        // non-blank externalUserEsuk and a user result flagged as logged in. The state is logged
        // before the check.
        return isExternalViewer() && isExternalAuthAccountType() && viewerRequestInfo?.externalUserEsuk.isNotNullOrBlank() && (userResult?.isExternalLoggedIn == true)
    }

    fun isExternalServiceTypeAdNetwork(): Boolean {
        return isExternalViewer() && (initConfigurationResult?.isExternalServiceTypeAdNetwork ?: false)
    }

    fun isExternalServicedSolutionViewer(): Boolean {
        // True for external viewers whose configs report that the host is not the app checked by
        // isNaverApp.
        return isExternalViewer() && !isNaverApp()
    }

    fun isExternalViewer(): Boolean {
        // False while viewerRequestInfo is null, so before a viewer request arrives and after
        // destroy every query treats the viewer as non-external.
        return viewerRequestInfo?.isExternalViewer ?: false
    }

    fun isLoggedIn(): Boolean {
        // The init configuration's auth account type picks the login source; with no init
        // configuration this falls to isExternalLoggedIn.
        return if (isNaverAuthAccountType()) isNaverLoggedIn() else isExternalLoggedIn()
    }

    fun isLounge(): Boolean {
        // The short-clip flag chooses which result supplies the lounge flag; a missing result or
        // flag counts as false.
        return if (viewerRequestInfo?.isShortClip == true) {
            shortClipResult?.lounge.isTrue()
        } else {
            liveInfoResult?.lounge.isTrue()
        }
    }

    fun isModalWebViewDefaultHeaderType(): Boolean {
        return configs?.isModalWebViewDefaultHeaderType ?: false
    }

    fun isModalWebViewShowing(): Boolean {
        return configs?.isModalWebViewShowing().isTrue()
    }

    fun isNaverApp(): Boolean {
        return configs?.isNaverApp() ?: false
    }

    fun isNaverAuthAccountType(): Boolean {
        return initConfigurationResult?.isNaverAuthAccountType ?: false
    }

    fun isNaverLoggedIn(): Boolean {
        // An external viewer counts as logged in only when the account type is also the one from
        // isNaverAuthAccountType; a non-external viewer needs only the configs login check.
        return if (isExternalViewer()) {
            isNaverAuthAccountType() && (configs?.isNaverLoggedIn() ?: false)
        } else {
            configs?.isNaverLoggedIn() ?: false
        }
    }

    /**
     * 네이버 인증 계정 타입이면서 네이버 로그인이 안 된 경우를 제외하고 requestUsers API 를 호출해야 한다.
     */
    fun isNeedToCallRequestUsersApi(): Boolean {
        // Outcomes: any other auth type gives true; that auth type while logged in gives true;
        // that auth type while logged out gives false.
        return !isNaverAuthAccountType() || isNaverLoggedIn()
    }

    fun isNoneAuthAccountType(): Boolean {
        return initConfigurationResult?.isNoneAuthAccountType ?: false
    }

    @Deprecated(message = "12/15 배포전에 삭제 예정")
    fun isNoneLoginMode(): Boolean {
        // Returns exactly what isExternalViewer returns.
        return isExternalViewer()
    }

    fun isOffFeatureContentLayerClose(): Boolean {
        // Each isOffFeature check is true only when the flag in viewerRequestInfo is true; a null
        // request or flag gives false.
        return viewerRequestInfo?.isOffFeatureContentLayerClose.isTrue()
    }

    fun isOffFeatureContentLayerLeft(): Boolean {
        return viewerRequestInfo?.isOffFeatureContentLayerLeft.isTrue()
    }

    fun isOffFeatureContentLayerRight(): Boolean {
        return viewerRequestInfo?.isOffFeatureContentLayerRight.isTrue()
    }

    fun isOffFeaturePip(): Boolean {
        return viewerRequestInfo?.isOffFeaturePip.isTrue()
    }

    fun isOffFeatureSwipe(): Boolean {
        return viewerRequestInfo?.isOffFeatureSwipe.isTrue()
    }

    fun isShoppingLiveStudioApp(): Boolean {
        return configs?.isShoppingLiveStudioApp() ?: false
    }

    // region 외부 상품인지 체크
    /**
     * 외부 연동 쇼핑라이브 솔루션 버전에서 외부 상품인지 체크
     */
    fun isSolutionExternalProductExpose(): Boolean {
        // Non-external viewers never treat products as external.
        if (!isExternalViewer()) {
            return false
        }

        // This check must come before the short-clip and live split: an AdNetwork service with 3
        // shopping products returns false here, while one with no products goes on to the content
        // checks.
        if (isAdNetworkShoppingProductsNotEmpty()) { // AdNetwork 외부 연동의 경우 상품이 있을 때만 네이버 앱과 동일하게 쇼핑라이브 상품 처리
            return false
        }

        val viewerRequestInfo = viewerRequestInfo
        return if (viewerRequestInfo?.isShortClip == true) { // 숏클립인 경우
            isShortClipExternalProductExpose()
        } else { // 라이브인 경우
            isExternalProductExpose()
        }
    }

    fun isSolutionExternalProductOnlyExpose(): Boolean {
        val type = viewerRequestInfo?.type
        // All four conditions must hold, and the live info result alone decides; this method never
        // consults the short clip result.
        return type != null && liveInfoResult != null && isExternalViewer() && (liveInfoResult?.isExternalProductOnlyExpose() ?: false)
    }

    fun isSolutionNotSmartStoreProductOnlyExpose(): Boolean {
        if (!isExternalViewer()) {
            return false
        }

        // The same AdNetwork early exit as in isSolutionExternalProductExpose, so AdNetwork
        // content that has products is never flagged.
        if (isAdNetworkShoppingProductsNotEmpty()) {
            return false
        }

        // The result is negated, so this is true when the current content is not limited to smart
        // store products.
        return if (viewerRequestInfo?.isShortClip == true) { // 숏클립인 경우
            !isShortClipSmartStoreProductOnlyExpose()
        } else { // 라이브인 경우
            !isSmartStoreProductOnlyExpose()
        }
    }

    /* @see isExternalServiceTypeAdNetwork */
    private fun isAdNetworkShoppingProductsNotEmpty(): Boolean {
        // False when there is no init configuration; otherwise the service must be AdNetwork and
        // the current content must have shopping products.
        return initConfigurationResult?.run { isExternalServiceTypeAdNetwork && !isShoppingProductsEmpty() } ?: false
    }

    /* @see isSolutionExternalProductExpose */
    private fun isExternalProductExpose(): Boolean {
        if (!isExternalViewer()) {
            return false
        }

        val type = viewerRequestInfo?.type
        // Any missing piece (request type or live info) or a flag that is not true yields false.
        return if (
                type == null ||
                liveInfoResult ==null ||
                liveInfoResult?.isExternalProductExpose(type) != true
        ) {
            false
        } else {
            true// 외부 상품
        }
    }

    private fun isShoppingProductsEmpty(): Boolean {
        // The product list comes from the short clip result or the live info, depending on the
        // current request; a null or empty list counts as empty.
        val shoppingProducts = if (viewerRequestInfo?.isShortClip == true) {
            shortClipResult?.products
        } else {
            liveInfoResult?.shoppingProducts
        }

        return shoppingProducts.isNullOrEmpty()
    }

    /* @see isSolutionExternalProductExpose */
    private fun isShortClipExternalProductExpose(): Boolean {
        // False for non-external viewers or when there is no short clip result.
        return isExternalViewer() && (shortClipResult?.isShortClipExternalProductExpose() ?: false)
    }

    /* @see isSolutionNotSmartStoreProductOnlyExpose */
    private fun isShortClipSmartStoreProductOnlyExpose(): Boolean {
        // False for non-external viewers or when there is no short clip result.
        return isExternalViewer() && (shortClipResult?.isShortClipSmartStoreProductOnlyExpose() ?: false)
    }

    /* @see isSolutionNotSmartStoreProductOnlyExpose */
    private fun isSmartStoreProductOnlyExpose(): Boolean {
        // False for non-external viewers or when there is no live info.
        return isExternalViewer() && (liveInfoResult?.isSmartStoreProductOnlyExpose ?: false)
    }
    // endregion

    fun isUsePipPermissionDialog(): Boolean {
        return configs?.usePipPermissionDialog ?: false
    }

    fun isValidAuthAccountType(): Boolean {
        // Checks the auth account type string in the init configuration's service config for
        // non-blank content.
        return initConfigurationResult?.customConfig?.serviceConfig?.authAccountType.isNotNullOrBlank()
    }

    fun login(fragment: Fragment, needToLoginNaver: Boolean = false) {
        // External viewers use the first login action from configs when it is forced or the
        // account type calls for it, and loginExternal for the external type; with neither,
        // nothing happens. Non-external viewers always use the configs login.
        if (isExternalViewer()) {
            if ( needToLoginNaver || isNaverAuthAccountType() ) {
                configs?.loginNaver(fragment)
            } else if ( isExternalAuthAccountType() ) {
                loginExternal()
            }
        } else {
            configs?.loginNaver(fragment)
        }
    }

    fun loginExternal() {
        // Does nothing when there is no broadcast URL or when configs is not
        // ShoppingLiveSolutionConfigs.
        viewerRequestInfo?.url?.let { liveViewerUrl ->
            // loginWebViewUrl 이 있으면 외부 웹뷰 로그인을 시작하고, 없으면 연동사에 로그인을 요청한다.
            val loginWebViewUrl = (configs as? ShoppingLiveSolutionConfigs)?.loginWebViewUrl
            // A null or blank login web view URL passes the broadcast URL to the host through
            // onLoginRequested instead of opening a web view.
            if (loginWebViewUrl.isNullOrBlank()) {
                (configs as? ShoppingLiveSolutionConfigs)?.run {
                    viewerRequestInfo?.url?.let {
                        onLoginRequested(it)
                    }
                }
            } else {
                // The configured login URL is used as a format string with the broadcast URL as
                // its single argument, so a format with one %s receives that URL.
                String.format(loginWebViewUrl, liveViewerUrl).let {
                    (configs as? ShoppingLiveSolutionConfigs)?.startExternalWebViewLogin(it)
                }
            }
        }
    }

    fun moveDeviceNaverNotificationSetting(context: Context) {
        configs?.moveDeviceNaverNotificationSetting(context)
    }

    fun needToShowNaverAppNotificationSettingDialog(context: Context): Boolean {
        return configs?.needToShowNaverAppNotificationSettingDialog(context) ?: false
    }

    fun onLiveSolutionBroadcastChanged(
        previousBroadcastId: Long,
        previousViewerType: String,
        currentBroadcastId: Long,
        currentViewerType: String,
    ) {
        // Solution callbacks are skipped for non-external viewers and do nothing unless configs is
        // ShoppingLiveSolutionConfigs.
        if (!isExternalViewer()) {
            return
        }

        (configs as? ShoppingLiveSolutionConfigs)?.onBroadcastChanged(
            previousBroadcastId,
            previousViewerType,
            currentBroadcastId,
            currentViewerType,
        )
    }

    fun onLiveSolutionViewerFinished(
        liveId: Long?,
        liveStatus: String?,
        viewerType: String?
    ) {
        if (!isExternalViewer()) {
            return
        }

        (configs as? ShoppingLiveSolutionConfigs)?.run {
            // A null liveId is reported as 0, and a null viewer type as the LIVE viewer type
            // string.
            onViewerFinished(
                liveId ?: 0,
                liveStatus,
                viewerType?: ShoppingLiveViewerType.LIVE.viewerType
            )
        }
    }

    fun onLiveSolutionViewerStarted(liveId: Long, viewerType: String) {
        if (!isExternalViewer()) {
            return
        }

        (configs as? ShoppingLiveSolutionConfigs)?.run {
            onViewerStarted(liveId, viewerType)
        }
    }

    fun onLiveSolutionViewerWatchingTimeMillisecondsReceived(watchingTimeMillisecond: Long) {
        if (!isExternalViewer()) {
            return
        }

        // Any Throwable from the check, the logging or the host callback is reported and not
        // rethrown.
        try {
            (configs as? ShoppingLiveSolutionConfigs)?.run {
                // Forwards only exact multiples of the interval: with 10000 ms, 10000 and 20000
                // pass and 15000 does not. An interval of 0 makes % throw ArithmeticException,
                // which the catch reports.
                if (watchingTimeMillisecond % watchingTimeCallbackIntervalMilliseconds == 0L) {
                    ShoppingLiveViewerLogger.reportDebug(
                        TAG,
                        "${TAG} > onLiveSolutionViewerWatchingTimeMillisecondsReceived : watchingTime -- watchingTimeCallbackIntervalMilliseconds=$watchingTimeCallbackIntervalMilliseconds, \nwatchingTimeMillisecond=$watchingTimeMillisecond, \ncurrentTime=${
                            ShoppingLiveViewerDateUtil.formatIsoDateTime(
                                Date()
                            )
                        }, \nuserResult=${userResult.toJsonObject()}, \nurl=${viewerRequestInfo?.url}"
                    )
                    onWatchingTimeMillisecondsReceived(watchingTimeMillisecond)
                }
            }
        } catch (e: Throwable) {
            ShoppingLiveViewerLogger.reportError(TAG, "checkSatisfyingWatchingRewardIfSolution() ==> ", e)
        }
    }

    fun onLiveViewerCreate(context: Context) {
        configs?.onLiveViewerCreate(context)
    }

    fun onLiveViewerDestroy() {
        // Clears the viewer request before delegating, so isExternalViewer is false from here on;
        // the server results remain until reset.
        viewerRequestInfo = null
        configs?.onLiveViewerDestroy()
    }

    fun onLiveViewerStart(activity: Activity) {
        configs?.onLiveViewerStart(activity)
    }

    fun onLiveViewerStop(activity: Activity) {
        configs?.onLiveViewerStop(activity)
    }

    fun onModalWebViewBackPressed(): Boolean {
        return configs?.onModalWebViewBackPressed().isTrue()
    }

    fun onPipFinished() {
        configs?.onPipFinished()
    }

    fun onPipPlayBtnClicked() {
        configs?.onPipPlayBtnClicked()
    }

    fun onPipRemoved() {
        configs?.onPipRemoved()
    }

    fun onPipStarted() {
        configs?.onPipStarted()
    }

    fun refreshPushChannelSettingIfNeeded(context: Context) {
        configs?.refreshPushChannelSettingIfNeeded(context)
    }

    /**
     * Clears only the server results; configs, viewerRequestInfo and externalServiceId are kept.
     */
    fun reset() {
        initConfigurationResult = null
        userResult = null
        liveInfoResult = null
        shortClipResult = null
    }

    fun setExternalProductItemClicked() {
        // Stores whether external products are currently exposed, computed at the time of the
        // click.
        ShoppingLiveViewerPreferenceManager
            .setExternalProductItemClicked(isSolutionExternalProductExpose())
    }

    fun setLiveInfo(liveInfoResult: ShoppingLiveViewerLiveInfoResult?) {
        ShoppingLiveViewerSdkConfigsManager.liveInfoResult = liveInfoResult
    }

    /**
     * liveId only appears in the log line; the result replaces any previous init configuration.
     */
    fun setShoppingLiveInitConfigurationResult(liveId: Long, initConfigurationResult: ShoppingLiveInitConfigurationResult) {
        Logger.debugLog(TAG, "$TAG > setShoppingLiveInitConfigurationResult() > liveId=$liveId > initConfigurationResult=$initConfigurationResult")
        ShoppingLiveViewerSdkConfigsManager.initConfigurationResult = initConfigurationResult
    }

    fun setUserResult(liveId: Long, value: ShoppingLiveViewerUserResult?) {
        // liveId only appears in the log line; a null value clears the user result.
        Logger.debugLog(TAG, "$TAG > setUserResult() > liveId=$liveId > userResult=$value")
        userResult = value
    }

    fun setWebBrowserCookie(
        url: String,
        expireDuration: Long,
        cookie: Pair<String, String>,
        path: String,
        domain: String
    ) {
        configs?.setWebBrowserCookie(url, expireDuration, cookie, path, domain)
    }

    suspend fun showModalWebView(
        context: Context,
        info: ShoppingLiveViewerModalWebViewRequestInfo,
        modalCallback: IShoppingLiveViewerModalCallback,
        tag: String,
        neloLogString: String
    ) {
        val url = info.url
        ShoppingLiveViewerLogger.reportDebug(tag, "$tag > showModalWebView > $neloLogString, url:$url")

        // An open modal is closed first, and the coroutine then suspends for
        // WEB_MODAL_CLOSE_DURATION before the new modal is requested, so this must run inside a
        // coroutine.
        if (isModalWebViewShowing()) {
            closeModalWebView()
            delay(WEB_MODAL_CLOSE_DURATION)
        }

        // Nothing is shown when configs is null, even after the wait.
        configs?.showModalWebView(context, info, modalCallback)
    }

    fun showWebView(context: Context, info: ShoppingLiveViewerWebViewRequestInfo) {
        configs?.showWebView(context, info)
    }

    fun toStringInitConfigurationStringServiceInfo(): String? {
        return initConfigurationResult?.toStringServiceInfo()
    }

    /**
     * Builds a numbered, multi-line diagnostic string; missing values appear as the text "null",
     * and item 11 is added only for external viewers.
     */
    fun toStringViewerInfo(): String {
        val url = viewerRequestInfo?.url ?: "null"
        val viewerInfoString = viewerRequestInfo?.getViewerInfoString() ?: "null"
        val isExternalViewer = isExternalViewer()
        val externalServiceId = externalServiceId
        val externalUserEsuk = viewerRequestInfo?.externalUserEsuk
        val tokenResult = ShoppingLiveViewerExternalTokenManager.externalToken
        val configs = configs?.toSdkConfigInfoString()
        val initConfig = initConfigurationResult?.customConfig?.serviceConfig?.toJsonObject() ?: "null"
        val serviceAttribute = initConfigurationResult?.serviceAttribute ?: "null"
        val userType = userResult?.accountType
        val result = "(1) 방송URL=$url, \n" +
                "(2) viewerRequestInfo?.getViewerInfoString()=$viewerInfoString, \n" +
                "(3) isExternalViewer()=$isExternalViewer, \n" +
                "(4) externalServiceId=$externalServiceId, \n" +
                "(5) externalUserEsuk=$externalUserEsuk, \n" +
                "(6) tokenResult=$tokenResult, \n" +
                "(7) configs?.toSdkConfigInfoString()=$configs, \n" +
                "(8) initConfig>customConfig=$initConfig, \n" +
                "(9) initConfig>serviceAttribute=$serviceAttribute, \n" +
                "(10) userResult?.accountType=$userType"
        return if (isExternalViewer()) {
            "$result, \n(11) naverLoginCookie= ${getNaverLoginCookie()}"
        } else {
            result
        }
    }

    fun useServiceAppWebViewForProductDetail(): Boolean {
        // False unless configs is ShoppingLiveSolutionConfigs.
        return (configs as? ShoppingLiveSolutionConfigs)?.useServiceAppWebViewForProductDetail ?: false
    }

    fun useServiceAppWebViewForLogin(): Boolean {
        // False unless configs is ShoppingLiveSolutionConfigs.
        return (configs as? ShoppingLiveSolutionConfigs)?.useServiceAppWebViewForLogin ?: false
    }

    fun executeInAppScheme(context: Context, url: String): Boolean {
        Logger.debugLog(TAG, "ShoppingLiveViewerSdkConfigsManager > executeScheme(): url = $url")
        // Returns false when configs is null; otherwise the result from configs is returned.
        return configs?.executeInAppScheme(context, url) ?: false
    }

    fun closeModalWebView() {
        configs?.closeModalWebView()
    }
}
