/*
 * A LinearLayout that hosts one web view delegate and forwards the WebViewBridge calls to it. Each
 * constructor gets the delegate from WebViewFactory, falls back to a DefaultWebView if that
 * throws, and adds the delegate's view so it fills the layout. One group of calls acts only when
 * the delegate is a DefaultWebView: settings, timers, data loading, forward navigation, download
 * listener, scrollbar overlays, cache, and chrome and view clients. With any other delegate these
 * do nothing or return null or false. All remaining calls go to whichever delegate is present.
 */
package com.navercorp.nid.webkit

import android.content.Context
import android.content.UriMatcher
import android.util.AttributeSet
import android.view.View
import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.LinearLayout
import app.web.UrlAcceptor
import app.web.UrlFilter
import app.web.WebLoadingListener
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.log.SafetyStackTracer
import webview.DefaultWebView
import webview.NativeWebView
import webview.WebViewBridge

public class NidWebView : LinearLayout, WebViewBridge, NativeWebView {

    /**
     * Set once in the constructor and never replaced, so every type check below gives the same
     * answer for the life of this view.
     */
    private val webView: WebViewBridge

    public constructor(context: Context?) : super(context) {
        // getContext() returns the context already passed to super. Any Exception from the factory
        // is logged and replaced by a DefaultWebView, so a factory error does not fail
        // construction.
        this.webView = try {
            WebViewFactory.create(getContext())
        } catch (e: Exception) {
            SafetyStackTracer.print(TAG, e)
            DefaultWebView(getContext())
        }
        NidLog.d(TAG, "called init {}")
        // Resolves to the addView override below, which forces MATCH_PARENT layout params on the
        // delegate's view.
        addView(webView.getView())
    }

    /**
     * Same delegate setup as the one-argument constructor; this is the form used when the view is
     * inflated from XML with attributes.
     */
    public constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.webView = try {
            WebViewFactory.create(getContext())
        } catch (e: Exception) {
            SafetyStackTracer.print(TAG, e)
            DefaultWebView(getContext())
        }
        NidLog.d(TAG, "called init {}")
        addView(webView.getView())
    }

    /**
     * Same delegate setup; the style arguments go only to LinearLayout and do not reach the
     * delegate.
     */
    public constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.webView = try {
            WebViewFactory.create(getContext())
        } catch (e: Exception) {
            SafetyStackTracer.print(TAG, e)
            DefaultWebView(getContext())
        }
        NidLog.d(TAG, "called init {}")
        addView(webView.getView())
    }

    public constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        this.webView = try {
            WebViewFactory.create(getContext())
        } catch (e: Exception) {
            SafetyStackTracer.print(TAG, e)
            DefaultWebView(getContext())
        }
        NidLog.d(TAG, "called init {}")
        addView(webView.getView())
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun loadUrl(url: String, header: Map<String, String>) {
        webView.loadUrl(url, header)
    }

    override fun loadWithState(state: WebLoadingState, predicate: UrlAcceptor, listener: UrlFilter) {
        webView.loadWithState(state, predicate, listener)
    }

    /**
     * Overwrites any layout params the child already had so that it fills this layout. This
     * applies to every child added through this one-argument overload, not only the delegate.
     */
    override fun addView(child: View) {
        NidLog.d(TAG, "called addView()")
        child.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        super.addView(child)
    }

    /**
     * True when the delegate is a DefaultWebView. That happens when no creator was injected, when
     * creation threw, or when an injected creator returned one.
     */
    public fun isDefaultWebView(): Boolean {
        return webView is DefaultWebView
    }

    public fun isCustomWebView(): Boolean {
        return !isDefaultWebView()
    }

    public companion object {
        public const val TAG: String = "NidWebView"
    }

    override fun canGoBack(): Boolean {
        return webView.canGoBack()
    }

    override fun clearHistory() {
        webView.clearHistory()
    }

    /**
     * Only the delegate is destroyed; its view stays attached as a child of this layout.
     */
    override fun destroy() {
        webView.destroy()
    }

    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        webView.evaluateJavascript(script, callback)
    }

    override fun getCookie(url: String): String {
        return webView.getCookie(url)
    }

    /**
     * Returns null for any non-default delegate, so callers must handle a missing WebSettings.
     * setWebSettings, which is forwarded to every delegate, is the route that reaches both kinds.
     */
    override fun getSettings(): WebSettings? {
        return if (webView is DefaultWebView) {
            webView.settings
        } else null
    }

    override fun getUrl(): String? {
        return webView.getUrl()
    }

    override fun getView(): View {
        return webView.getView()
    }

    override fun goBack() {
        webView.goBack()
    }

    override fun addJavascriptInterface(jsInterface: Any) {
        webView.addJavascriptInterface(jsInterface)
    }

    /**
     * Does nothing for other delegates.
     */
    override fun resumeTimers() {
        if (webView is DefaultWebView) {
            webView.resumeTimers()
        }
    }

    override fun isLoading(): Boolean {
        return webView.isLoading()
    }

    /**
     * Other delegates silently drop the call, so the data is never shown there.
     */
    override fun loadData(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        if (webView is DefaultWebView) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        }
    }

    override fun goForward() {
        if (webView is DefaultWebView) {
            webView.goForward()
        }
    }

    /**
     * Reports false for other delegates, which matches goForward doing nothing for them.
     */
    override fun canGoForward(): Boolean {
        return if (webView is DefaultWebView) {
            webView.canGoForward()
        } else false
    }

    override fun injectScript(pattern: String, listener: UrlFilter) {
        webView.injectScript(pattern, listener)
    }

    /**
     * The cookies are spread back out so the delegate receives the same individual arguments.
     */
    override fun callJavascript(url: String, vararg cookies: String) {
        webView.callJavascript(url, *cookies)
    }

    override fun loadContent(predicate: UrlAcceptor, listener: UrlFilter) {
        webView.loadContent(predicate, listener)
    }

    override fun loadRequest(state: WebLoadingState, filter: UriMatcher, listener: UrlFilter) {
        webView.loadRequest(state, filter, listener)
    }

    override fun handleRequest(filter: UriMatcher, listener: UrlFilter) {
        webView.handleRequest(filter, listener)
    }

    override fun onPause() {
        webView.onPause()
    }

    override fun onResume() {
        webView.onResume()
    }

    override fun postUrl(url: String, postData: ByteArray) {
        webView.postUrl(url, postData)
    }

    override fun reload() {
        webView.reload()
    }

    override fun setCookie(url: String, cookies: String) {
        webView.setCookie(url, cookies)
    }

    /**
     * Ignored for other delegates, so downloads get no listener there.
     */
    override fun setDownloadListener(listener: DownloadListener?) {
        if (webView is DefaultWebView) {
            webView.setDownloadListener(listener)
        }
    }

    /**
     * Scrollbar overlay settings apply only to a DefaultWebView.
     */
    override fun setHorizontalScrollbarOverlay(overlay: Boolean) {
        if (webView is DefaultWebView) {
            webView.setHorizontalScrollbarOverlay(overlay)
        }
    }

    /**
     * Other delegates keep their cache.
     */
    override fun clearCache(includeDiskFiles: Boolean) {
        if (webView is DefaultWebView) {
            webView.clearCache(includeDiskFiles)
        }
    }

    override fun setLoadingStateListener(listener: WebLoadingListener) {
        webView.setLoadingStateListener(listener)
    }

    override fun setVerticalScrollbarOverlay(overlay: Boolean) {
        if (webView is DefaultWebView) {
            webView.setVerticalScrollbarOverlay(overlay)
        }
    }

    /**
     * Ignored for other delegates; their page events reach callers only through forwarded hooks
     * such as setLoadingStateListener.
     */
    override fun setWebChromeClient(client: WebChromeClient) {
        if (webView is DefaultWebView) {
            webView.setWebChromeClient(client)
        }
    }

    override fun setWebSettings(webSettings: Map<String, *>) {
        webView.setWebSettings(webSettings)
    }

    /**
     * Ignored for other delegates, like setWebChromeClient.
     */
    override fun setWebViewClient(client: WebViewClient) {
        if (webView is DefaultWebView) {
            webView.setWebViewClient(client)
        }
    }

    override fun stopLoading() {
        webView.stopLoading()
    }
}
