/*
 * Hosts a stack of WebViews in a FrameLayout: the root WebView from the layout, plus a child
 * WebView for each new window a page opens. Navigation calls act on the last WebView in the list.
 * One shared WebViewClient and one chrome client action handle URL interception, page start and
 * finish, JS dialogs, the file chooser and window creation and closing. They report to the
 * CommonWebViewAction listener. init must run first, because it wires the root WebView and adds it
 * to the list. Until then, currentWebView is null and loads do nothing.
 */
package com.navercorp.android.selective.common.ui.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.tools.CommonSchemeHelper
import com.navercorp.android.selective.common.tools.CommonSchemeType
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.activity
import com.navercorp.android.selective.common.tools.extension.getOrEmpty
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.utils.showNetworkErrorToastIfOffline
import com.navercorp.android.selective.common.ui.dialog.OneButtonDialog
import com.navercorp.android.selective.common.ui.dialog.TwoButtonsDialog

/**
 * Subclasses can override addJavaScriptInterface and handleWebViewScheme to add bridges and scheme
 * handling. The child views with ids view_webview, layout_webview and view_loading must exist
 * before init runs.
 */
open class CommonWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val JAVA_SCRIPT_SELF_CLOSE = "javascript:self.close();"

        const val ABOUT_BLANK_URL = "about:blank"

        private const val TAG = "CommonWebView"
    }

    /**
     * Every callback goes through a safe call, so a null listener drops events instead of failing.
     */
    var listener: CommonWebViewAction? = null

    /**
     * Holds at most one pending file chooser request. onReceiveImage completes it, and a new
     * chooser request replaces it.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    /**
     * When true, the root WebView's prev button stays enabled on its first page, and goBack leaves
     * the activity instead of closing the window.
     */
    private var rootWebViewPrevButtonEnableWhenReachFirstPage: Boolean = false

    /**
     * Works as a stack. After init, index 0 is the root WebView. Child windows are appended on
     * creation and removed on close, so the last element is always the one users see.
     */
    private val webViewList = arrayListOf<BaseWebView>()

    /**
     * Resolved by findViewById on first access, so the layout must be inflated before init runs.
     */
    private val rootWebView: BaseWebView by lazy { findViewById(R.id.view_webview) }

    private val layoutWebView: CommonWebView by lazy { findViewById(R.id.layout_webview) }

    private val viewLoading: LottieAnimationView by lazy { findViewById(R.id.view_loading) }

    /**
     * Null until init adds the root WebView.
     */
    val currentWebView: BaseWebView?
        get() = webViewList.lastOrNull()

    /**
     * Only onBackPressed reads this flag.
     */
    var isClosable: Boolean = true

    /**
     * currentWebView 의 현재 url 을 리턴
     */
    val url: String
        get() = currentWebView?.url ?: ""

    /**
     * currentWebView 의 init()
     * @param listener
     */
    fun init(listener: CommonWebViewAction, rootWebViewPrevButtonEnableWhenReachFirstPage: Boolean = false) {
        // The listener is set before initWebView, so onCreateWebView for the root WebView reaches
        // it.
        this.listener = listener
        this.rootWebViewPrevButtonEnableWhenReachFirstPage = rootWebViewPrevButtonEnableWhenReachFirstPage
        initWebView()
    }

    /**
     * BlankPage 호출 후 히스토리 삭제하는 함수
     */
    private fun clearHistory() {
        currentWebView?.clearHistory()
    }

    /**
     * rootWebView, childWebView 스크롤 리스너
     */
    private val scrollChangeListener =
        OnScrollChangeListener { v, sx, sy, ox, oy ->
            listener?.onScrollChanged(v, sx, sy, ox, oy)
        }

    /**
     * CommonWebView 내부에서만 사용하는 커스텀 ChromeClient 액션
     */
    private val chromeClientAction: AlertAndConfirmSupportChromeClient.WebChromeClientAction =
        object : AlertAndConfirmSupportChromeClient.WebChromeClientAction {
            // Closing the root window ends the host through listener.finish. Closing a child
            // removes it from the layout and the stack, then recomputes the footer for the WebView
            // now on top. Every path returns true, including a null window.
            override fun onCloseWindow(window: WebView?): Boolean {
                window ?: return true
                if (window == rootWebView) {
                    listener?.finish()
                } else {
                    layoutWebView.removeView(window)
                    webViewList.remove(window)
                    currentWebView?.let { setFooterPrevAndNextBtnEnabled(it) }
                }
                return true
            }

            // Builds a child that shares this class's WebViewClient and chrome action, so
            // interception, dialogs and nested windows work the same in it. Hands the child back
            // through WebViewTransport and sendToTarget so the new window loads there. Returns
            // false with no view, so no window is created.
            override fun onCreateWindow(
                view: WebView?,
                dialog: Boolean,
                userGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                if (view == null) return false
                val context = view.context
                val childWebView = BaseWebView(context).apply {
                    setWebViewClient(this@CommonWebView.webViewClient)
                    chromeClient.setWebChromeClientAction(chromeClientAction)
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                }
                addJavaScriptInterface(childWebView)
                layoutWebView.addView(childWebView)
                webViewList.add(childWebView)
                listener?.onCreateWebView(childWebView)
                (resultMsg?.obj as? WebView.WebViewTransport)?.webView = childWebView
                resultMsg?.sendToTarget()
                return true
            }

            // OK confirms the JsResult. With no activity it returns false before showing anything,
            // and the JsResult is not answered here.
            override fun onJsAlert(message: String, jsResult: JsResult): Boolean {
                val dialog = OneButtonDialog(
                    messageStr = message,
                    onOkBtnClicked = {
                        jsResult.confirm()
                    }
                )
                val activity = context.activity
                if (activity == null) {
                    return false
                }
                dialog.show(activity)
                return true
            }

            // OK confirms and cancel cancels the JsResult. With no activity it returns false
            // without showing the dialog.
            override fun onJsConfirm(message: String, jsResult: JsResult): Boolean {
                val dialog = TwoButtonsDialog(
                    messageStr = message,
                    onOkBtnClicked = {
                        jsResult.confirm()
                    },
                    onCancelBtnClicked = {
                        jsResult.cancel()
                    }
                )
                val activity = context.activity
                if (activity == null) {
                    return false
                }
                dialog.show(activity)
                return true
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                // Any earlier request gets null first so it ends, and only the newest callback is
                // kept.
                if (fileChooserCallback != null) {
                    fileChooserCallback!!.onReceiveValue(null)
                    fileChooserCallback = null
                }
                fileChooserCallback = filePathCallback
                listener?.showGallery()
                return true
            }
        }

    /**
     * WebViewClient 구현체
     */
    internal val webViewClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url?.toString() ?: ""
            val isOverrideUrl = handleNaverMain(url) ||
                    handleMarketScheme(url) ||
                    handleWebViewScheme(url) ||
                    handleLogout(url) ||
                    handleLoginScheme(url)
            return if (isOverrideUrl) {
                true
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }

        // Hides the loader and refreshes the prev and next buttons for the finished view. A null
        // url reaches the listener as an empty string.
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            view ?: return
            hideLoading()
            setFooterButtonEnabled(view)
            listener?.onPageFinished(url ?: "")
        }

        // Cookies are set before super, so they are in place for the page that is starting.
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            showLoading()
            url?.let { setLiveCookieIfNaverDomain(it) }
            super.onPageStarted(view, url, favicon)
        }

        // Only a host-name mismatch goes to the listener, which gets the root WebView's URL and
        // the handler to proceed or cancel. Other errors go to the default handling.
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            if (error?.primaryError == SslError.SSL_IDMISMATCH) {
                handler ?: return
                listener?.onReceivedSslErrorIdMismatch(rootWebView.url ?: "", handler)
            } else {
                super.onReceivedSslError(view, handler, error)
            }
        }
    }

    /**
     * shoppinglive.naver.com URL 인 경우 라이브 인증 및 디바이스 ID 쿠키 추가
     * @param url
     */
    private fun setLiveCookieIfNaverDomain(url: String) {
        // A URL without a host is skipped. The suffix check ignores case and allows any subdomain
        // prefix.
        val host = Uri.parse(url).host ?: return
        if (!host.endsWith("shoppinglive.naver.com", ignoreCase = true)) return

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        // When liveCookie is null, the safe call passes null to getOrEmpty for both values.
        val liveCookie = CommonManager.configs.liveCookie
        cookieManager.setCookie(
            url,
            "X-LIVE-COMMERCE-AUTH=" + liveCookie?.broadcastToken.getOrEmpty()
        )
        cookieManager.setCookie(
            url,
            "X-LIVE-COMMERCE-DEVICE-ID=" + CommonManager.configs.liveCookie?.uniqueDeviceId.getOrEmpty()
        )
    }

    /**
     * currentWebView 에 URL 을 load 하는 함수
     * @param url
     */
    fun loadUrl(url: String) {
        // Does nothing before init, because currentWebView is null.
        currentWebView?.loadUrl(url)
    }

    /**
     * about:blank 를 load 하고 잠시 후 히스토리를 삭제하는 함수
     */
    fun loadAboutBlankUrl() {
        loadUrl(ABOUT_BLANK_URL)
        // History is cleared 500 ms later, so the blank page is already in history when it goes.
        // Handler() binds to the calling thread's Looper, so call this on a thread that has one.
        Handler().postDelayed({ clearHistory() }, 500L)
    }

    /**
     * currentWebView 생성
     */
    private fun initWebView() {
        // Attaches the shared clients, registers JS bridges, then pushes the root WebView as stack
        // index 0 and reports it. The loader stays visible until the first onPageFinished.
        rootWebView.chromeClient.setWebChromeClientAction(chromeClientAction)
        rootWebView.setWebViewClient(webViewClient)

        addJavaScriptInterface(rootWebView)
        webViewList.add(rootWebView)
        listener?.onCreateWebView(rootWebView)

        showLoading()
    }

    /**
     * WebView setJavascriptInterface
     * @param webView
     */
    open fun addJavaScriptInterface(webView: BaseWebView) { }

    /**
     * blank 로딩 바로이전 페이지로 돌아가거나
     * 자식 브라우저를 제거 한다.
     * @param view
     */
    fun goBack(
        view: WebView? = currentWebView
    ) {
        // There are three outcomes. With history, it goes back. With the root flag set, it
        // forwards to the activity's back handling. Otherwise it runs self.close(), which for a
        // script-opened child leads to onCloseWindow and pops it.
        view ?: return
        if (view.canGoBack()) {
            view.goBack()
        } else if (rootWebViewPrevButtonEnableWhenReachFirstPage) {
            context.activity?.onBackPressed()
        } else {
            view.loadUrl(JAVA_SCRIPT_SELF_CLOSE)
        }
    }

    /**
     * 브라우저 forward
     */
    fun goForward() {
        // Does nothing if there is no current WebView or no forward history.
        currentWebView?.goForward()
    }

    /**
     * 이전,다음 버튼의 활성화 여부를 결정하는 함수
     * @param view
     */
    internal fun setFooterButtonEnabled(view: WebView) {
        // Mirrors the view's history first, then forces prev on where back still does something.
        // Example: a child with no history gets prev false from canGoBack, then true, because back
        // will close it.
        setFooterPrevAndNextBtnEnabled(view)

        if (isChildWebViewWhenReachFirstPage(view) || isEnableRootWebViewPrevButtonWhenReachFirstPage()) {
            setBtnPrevPageEnabled(true)
        }
    }

    /**
     * 이전,다음 버튼 상태 변경
     * @param view
     */
    internal fun setFooterPrevAndNextBtnEnabled(view: WebView) {
        setBtnPrevPageEnabled(view.canGoBack())
        setBtnNextPageEnabled(view.canGoForward())
    }

    /**
     * 이전 버튼의 활성화 여부 결정 콜백
     * @param isEnabled
     */
    private fun setBtnPrevPageEnabled(isEnabled: Boolean) {
        // Forwards the state to the listener. Without a listener, nothing is recorded.
        listener?.setPrevPageEnabled(isEnabled)
    }

    /**
     * 다음 버튼의 활성화 여부 결정 콜백
     * @param isEnabled
     */
    private fun setBtnNextPageEnabled(isEnabled: Boolean) {
        listener?.setNextPageEnabled(isEnabled)
    }

    /**
     * rootWebView 가 첫번째 화면일떄 이전 버튼 활성화 여부
     * 0) 현재 webview 가 root webview
     * 1) 이전 기록 없음
     * 3) rootWebViewPrevButtonEnableWhenReachFirstPage true
     */
    private fun isEnableRootWebViewPrevButtonWhenReachFirstPage(): Boolean {
        // All three conditions must hold. A child on top makes this false even when the root
        // WebView has no history.
        return currentWebView == rootWebView &&
                !rootWebView.canGoBack() &&
                rootWebViewPrevButtonEnableWhenReachFirstPage
    }

    /**
     * childWebView 가 첫번째 화면일떄 이전 버튼 활성화 여부
     * 0) 현재 webview 가 전달받은 webview
     * 1) 자식 존재
     * 3) 현재 webview 가 더이상 이전 기록이 없음
     * @param view
     */
    private fun isChildWebViewWhenReachFirstPage(view: WebView?): Boolean {
        // The cast runs only after currentWebView == view has passed, so view is then an element
        // of the BaseWebView list.
        return view != null && webViewList.size > 1 && currentWebView == view && !(view as BaseWebView).canGoBack()
    }

    /**
     * 네이버 메인의 경우 http url 제거
     * @param url
     */
    internal fun handleNaverMain(url: String): Boolean {
        return if (url.contains("http://m.naver.com")) {
            loadUrl(url.replace("http://", "https://"))
            true
        } else {
            false
        }
    }

    /**
     * 구글 마켓일경우 링크 후킹, intent return true
     * @param url
     */
    internal fun handleMarketScheme(url: String): Boolean {
        // Matches a "market" prefix or the store host anywhere in the URL. If no activity handles
        // ACTION_VIEW, startActivity throws, false is returned, and the WebView loads the URL
        // itself.
        if (!url.startsWith("market") && !url.contains("play.google.com")) {
            return false
        }

        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * WebViewScheme 인 경우 WebView 처리
     * @param url
     */
    open fun handleWebViewScheme(url: String): Boolean {
        // Any recognised in-app scheme returns true, so the WebView never loads it. Only the close
        // type causes an action here.
        if (!CommonSchemeHelper.checkInAppScheme(context, url)) {
            return false
        }

        val schemeState = CommonSchemeType.find(url)
        when {
            schemeState.isClose -> listener?.finish()
        }

        return true
    }

    /**
     * logout에 대한 dialog 및 처리 handling
     * @param url
     */
    internal fun handleLogout(url: String): Boolean {
        // The dialog is built before the activity check. With no activity it returns false, and
        // the logout URL loads normally.
        if (!url.contains("nidlogin.logout")) {
            return false
        }

        val dialog = OneButtonDialog(
            messageRes = R.string.block_webview_logout
        )

        val activity = context.activity ?: return false
        dialog.show(activity)
        return true
    }

    /**
     * login scheme인 경우 콜백 전달
     * @param url
     */
    internal fun handleLoginScheme(url: String): Boolean {
        // Login URLs are blocked from loading, and only the listener is told.
        return if (url.contains("nidlogin.login")) {
            listener?.onReceiveLoginScheme()
            true
        } else {
            false
        }
    }

    /**
     * on receive image 리턴
     * @param uri
     */
    fun onReceiveImage(uri: Array<Uri>?) {
        // A null array is passed on as is. Clearing the callback afterwards means a second result
        // is ignored.
        Logger.d(TAG, "[onReceiveImage] receive image from gallery picker: ${uri?.firstOrNull()?.path}")
        fileChooserCallback?.onReceiveValue(uri)
        fileChooserCallback = null
    }

    /**
     * WebView reload
     */
    fun reload() {
        // The offline toast does not stop the reload. It is attempted either way.
        showNetworkErrorToastIfOffline()
        currentWebView?.reload()
    }

    /**
     * Returning true means the back press was handled. The root WebView only steps back through
     * its own history. A closable child uses goBack, which may close it. When isClosable is false,
     * nothing is handled.
     */
    fun onBackPressed(): Boolean {
        val currentWebView = currentWebView ?: return false
        if (currentWebView == rootWebView) {
            if (isClosable && currentWebView.canGoBack()) {
                currentWebView.goBack()
                return true
            }
        } else if (isClosable) {
            goBack(currentWebView)
            return true
        }
        return false
    }

    /**
     * Four methods have no default and must be implemented. The rest default to no-ops.
     */
    interface CommonWebViewAction {
        /**
         * 종료 콜백
         */
        fun finish() {}

        /**
         * webView를 생성했을 때의 콜백
         */
        fun onCreateWebView(webView: BaseWebView) {}

        /**
         * 갤러리 화면을 띄우기 위한 콜백
         */
        fun showGallery() {}

        /**
         * onPageFinished 콜백
         */
        fun onPageFinished(url: String)

        /**
         * 이전 버튼의 활성화 여부 결정 콜백
         */
        fun setPrevPageEnabled(enabled: Boolean)

        /**
         * 다음 버튼의 활성화 여부 결정 콜백
         */
        fun setNextPageEnabled(enabled: Boolean)

        /**
         * scrollChangeListener 를 위한 콜백
         * @param v
         * @param scrollX
         * @param scrollY
         * @param oldScrollX
         * @param oldScrollY
         */
        fun onScrollChanged(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {}

        fun onReceiveLoginScheme() {}

        fun onReceivedSslErrorIdMismatch(url: String, handler: SslErrorHandler)
    }

    /**
     * Paired with hideLoading. Page start shows the loader and page finish hides it, for every
     * WebView in the stack.
     */
    private fun showLoading() {
        viewLoading.visible()
        viewLoading.playAnimation()
    }

    /**
     * Also callable from inside the module, for example to hide the loader when a load will not
     * finish.
     */
    internal fun hideLoading() {
        viewLoading.cancelAnimation()
        viewLoading.gone()
    }
}
