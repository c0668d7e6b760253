/*
 * Serves as the base SDK configuration for embedding the live viewer in a host app. It derives
 * login state from WebView cookies and opens login pages, either in a modal web view through the
 * event bus or in the service app. It also relays viewer lifecycle and watching-time events to
 * optional listeners. The cookie path runs from getLoginCookieSafely to getNaverLoginCookie to
 * isNaverLoggedIn, and each step reads CookieManager afresh with no caching. The on* methods
 * forward their arguments to the listener fields the host sets and then log, so with a null
 * listener only the log happens.
 */
package com.navercorp.android.selective.livecommerceviewer.livesolution

import android.webkit.CookieManager
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.EventBus
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.extension.encodeQueryParamValue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import java.util.Date

/**
 * Abstract, so a host app must subclass it; the open listener, URL and flag members are the points
 * it overrides.
 */
abstract class ShoppingLiveSolutionConfigs: ShoppingLiveViewerSdkConfigs() {

    override fun getServiceAppLcsName(): String = "shoppinglivesolutionaos"
    override fun getTr(): String = ""
    private val TAG = ShoppingLiveSolutionConfigs::class.java.simpleName

    override val isModalWebViewDefaultHeaderType: Boolean = true

    /**
     * Set by the host; receives onLoginRequested and onWatchingTimeMillisecondsReceived forwards,
     * and while null those events are only logged.
     */
    open var shoppingLiveEventListener: ShoppingLiveEventListener? = null
    /**
     * Receives broadcast-change, viewer-start and viewer-finish forwards from the relay methods
     * below; null skips the forward but not the log.
     */
    open var shoppingLiveStatusListener :ShoppingLiveStatusListener? = null

    open val loginWebViewUrl: String? = null

    open val useServiceAppWebViewForLogin = false
    open val useServiceAppWebViewForProductDetail = false

    /**
     * Within this class the value is only written to the watching-time log line; the default 60000
     * ms is one minute.
     */
    open val watchingTimeCallbackIntervalMilliseconds: Long = 60000L

    /**
     * 항상 빈 문자열을 반환합니다.
     */
    override fun getWebBrowserCookie(domain: String, name: String): String? {
        return ""
    }

    /**
     * 쇼핑라이브 SDK 에서 네이버 로그인 쿠키 값을 가져오기위해서 해당 API 를 사용합니다.
     *
     * @return "NID_" 또는 "nid_" 로 시작하는 쿠키들을 각각 ";" 를 붙여 이어붙인 값
     */
    override fun getNaverLoginCookie(): String {
        // The pair holds the URL the cookie came from and the raw Cookie header, which is null
        // when neither lookup found cookies.
        val cookieInfo = getLoginCookieSafely()

        val webViewUrl: String = cookieInfo.first
        val webViewCookie: String? = cookieInfo.second

        // Only the presence of the cookie is logged, as "(hidden)", so cookie values never reach
        // the log.
        ShoppingLiveViewerLogger.reportDebug(TAG, "loadUrl() > 웹뷰 쿠키 값: \ncookieInfo.first=$webViewUrl \ncookieInfo.second=${if (webViewCookie != null) "(hidden)" else null} ")

        val targetCookie = webViewCookie

        // A null header means no cookies at all, which falls through to the empty-string return
        // below.
        if(targetCookie != null) {
            // The header has the form "a=1; b=2", so each piece is trimmed before the prefix test;
            // e.g. "NID_AUT=x; foo=y; nid_z=w" yields "NID_AUT=x;nid_z=w;".
            val targetCookieList = targetCookie.split(";")
            val networkCookieValue = StringBuilder()

            targetCookieList.forEach { cookieString ->
                val trimmedCookieString = cookieString.trim()

                // Only these two exact prefixes match, so a spelling like "Nid_" is dropped.
                if (trimmedCookieString.startsWith("NID_") or trimmedCookieString.startsWith("nid_")) {
                    networkCookieValue.append(trimmedCookieString).append(";")
                }
            }
            ShoppingLiveViewerLogger.reportDebug(TAG, "loadUrl() > 웹뷰 쿠키 값: \nurl=$webViewUrl, \n네이버 로그인 쿠키값, naverLoginCookie=${if (networkCookieValue.isNotEmpty()) "(hidden)" else ""}")
            // The result is empty when nothing matched, and isNaverLoggedIn reads that as logged
            // out.
            return networkCookieValue.toString()
        }

        return ""
    }

    /**
     * CookieManager 를 사용하여 쿠키를 가져오는 메서드.
     *
     * 1. "https://naver.com" 의 쿠키에 NID_JKL 또는 NID_SES 쿠키가 있으면 그 쿠키를 반환합니다.
     * 2. 그렇지 않으면 "naver.com" 의 쿠키를 반환합니다.
     *
     * @return 쿠키 정보와 urlString 을 담은 [Pair] — "first" = url, "second" = 쿠키 정보(nullable)
     */
    private fun getLoginCookieSafely(): Pair<String, String?> {
        // The primary URL is tried first and is accepted only when its cookies already contain
        // NID_JKL or NID_SES.
        val mPrimaryUrl = "https://naver.com"
        val webCookie: String? = CookieManager.getInstance().getCookie(mPrimaryUrl)

        if (webCookie != null && (webCookie.contains("NID_JKL") || webCookie.contains("NID_SES"))) {
            return Pair(mPrimaryUrl, webCookie)
        }

        // The fallback domain is returned without the NID_JKL/NID_SES check, and its cookie may
        // itself be null.
        return Pair("naver.com", CookieManager.getInstance().getCookie("naver.com"))
    }

    /**
     * 쇼핑라이브 SDK에서 유저의 네이버 로그인 여부를 판별함에 있어서 해당 API 를 사용합니다.
     */
    override fun isNaverLoggedIn(): Boolean {

        // This lookup feeds only the debug log; the login decision comes from getNaverLoginCookie,
        // which repeats the lookup.
        val cookieInfo = getLoginCookieSafely()

        val webViewUrl: String = cookieInfo.first
        val webViewCookie: String? = cookieInfo.second

        ShoppingLiveViewerLogger.reportDebug(TAG, "isNaverLoggedIn() > 웹뷰 쿠키 값: cookieInfo.first=$webViewUrl, \ncookieInfo.second=${if (webViewCookie != null) "(hidden)" else null}")

        val nidCookie = getNaverLoginCookie()
        // True once at least one NID_/nid_ cookie survived the filter in getNaverLoginCookie.
        return nidCookie.isNotNullOrBlank()
    }

    /**
     * Opens a fixed login page in an expanded modal web view by posting a ShowModalWebView event,
     * so whichever subscriber handles that event shows it.
     */
    override fun loginNaver(fragment: Fragment) {
        val loginModalRequestInfo = ShoppingLiveViewerModalWebViewRequestInfo(
            viewType = ShoppingLiveViewerModalWebViewType.ExpandedViewType,
            headerType = ShoppingLiveViewerModalWebViewHeaderType.create(),
            url = "https://nid.naver.com/nidlogin.login?svctype=262144&mode=form&url=https%3A%2F%2Fm.naver.com"
        )

        EventBus.post(Events.ShowModalWebView(loginModalRequestInfo))
    }

    /* 라이브 방송 변경 이벤트 Listener */
    fun onBroadcastChanged(
        previousBroadcastId: Long,
        previousViewerType: String,
        currentBroadcastId: Long,
        currentViewerType: String
    ) {

        // The timestamp is used only in the log message.
        val currentTime = System.currentTimeMillis()

        // The listener is called before logging, so an exception thrown by the listener skips the
        // log.
        shoppingLiveStatusListener?.onBroadcastChanged(
            previousBroadcastId = previousBroadcastId,
            previousViewerType = previousViewerType,
            currentBroadcastId = currentBroadcastId,
            currentViewerType = currentViewerType,
        )

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ShoppingLiveSolutionConfigs > onBroadcastChanged : previousBroadcastId=$previousBroadcastId, previousViewerType=$previousViewerType currentBroadcastId=$currentBroadcastId, currentTimeMillis=$currentTime,currentViewerType=$currentViewerType"
        )
    }

    /* 로그인 이벤트 Listener */
    fun onLoginRequested(broadcastUrl: String) {
        // Both values are read only for the debug log; the forward below does not depend on them.
        val externalAuthMode = ShoppingLiveViewerSdkConfigsManager.isExternalAuthAccountType()
        val innerAuthMode = ShoppingLiveViewerSdkConfigsManager.viewerRequestInfo

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ShoppingLiveViewerSdkConfigsManager > startLogin() : isExternalAuthAccountType()=$externalAuthMode, broadcastUrl=$broadcastUrl, viewerInfo=${innerAuthMode?.getViewerInfoString()}"
        )

        shoppingLiveEventListener?.onLoginRequested(broadcastUrl)
    }

    /* 라이브 방송 엔딩 이벤트 Listener */
    fun onViewerFinished(
        broadcastId: Long,
        status: String?,
        viewerType: String
    ) {

        // The timestamp is used only in the log message.
        val currentTime = System.currentTimeMillis()

        // status is nullable and is passed on unchanged, so listeners must accept null.
        shoppingLiveStatusListener?.onViewerFinished(
            broadcastId = broadcastId,
            viewerType = viewerType,
            status = status
        )

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ShoppingLiveSolutionConfigs > onViewerFinished : liveId=$broadcastId, SolutionLiveStatusString=${status}, currentTimeMillis=$currentTime, viewerType=$viewerType"
        )
    }

    /* 라이브 방송 시작 이벤트 Listener */
    fun onViewerStarted(
        broadcastId: Long,
        viewerType: String
    ) {

        val currentTime = System.currentTimeMillis()

        shoppingLiveStatusListener?.onViewerStarted(
            broadcastId = broadcastId,
            viewerType = viewerType
        )

        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ShoppingLiveSolutionConfigs > onViewerStarted : liveId=$broadcastId, currentTimeMillis=$currentTime, viewerType=$viewerType"
        )
    }

    /**
     * Forwards each watching-time report to the event listener after logging it with the
     * configured interval and the current ISO time.
     */
    fun onWatchingTimeMillisecondsReceived(
        watchingTimeMillisecond: Long,
    ) {
        val currentISODateTime = ShoppingLiveViewerDateUtil.formatIsoDateTime(Date())

        ShoppingLiveViewerLogger.reportDebug(
            tag = TAG,
            message = "$TAG > checkSatisfyingWatchingRewardIfSolution() : watchingTime -- " +
                    "watchingTimeCallbackIntervalMilliseconds=${watchingTimeCallbackIntervalMilliseconds}, " +
                    "watchingTimeMillisecond=$watchingTimeMillisecond, " +
                    "currentTime=$currentISODateTime"
        )

        shoppingLiveEventListener?.onWatchingTimeMillisecondsReceived(
            watchingTimeMillisecond = watchingTimeMillisecond,
        )
    }

    /**
     * The parameter shadows the loginWebViewUrl property, so the argument is what gets opened, not
     * the property.
     */
    fun startExternalWebViewLogin(loginWebViewUrl: String) {
        // The URL is passed through encodeQueryParamValue with "returnUrl", and that result, not
        // the raw argument, is what either branch opens.
        val currentPageUrlEncoded = loginWebViewUrl.encodeQueryParamValue("returnUrl")

        // The choice comes from ShoppingLiveViewerSdkConfigsManager, not from this class's
        // useServiceAppWebViewForLogin property read directly.
        if (ShoppingLiveViewerSdkConfigsManager.useServiceAppWebViewForLogin()) {
            ShoppingLiveViewerSdkUiConfigsManager.onServiceAppWebViewOpenRequested(currentPageUrlEncoded)
        } else {
            val loginModalRequestInfo = ShoppingLiveViewerModalWebViewRequestInfo(
                viewType = ShoppingLiveViewerModalWebViewType.ExpandedViewType,
                headerType = ShoppingLiveViewerModalWebViewHeaderType.create(),
                url = currentPageUrlEncoded
            )

            // Same modal path as loginNaver, but with the caller-supplied URL instead of the fixed
            // login page.
            EventBus.post(Events.ShowModalWebView(loginModalRequestInfo))
        }
    }
}
