/*
 * Public entry points that delegate to ShoppingLiveViewerUserAgentFinder.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.useragentfinder

object UserAgentFinder {
    fun getAppUserAgent() = ShoppingLiveViewerUserAgentFinder.getWebAppUserAgent()
    @JvmStatic
    fun appendInAppUserAgent(userAgent: String) = "$userAgent ${ShoppingLiveViewerUserAgentFinder.getInAppUserAgent()}"
}
