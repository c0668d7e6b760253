package com.navercorp.android.selective.livecommerceviewer.tools.webplugin

/**
 * Matches URLs whose host contains shopping.naver.com and that have a path segment exactly equal
 * to market, and gives them the WebShoppingType title whatever the page title.
 */
internal class ShoppingLiveShoppingWebPlugin: IWebPlugin {
    override val tag: String get() = ShoppingLiveShoppingWebPlugin::class.java.simpleName
    override val pathKeywords: List<String> get() = mutableListOf( "market")
    override val hostKeywords: List<String> get() = mutableListOf("shopping.naver.com")
    override fun getTitleType(title: String?, url: String, canGoBack: Boolean): ShoppingLiveViewerWebModalTitleType = ShoppingLiveViewerWebModalTitleType.WebShoppingType()
}
