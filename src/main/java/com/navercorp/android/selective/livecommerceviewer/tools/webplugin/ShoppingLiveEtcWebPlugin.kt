package com.navercorp.android.selective.livecommerceviewer.tools.webplugin

import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger

/**
 * Accepts every URL, including null: it overrides matches to return true without parsing, so its
 * empty keyword lists are never consulted. Its title is WebEtcType built from the page title, or
 * an empty string when null, plus the URL.
 */
internal class ShoppingLiveEtcWebPlugin: IWebPlugin {
    override val tag: String get() = ShoppingLiveEtcWebPlugin::class.java.simpleName
    override val pathKeywords: List<String> get() = mutableListOf()
    override val hostKeywords: List<String> get() = mutableListOf()

    override fun getTitleType(title: String?, url: String, canGoBack: Boolean): ShoppingLiveViewerWebModalTitleType = ShoppingLiveViewerWebModalTitleType.WebEtcType(title ?: "", url)

    override fun matches(url: String?): Boolean {
        Logger.debugLog(tag, "$tag > allMatch")
        return true
    }
}
