package com.navercorp.android.selective.livecommerceviewer.tools.webplugin

import com.navercorp.android.selective.livecommerceviewer.R

/**
 * Matches URLs whose host contains pay.naver.com and that have a path segment exactly equal to
 * orderSheet, compared case-sensitively, and titles them WebPurchaseType carrying the URL; the
 * constructor's action callback is optional.
 */
internal class ShoppingLivePurchaseWebPlugin(
    val action: ((type: ShoppingLiveViewerWebModalTitleType) -> Unit)? = null
): IWebPlugin {
    override val tag: String get() = ShoppingLivePurchaseWebPlugin::class.java.simpleName
    override val pathKeywords: List<String> get() = mutableListOf("orderSheet")
    override val hostKeywords: List<String> get() = mutableListOf("pay.naver.com")
    override fun getTitleType(title: String?, url: String, canGoBack: Boolean): ShoppingLiveViewerWebModalTitleType = ShoppingLiveViewerWebModalTitleType.WebPurchaseType(url = url)
}
