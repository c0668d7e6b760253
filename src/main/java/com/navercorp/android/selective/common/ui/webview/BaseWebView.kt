/*
 * A WebView set up with JavaScript, DOM storage, zoom, popup windows, an in-app user agent and
 * wide-viewport layout, with a chrome client built from the hosting activity. Each constructor
 * first creates the chrome client, then applies the settings, then installs the client, because
 * initWebViewChromeClient reads the chromeClient property. It also records whether the latest
 * overscroll hit a vertical limit and passes scroll changes to an optional listener.
 */
package com.navercorp.android.selective.common.ui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebSettings
import android.webkit.WebView
import com.navercorp.android.selective.common.tools.UserAgentFinder
import com.navercorp.android.selective.common.tools.extension.activity

class BaseWebView : WebView {

    interface OnScrollChangedListener {
        fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    constructor(context: Context) : super(context) {
        chromeClient = AlertAndConfirmSupportChromeClient(this.context.activity)
        initSetting()
        initWebViewChromeClient()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        chromeClient = AlertAndConfirmSupportChromeClient(this.context.activity)
        initSetting()
        initWebViewChromeClient()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        chromeClient = AlertAndConfirmSupportChromeClient(this.context.activity)
        initSetting()
        initWebViewChromeClient()
    }

    /**
     * Has no initializer, so every constructor must assign it before initWebViewChromeClient runs.
     */
    var chromeClient: AlertAndConfirmSupportChromeClient
    /**
     * True only while the current gesture has overscrolled past a vertical edge; reset on down,
     * cancel and destroy.
     */
    var isOverScrolled: Boolean = false
    var onScrollChangedListener: OnScrollChangedListener? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun initSetting() {
        with(settings) {
            // JS 자동실행 권한 설정
            javaScriptEnabled = true
            domStorageEnabled = true

            // Zoom 설정
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false

            // 윈도우 팝업
            javaScriptCanOpenWindowsAutomatically = true
            // With multiple windows on, window.open requests go to the chrome client's
            // onCreateWindow instead of loading in this view.
            setSupportMultipleWindows(true)

            // UserAgent 설정
            userAgentString = UserAgentFinder.inAppUserAgent

            // 캐쉬 사용
            cacheMode = -1

            // 이미지 Auto Load
            loadsImagesAutomatically = true

            // 컨텐츠 혼합 허용
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            // APP에 맞는 웹 화면 표시 설정
            useWideViewPort = true
            // Combined with the wide viewport, a page first shows zoomed out to fit its content
            // width.
            loadWithOverviewMode = true

            // 글자 크기 백분률 지정
            textZoom = 100
        }
    }

    private fun initWebViewChromeClient() {
        webChromeClient = chromeClient
    }

    override fun destroy() {
        // Cleared before release, so a reused reference does not report a stale overscroll.
        isOverScrolled = false
        super.destroy()
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // Holds the clamp result of the last overscroll only, so a later unclamped scroll sets it
        // back to false.
        isOverScrolled = clampedY
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        // Called after the superclass updates, with the new offsets first and the old ones after.
        onScrollChangedListener?.onScroll(l, t, oldl, oldt)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.actionMasked) {
            // A new or cancelled gesture clears the flag before the superclass handles the event.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL -> {
                isOverScrolled = false
            }
        }

        return super.onTouchEvent(event)
    }
}
