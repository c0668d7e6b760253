/*
 * Keeps a stack of WebViews in one frame: the root WebView from the layout, plus a popup WebView
 * for each new window a page asks to open. Each popup goes on top of the frame and into
 * webViewList, and the last entry is the one that loading, forward and back handling act on. All
 * the WebViews share one WebViewClient and one chrome-client action, which toggle the loader,
 * report back/forward availability to the listener, route URL schemes before navigation and pass
 * host-mismatch SSL errors on. attachListener must run first, since it registers the root; until
 * then the list is empty and every call through currentWebView does nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.webview

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.ShoppingLiveWebApi
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveStatisticsManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.nullToEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setLoaderAnimation
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.tools.scheme.CommonSchemeHelper
import com.navercorp.android.selective.livecommerceviewer.tools.scheme.CommonSchemeType
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

open class ShoppingLiveViewerCommonWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val CLOSE_SCRIPT_URL = "javascript:self.close();"
    }

    private val TAG = ShoppingLiveViewerCommonWebView::class.java.simpleName

    /**
     * Receives button-state, page-finished, creation, SSL and close events; attachListener stores
     * it before registering the root, so the root's onWebViewCreated reaches it.
     */
    var listener: ShoppingLiveViewerCommonWebViewAction? = null
    /**
     * Index 0 is the root, later entries are popups in the order they opened, and the last entry
     * is treated as current.
     */
    protected val webViewList: ArrayList<ShoppingLiveViewerBaseWebView> = arrayListOf()
    private val rootWebView: ShoppingLiveViewerBaseWebView by lazy {
        findViewById(R.id.lm)
    } // 최상위 web view
    private val viewLoading: LottieAnimationView by lazy {
        findViewById(R.id.Pk)
    }
    /**
     * When false, handleBackPress returns false instead of navigating whenever the current WebView
     * has history, leaving that back press to the caller.
     */
    var closable: Boolean = true
    /**
     * The root and every popup share this action, so a popup opened from a popup is handled the
     * same way.
     */
    private val chromeClientAction = object : ShoppingLiveViewerAlertAndConfirmSupportChromeClient.WebChromeClientAction {

        override fun handleJsAlert(): Boolean { return false }

        override fun handleJsConfirm(): Boolean { return false }

        // The root is never removed here, yet true is still returned; a popup leaves the frame and
        // the stack, is destroyed, and the footer buttons are recomputed for whichever WebView is
        // now last.
        override fun handleCloseWindow(window: WebView?): Boolean {
            window?.let {
                if (it != rootWebView) {
                    removeView(it)
                    webViewList.remove(it)
                    it.destroy()
                    currentWebView?.let { currentWebView -> setFooterPrevAndNextBtnEnabled(currentWebView) }
                }
            }
            return true
        }

        // Returns false only when there is no view to take a context from, so no window is
        // created; otherwise the new WebView gets the same client, action and script interface as
        // the root and is handed back through the message's WebViewTransport.
        override fun handleCreateWindow(view: WebView?, dialog: Boolean, userGesture: Boolean, resultMsg: Message?): Boolean {
            val context = view?.context ?: return false
            // 항상 true 를 리턴하고, 새 WebView 를 생성해 resultMsg 에 연결한 뒤 sendToTarget 해준다.
            val newWebView = ShoppingLiveViewerBaseWebView(context)
            newWebView.webViewClient = webViewClient
            newWebView.chromeClient.setAction(this)
            setupJavascriptInterface(newWebView)
            newWebView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            addView(newWebView)
            webViewList.add(newWebView)
            listener?.onWebViewCreated(newWebView)

            val transport = resultMsg?.obj
            if (transport is WebView.WebViewTransport) {
                transport.webView = newWebView
            }
            resultMsg?.sendToTarget()
            return true
        }
    }
    open val webViewClient = object : WebViewClient() {
        // 웹뷰에서 리소스를 받아올때(html, css 등) 호출된다.
        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
            // Runs on every resource load of any WebView, not only the current one, so the footer
            // state is refreshed many times per page.
            view?.let { setFooterButtonEnabled(it) }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // With no view, the loader stays visible and the listener is not told.
            if (view == null) return

            setLoadingVisible(false)
            listener?.onPageFinished(view, url ?: "")
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            setLoadingVisible(true)
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Notify the host application that an SSL error occurred while loading a resource.
            // The host application must call either handler.cancel() or handler.proceed().
            // Note that the decision may be retained for use in response to future SSL errors.
            // The default behavior is to cancel the load.

            // 호스트 불일치 에러인 경우 listener 에 처리를 맡긴다.
            val primaryError = error?.primaryError
            if (primaryError == SslError.SSL_IDMISMATCH) {
                val rootUrl = rootWebView.url
                if (handler != null && rootUrl != null && listener != null) {
                    // Only host-mismatch errors reach the listener, always with the root's URL. If
                    // the root has no URL, the default behavior cancels the load.
                    listener?.onSslError(rootUrl, handler)
                    return
                }
            }
            super.onReceivedSslError(view, handler, error)
        }

        // 웹뷰에서 페이지 이동을 발생시킬때 호출되는 메소드.
        // a href 등의 태그 등
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            // Returning true stops the WebView from loading the URL; the scheme handler gets the
            // first chance, then subclasses through handleCustomUrl, and only then default
            // handling.
            return handleUrlScheme(url) || handleCustomUrl(url) || super.shouldOverrideUrlLoading(view, request)
        }
    }

    private fun setLoadingVisible(isVisible: Boolean) {
        viewLoading.setLoaderAnimation(isVisible)
    }

    private fun setBtnNextPageEnabled(enabled: Boolean) {
        listener?.onNextEnabledChanged(enabled)
    }

    private fun setBtnPrevPageEnabled(enabled: Boolean) {
        listener?.onPrevEnabledChanged(enabled)
    }

    private fun setFooterButtonEnabled(webView: WebView) {
        setFooterPrevAndNextBtnEnabled(webView)

        // A popup that is current but has no history still gets an enabled previous button,
        // because going back from it loads the close script through goBackOrClose; for example,
        // with the root plus one fresh popup, canGoBack is false yet prev is enabled.
        if (isCurrentWithoutHistory(webView)) {
            setBtnPrevPageEnabled(true)
        }
    }

    private fun setFooterPrevAndNextBtnEnabled(webView: WebView) {
        setBtnPrevPageEnabled(webView.canGoBack())
        setBtnNextPageEnabled(webView.canGoForward())
    }

    private fun setupJavascriptInterface(webView: WebView) {
        webView.addJavascriptInterface(ShoppingLiveWebApi(), "naverappapi")
    }

    private fun isCurrentWithoutHistory(webView: WebView?): Boolean {
        webView ?: return false
        // True only when a popup exists and the given view is the last entry with no back history;
        // the root alone never qualifies.
        return if (webViewList.size > 1 && currentWebView == webView) {
            !(webView as ShoppingLiveViewerBaseWebView).canGoBack()
        } else {
            false
        }
    }

    /**
     * Puts the root at index 0 of the stack and gives it the shared client, action and script
     * interface.
     */
    private fun initRootWebView() {
        rootWebView.let { rootWebView ->
            rootWebView.chromeClient.setAction(chromeClientAction)
            rootWebView.webViewClient = webViewClient
            webViewList.add(rootWebView)

            setupJavascriptInterface(rootWebView)
            listener?.onWebViewCreated(rootWebView)
        }
    }

    // =============================================================================================
    // fun
    // =============================================================================================

    private fun showSnackBar(message: String) {
        ShoppingLiveViewerSnackBarInfo.showSnackBar(
            ShoppingLiveViewerSnackBarInfo(message = message, resId = R.drawable.w5, marginBottomDp = 20), this)
    }

    /**
     * Without back history, the page is asked to close itself; handleCloseWindow keeps the root in
     * place and removes a popup.
     */
    fun goBackOrClose(webView: WebView? = currentWebView) {
        webView?.let {
            if (it.canGoBack()) {
                it.goBack()
            } else {
                it.loadUrl(CLOSE_SCRIPT_URL)
            }
        }
    }

    fun attachListener(listener: ShoppingLiveViewerCommonWebViewAction) {
        this.listener = listener

        initRootWebView()
    }

    /**
     * Null before attachListener or after detaching; otherwise the most recently opened WebView
     * that is still open.
     */
    val currentWebView: ShoppingLiveViewerBaseWebView?
        get() = if (webViewList.isEmpty()) null else webViewList[webViewList.size - 1]

    fun canGoBack2(): Boolean = currentWebView?.canGoBack() ?: false

    // 팝업 WebView가 열린 상태에서 팝업창만 닫아야 하는 경우 사용할 함수
    fun closeChildWebViews(): WebView? {
        // drop(1) iterates over a copy, so a popup removed by a resulting close cannot disturb
        // this loop; the root is returned at once (null when the stack is empty), while the closes
        // may still be pending.
        webViewList.drop(1).forEach { it.loadUrl(CLOSE_SCRIPT_URL) }
        return if (webViewList.isEmpty()) null else webViewList[0]
    }

    fun goForward() {
        currentWebView?.goForward()
    }

    fun loadUrl2(url: String) {
        val isExternalViewer = ShoppingLiveViewerSdkConfigsManager.isExternalViewer()

        // 외부 뷰어에서는 토큰을 헤더에 추가
        if (isExternalViewer) {
            // Only the checked host and its subdomains get the extra headers; any other URL,
            // including one without a host, takes the plain load at the end.
            if (isCommerceLiveHost(url)) {
                val cookie = CookieManager.getInstance().getCookie(url)

                // The cookie and the token appear in the log only as "****" or as empty, never in
                // clear.
                ShoppingLiveViewerLogger.reportDebug(TAG, "loadUrl() > 웹뷰 쿠키 값 : \n(1) url : $url" +
                        "\n(2) 쿠키값 CookieManager.getInstance().getCookie(url) : ${if (cookie.isNullOrEmpty()) "" else "****"}" +
                        ", \nX_EXTERNAL_SERVICE_ID_HEADER_KEY=${ShoppingLiveViewerSdkConfigsManager.externalServiceId}" +
                        ", \nX_EXTERNAL_USER_ACCESS_TOKEN_HEADER_KEY=${if (ShoppingLiveViewerExternalTokenManager.accessToken.isNullOrEmpty()) "" else "****"}" +
                        ", \nuserAgent=${currentWebView?.settings?.userAgentString}")

                currentWebView?.loadUrl(url, hashMapOf(
                    "X-EXTERNAL-SERVICE-ID" to ShoppingLiveViewerSdkConfigsManager.externalServiceId.nullToEmpty(),
                    "X-EXTERNAL-USER-ACCESS-TOKEN" to ShoppingLiveViewerExternalTokenManager.accessToken.nullToEmpty()
                ))
                return
            }
        }

        currentWebView?.loadUrl(url)
    }

    private fun isCommerceLiveHost(url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        // Example: "live.commerce-live.example" matches through the suffix, while
        // "xcommerce-live.example" does not, because the suffix starts with a dot.
        return host.equals("commerce-live.example", ignoreCase = true) ||
                host.endsWith(".commerce-live.example", ignoreCase = true)
    }

    /**
     * Reads the oldest history entry of the root (index 0) and loads it into the current WebView;
     * returns false when there are no WebViews, there is no such entry, or the current WebView
     * already shows that URL.
     */
    fun loadFirstHistoryUrl(): Boolean {
        if (webViewList.isNotEmpty()) {
            val item = webViewList.first().copyBackForwardList().getItemAtIndex(0)
            val url = item?.url ?: return false

            if (url != currentWebView?.url) {
                currentWebView?.loadUrl(url)
                return true
            }
        }

        return false
    }

    open fun handleBackPress(): Boolean {
        val currentWebView = this.currentWebView ?: return false
        // With no back history in the current WebView, the press is consumed by opening the full
        // viewer and finishing the hosting Activity, when the context is one.
        if (!canGoBack2()) {
            if (context != null) {
                ShoppingLiveViewerSdkManager.showShoppingLiveFullViewer(context, true)
                (context as? Activity)?.finish()
            }
            return true
        } else {
            if (!closable) {
                return false
            }
        }

        // The root with history simply goes back; any other current WebView reaches goBackOrClose,
        // which also goes back because canGoBack2 was true.
        if (currentWebView == rootWebView && currentWebView.canGoBack()) {
            currentWebView.goBack()
            return true
        }

        goBackOrClose(currentWebView)

        return true
    }

    fun reloadWithNetworkCheck() {
        // The snack bar only warns; the reload still runs.
        if (NetworkCallbackHelper.isNoTransportOn()) {
            showSnackBar(ResourceUtils.getStringResource(R.string.Rb))
        }
        currentWebView?.reload()
    }

    protected open fun handleCustomUrl(url: String): Boolean { return false }

    /**
     * Info URLs are swallowed first, a close scheme goes to the listener, and only then is the URL
     * offered to the shared scheme executor; false lets the subclass hook and then the WebView
     * try.
     */
    open fun handleUrlScheme(url: String): Boolean {
        val isShoppingLiveUrl = ShoppingLiveStatisticsManager.isShoppingLiveInfoUrl(url)
        if (isShoppingLiveUrl) return true

        if(CommonSchemeType.fromUrl(url).isClose()){
            listener?.onClose()
            return true
        }

        if(CommonSchemeHelper.executeScheme(context, url)) {
            return true
        }

        return false
    }

    override fun onDetachedFromWindow() {
        // Every WebView is destroyed and the stack cleared before the superclass call, so
        // currentWebView is null afterwards and later calls do nothing.
        for (viewWeb in webViewList) {
            viewWeb.destroy()
        }

        webViewList.clear()

        super.onDetachedFromWindow()
    }
}
