package com.navercorp.android.selective.livecommerceviewer.tools.webplugin

/**
 * Matches URLs whose host contains shoppinglive.naver.com and that have a segment equal to either
 * channels or livestar, e.g. "/channels/123", and gives them the WebChannelHomeType title.
 */
internal class ShoppingLiveChannelHomeWebPlugin: IWebPlugin {
    override val tag: String get() = ShoppingLiveChannelHomeWebPlugin::class.java.simpleName
    override val pathKeywords: List<String> get() = mutableListOf("channels", "livestar")
    override val hostKeywords: List<String> get() = mutableListOf("shoppinglive.naver.com")

    override fun getTitleType(title: String?, url: String, canGoBack: Boolean): ShoppingLiveViewerWebModalTitleType = ShoppingLiveViewerWebModalTitleType.WebChannelHomeType()
}
