/*
 * Handles the viewer's own shoppingliveviewer scheme. URLs with other schemes are declined with
 * false. A startshoppinglive host rebuilds a web URL and starts the viewer activity with it, while
 * an unsupported host shows the unsupported dialog. The Boolean tells CommonSchemeHelper whether
 * to keep trying other handlers.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.scheme

import android.content.Context
import android.net.Uri
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRootActivity

@Suppress("MemberVisibilityCanBePrivate")
internal object ShoppingLiveViewerSchemeManager {

    private const val scheme = "shoppingliveviewer"

    private val TAG = ShoppingLiveViewerSchemeManager::class.java.simpleName


    private fun makeLiveEndUrl(schemeUrl: String): String? {
        return try {
            val uri = Uri.parse(schemeUrl)

            val schemeUri = "${ShoppingLiveViewerUrl.instance.getShoppingLiveWebUrl()}${uri.path}${uri.query?.let { "?$it" } ?: ""}"

            schemeUri
        } catch (e: Throwable) {
            ShoppingLiveViewerLogger.reportError(TAG, "ShoppingLiveViewerSchemeManager > makeLiveEndUrlFromUri(): schemeUrl=$schemeUrl, ==> ", e)
            null
        }
    }

    private fun startViewer(context: Context, schemeUrl: String) {
        // A null URL means building it failed and was reported, so no viewer starts, yet
        // executeScheme still returns true.
        val url = makeLiveEndUrl(schemeUrl) ?: return

        ShoppingLiveViewerLogger.reportDebug(TAG, "startViewer() : url = $url")

        ShoppingLiveViewerRootActivity.startWithInfo(context, ShoppingLiveViewerRequestInfo(url))
    }


    fun executeScheme(context: Context, url: String): Boolean {
        Logger.debug(TAG, "ShoppingLiveViewerSchemeManager > executeScheme() > url=$url")
        if (!CommonSchemeHelper.isValidScheme(url, scheme)) {
            return false
        }

        // Any other host, or none at all, maps to NONE and returns false.
        return when(ShoppingLiveViewerSchemeType.fromUrl(url)) {
            ShoppingLiveViewerSchemeType.NONE -> return false
            ShoppingLiveViewerSchemeType.START_SHOPPING_LIVE -> startViewer(context, url).let { true }
            ShoppingLiveViewerSchemeType.UNSUPPORTED -> CommonSchemeHelper.showUnsupportedDialog(context).let { true }
        }
    }
}
