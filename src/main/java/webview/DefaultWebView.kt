/*
 * A WebView subclass that passes navigations and page-state changes through two ordered lists of
 * registered handlers. loadContent and handleRequest append to overrideHandlers, which
 * shouldOverrideUrlLoading consults. loadWithState, loadRequest and injectScript append to
 * stateHandlers, which onPageStarted and onPageFinished consult after the loading listener is
 * told. The client installed in init also sets the loading flag that isLoading reports.
 * Registrations only accumulate, and nothing in this class removes one.
 */
package webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.UriMatcher
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.web.UrlAcceptor
import app.web.UrlFilter
import app.web.WebLoadingListener
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.webkit.WebLoadingState

/**
 * The system WebView behind NidWebView. URL handlers: loadContent and handleRequest pairs decide
 * whether a navigation is taken over (the filter's answer); loadWithState pairs run when a page
 * reaches that state; injectScript handlers run for URLs matching a pattern when a page finishes.
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface", "ViewConstructor")
class DefaultWebView(context: Context) : WebView(context), WebViewBridge {

    /**
     * Each pair is a URL test and the filter whose answer becomes the override result. Order of
     * registration decides which pair handles a URL, because the first test that matches wins.
     */
    private val overrideHandlers = mutableListOf<Pair<(String) -> Boolean, UrlFilter>>()
    /**
     * Each triple is the loading state it reacts to, a URL test and a filter. All three must
     * accept for the scan in dispatchState to stop.
     */
    private val stateHandlers = mutableListOf<Triple<WebLoadingState, (String) -> Boolean, UrlFilter>>()
    private var loadingListener: WebLoadingListener? = null
    /**
     * True from onPageStarted until onPageFinished. It is read only through isLoading.
     */
    private var loading = false

    init {
        // Set on at construction. A later setWebSettings map can still switch either setting off.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                dispatchOverride(request.url.toString())

            // The older string overload goes to the same dispatch, so both entry points give the
            // same answer for a URL.
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = dispatchOverride(url)

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                loading = true
                dispatchState(WebLoadingState.PageStarted, url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                loading = false
                dispatchState(WebLoadingState.PageFinished, url)
            }
        }
    }

    /**
     * Only the first handler whose test accepts the URL is asked. Its filter's answer is returned
     * even when it is false, and later handlers are never consulted. For example, with handlers [A
     * matches login URLs, B matches all], a login URL goes only to A's filter. When no test
     * matches, false lets the WebView load the URL itself.
     */
    private fun dispatchOverride(url: String): Boolean {
        for ((accepts, filter) in overrideHandlers) {
            if (accepts(url)) {
                NidLog.d(TAG, "override | $url")
                return filter.accepts(url)
            }
        }
        return false
    }

    /**
     * The listener hears every state with the view's current progress before any handler runs. The
     * scan then calls filter.accepts on each handler whose state and test match, and stops at the
     * first filter that returns true. Handlers whose filter returns false let the scan continue.
     */
    private fun dispatchState(state: WebLoadingState, url: String) {
        loadingListener?.onLoadingStateChanged(url, state, progress)
        for ((handlerState, accepts, filter) in stateHandlers) {
            if (handlerState == state && accepts(url) && filter.accepts(url)) return
        }
    }

    override fun getView(): View = this

    /**
     * Keys that are absent, or whose value has the wrong type, are skipped, so those settings keep
     * their current values.
     */
    override fun setWebSettings(map: Map<String, *>) {
        (map["javascript"] as? Boolean)?.let { settings.javaScriptEnabled = it }
        (map["userAgent"] as? String)?.let { settings.userAgentString = it }
        (map["domStorage"] as? Boolean)?.let { settings.domStorageEnabled = it }
    }

    /**
     * The object is reachable from the page as window.nidapi.
     */
    override fun addJavascriptInterface(`object`: Any) {
        // Registers the given object under the fixed name nidapi.
        addJavascriptInterface(`object`, "nidapi")
    }

    override fun callJavascript(functionCall: String, vararg bridgeArgs: String) {
        // Each argument is wrapped in single quotes, with any single quote inside escaped. For
        // example, ("a", "it's") becomes fn('a','it\'s'). The script's result is discarded because
        // the callback is null.
        val args = bridgeArgs.joinToString(",") { "'" + it.replace("'", "\\'") + "'" }
        evaluateJavascript("$functionCall($args)", null)
    }

    override fun isLoading(): Boolean = loading

    override fun setCookie(url: String, cookiePair: String) {
        CookieManager.getInstance().setCookie(url, cookiePair)
    }

    /**
     * CookieManager gives null when the URL has no cookies, and orEmpty turns that into an empty
     * string.
     */
    override fun getCookie(url: String): String = CookieManager.getInstance().getCookie(url).orEmpty()

    override fun setLoadingStateListener(listener: WebLoadingListener) {
        loadingListener = listener
    }

    override fun loadContent(acceptor: UrlAcceptor, urlFilter: UrlFilter) {
        overrideHandlers.add({ url: String -> acceptor.accepts(url) } to urlFilter)
    }

    override fun loadWithState(loadingState: WebLoadingState, strategy: UrlAcceptor, urlFilter: UrlFilter) {
        stateHandlers.add(Triple(loadingState, { url: String -> strategy.accepts(url) }, urlFilter))
    }

    override fun loadRequest(loadingState: WebLoadingState, request: UriMatcher, urlFilter: UrlFilter) {
        // The URL is parsed to a Uri for each check. Any code other than NO_MATCH counts as a
        // match, whichever pattern the matcher registered.
        stateHandlers.add(Triple(loadingState, { url: String -> request.match(Uri.parse(url)) != UriMatcher.NO_MATCH }, urlFilter))
    }

    override fun handleRequest(request: UriMatcher, urlFilter: UrlFilter) {
        overrideHandlers.add({ url: String -> request.match(Uri.parse(url)) != UriMatcher.NO_MATCH } to urlFilter)
    }

    override fun injectScript(script: String, urlFilter: UrlFilter) {
        // The script string is compiled as a regular expression on each check, and matches
        // requires it to cover the whole URL. Such handlers react only to PageFinished.
        stateHandlers.add(Triple(WebLoadingState.PageFinished, { url: String -> Regex(script).matches(url) }, urlFilter))
    }

    companion object {
        const val TAG = "DefaultWebView"
    }
}
