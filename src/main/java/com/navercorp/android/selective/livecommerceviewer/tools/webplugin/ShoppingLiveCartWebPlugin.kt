package com.navercorp.android.selective.livecommerceviewer.tools.webplugin

/**
 * Matches URLs whose host contains shopping.naver.com and that have a path segment exactly equal
 * to cart, and gives them the WebCartType title regardless of page title or history.
 */
internal class ShoppingLiveCartWebPlugin: IWebPlugin {
    override val tag: String get() = ShoppingLiveCartWebPlugin::class.java.simpleName
    override val pathKeywords: List<String> get() = mutableListOf("cart")
    override val hostKeywords: List<String> get() = mutableListOf("shopping.naver.com")

    override fun getTitleType(title: String?, url: String, canGoBack: Boolean): ShoppingLiveViewerWebModalTitleType = ShoppingLiveViewerWebModalTitleType.WebCartType()
}
