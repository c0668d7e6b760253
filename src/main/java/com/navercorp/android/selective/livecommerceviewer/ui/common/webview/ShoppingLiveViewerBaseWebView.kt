/*
 * A WebView that enables JavaScript, DOM storage, hidden-control zoom, multiple windows, wide
 * viewport and an extended user agent, then installs a chrome client built from its own context.
 * All three constructors run the same sequence: create the chrome client, apply the settings, then
 * attach the client. Scrolling is reported to an optional listener. An overscroll flag is set from
 * vertical clamping, cleared when a touch starts or is cancelled, and cleared again on destroy, so
 * callers can ask whether the current gesture hit the edge.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebSettings
import android.webkit.WebView

import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.useragentfinder.UserAgentFinder

class ShoppingLiveViewerBaseWebView : WebView {
    private val TAG = ShoppingLiveViewerBaseWebView::class.java.simpleName

    fun interface OnScrollChangedListener {
        fun onScrolled(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    var onScrollChangedListener: OnScrollChangedListener? = null

    var chromeClient: ShoppingLiveViewerAlertAndConfirmSupportChromeClient

    /**
     * True only while the latest overscroll was clamped vertically within the current gesture.
     */
    private var overScrolled = false
    fun isOverScrolled(): Boolean {
        return overScrolled
    }

    constructor(context: Context) : super(context) {
        // The cast to Activity throws ClassCastException when the view is inflated with a
        // non-Activity context; the client must exist before initChromeClient reads it.
        chromeClient = ShoppingLiveViewerAlertAndConfirmSupportChromeClient(
            this.context as Activity
        )
        initSettings()
        initChromeClient()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        chromeClient = ShoppingLiveViewerAlertAndConfirmSupportChromeClient(
            this.context as Activity
        )
        initSettings()
        initChromeClient()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        chromeClient = ShoppingLiveViewerAlertAndConfirmSupportChromeClient(
            this.context as Activity
        )
        initSettings()
        initChromeClient()
    }

    /**
     * Initialize Settings
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings() {
        val webSettings = settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true

        // Zoom Support, controls hidden
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false

        // Window Support, Active
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setSupportMultipleWindows(true)

        // User Agent
        var userAgent = webSettings.userAgentString
        // The returned string replaces the default user agent, so pages see whatever
        // UserAgentFinder adds.
        userAgent = UserAgentFinder.appendInAppUserAgent(userAgent)
        webSettings.userAgentString = userAgent

        // Layout, Active
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true

        // Media, Active
        webSettings.loadsImagesAutomatically = true
        // Compatibility mode lets some insecure subresources load inside secure pages rather than
        // blocking them all.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // Text Size
        webSettings.textZoom = 100

        Logger.debugLog(TAG, "BaseWebView > initSetting() : settings.userAgentString = ${webSettings.userAgentString}")
    }

    /**
     * Initialize Chrome Client
     */
    private fun initChromeClient() {
        webChromeClient = chromeClient
    }

    fun setOverScrolled(isOverScrolled: Boolean) {
        this.overScrolled = isOverScrolled
    }

    override fun destroy() {
        this@ShoppingLiveViewerBaseWebView.setOverScrolled(false)
        super.destroy()
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // clampedY is true when the vertical scroll hits a bound, for example dragging down at
        // scrollY 0, so the flag follows the most recent callback.
        this@ShoppingLiveViewerBaseWebView.setOverScrolled(clampedY)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Runs after super, so the view's scroll position already matches l and t.
        onScrollChangedListener?.onScrolled(l, t, oldl, oldt)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { event ->
            when (event.actionMasked) {
                // ACTION_UP does not clear the flag, so it can still be read after the finger
                // lifts until the next gesture begins.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL -> setOverScrolled(false)
            }
        }
        return super.onTouchEvent(ev)
    }
}
