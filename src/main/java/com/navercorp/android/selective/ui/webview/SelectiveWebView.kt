/*
 * Extends CommonWebView to attach JavascriptBridge to a BaseWebView and to decide which URLs the
 * view handles itself. handleWebViewScheme returns true when it consumed a URL. In-app scheme URLs
 * are consumed, and a close-type one may store a live token from its query before finishing
 * through the listener. Shopping live content URLs start ShoppingLive, and every other URL returns
 * false.
 */
package com.navercorp.android.selective.ui.webview

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.navercorp.android.selective.common.tools.CommonSchemeHelper
import com.navercorp.android.selective.common.tools.CommonSchemeType
import com.navercorp.android.selective.common.ui.webview.BaseWebView
import com.navercorp.android.selective.common.ui.webview.CommonWebView
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.tools.configuration.ConfigManager

/**
 * WebView를 연결하는 커스터마이징 클래스
 */
class SelectiveWebView : CommonWebView {

    companion object {
        private const val LIVE_COMMERCE_TOKEN_KEY = "liveCommerceToken"
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun addJavaScriptInterface(webView: BaseWebView) {
        // A new bridge is created on each call, bound to this view's context.
        webView.addJavascriptInterface(JavascriptBridge(context), JavascriptBridge.INTERFACE_NAME)
    }

    override fun handleWebViewScheme(url: String): Boolean {
        when {
            CommonSchemeHelper.checkInAppScheme(context, url) -> {
                // Only a close-type scheme triggers any action here; other in-app scheme URLs
                // still fall through to return true with nothing done.
                if (CommonSchemeType.find(Uri.parse(url)).isClose) {
                    val liveCommerceToken =
                        Uri.parse(url).getQueryParameter(LIVE_COMMERCE_TOKEN_KEY).orEmpty()
                    // A missing or blank query value leaves the stored token untouched; for
                    // example, a URL ending in liveCommerceToken= still finishes the screen but
                    // sets no token.
                    if (liveCommerceToken.isNotBlank()) {
                        ConfigManager.setLiveToken(liveCommerceToken)
                    }
                    listener?.finish()
                }
                return true
            }

            ShoppingLive.isShoppingLiveContent(url) -> {
                // With no context the URL is reported as not handled instead of starting
                // ShoppingLive.
                val currentContext = context ?: return false
                ShoppingLive.start(currentContext, url)
                return true
            }

            else -> return false
        }
    }
}
