package com.navercorp.android.selective.livecommerceviewer.tools.webplugin

/**
 * Matches URLs whose host contains nid.naver.com and that have a path segment exactly equal to
 * nidlogin.login, and titles them WebEtcType from the page title (empty when null) and URL.
 */
internal class ShoppingLiveLoginWebPlugin: IWebPlugin {
    override val tag: String get() = ShoppingLiveLoginWebPlugin::class.java.simpleName
    override val pathKeywords: List<String> get() = mutableListOf( "nidlogin.login")
    override val hostKeywords: List<String> get() = mutableListOf("nid.naver.com")
    override fun getTitleType(title: String?, url: String, canGoBack: Boolean): ShoppingLiveViewerWebModalTitleType = ShoppingLiveViewerWebModalTitleType.WebEtcType(title ?: "", url)
}
