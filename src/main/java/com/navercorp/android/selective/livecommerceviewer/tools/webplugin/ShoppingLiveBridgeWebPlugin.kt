package com.navercorp.android.selective.livecommerceviewer.tools.webplugin

/**
 * Matches URLs whose host contains shoppinglive.naver.com and that have a path segment exactly
 * equal to livebridge, and gives them the WebBridgeType title; both keyword lists are built again
 * on each read.
 */
internal class ShoppingLiveBridgeWebPlugin: IWebPlugin {
    override val tag: String get() = ShoppingLiveBridgeWebPlugin::class.java.simpleName
    override val pathKeywords: List<String> get() = mutableListOf("livebridge")
    override val hostKeywords: List<String> get() = mutableListOf("shoppinglive.naver.com")

    override fun getTitleType(title: String?, url: String, canGoBack: Boolean): ShoppingLiveViewerWebModalTitleType = ShoppingLiveViewerWebModalTitleType.WebBridgeType()
}
