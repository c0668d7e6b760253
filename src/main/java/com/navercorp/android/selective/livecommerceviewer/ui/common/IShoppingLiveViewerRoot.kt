/*
 * Common base for viewer root screens that checks a request before changing live and ties SDK-wide
 * setup and teardown to the screen's create and destroy. create starts the configs manager and
 * registers a network callback. destroy undoes both and also resets picture-in-picture mode, the
 * Nlog client live status and the Nelo helper. Implementers supply only changeLive.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.content.Context
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipManager
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.nelo.ShoppingLiveViewerNeloHelper
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ToastUtils

internal interface IShoppingLiveViewerRoot {

    companion object {
        private val TAG: String = ShoppingLiveViewerRootActivity::class.java.simpleName
    }

    /**
     * Accepts a request only when its url has at least one non-whitespace character, since
     * isNotBlank already covers isNotEmpty; a url of only spaces fails. On failure it logs the
     * url, shows the invalid-url toast and returns false.
     */
    fun isValidForChangeLive(viewerRequestInfo: ShoppingLiveViewerRequestInfo): Boolean {
        viewerRequestInfo.url.let { url ->
            if ( url.isNotEmpty() && url.isNotBlank() ) {
                return true
            }
            ShoppingLiveViewerLogger.e(TAG, "IShoppingLiveViewerRoot > isValidForChangeLive() > url:$url")
            ToastUtils.showToast(R.string.shopping_live_viewer_invalid_url)
        }
        return false
    }

    fun changeLive(viewerRequestInfo: ShoppingLiveViewerRequestInfo)

    /******************************************************************************************************************
     *
     * 라이브 SDK 공통 생명주기 업데이트
     *
     ******************************************************************************************************************/

    /**
     * 라이브 SDK create 생명주기
     */
    fun create(context: Context) {
        ShoppingLiveViewerSdkConfigsManager.onLiveViewerCreate(context)
        // This registration is undone by unregisterCallback in destroy, so create and destroy are
        // meant to be called in pairs.
        NetworkCallbackHelper.registerCallback()
    }

    /**
     * 라이브 SDK destroy 생명주기
     */
    fun destroy() {
        ShoppingLiveViewerSdkConfigsManager.onLiveViewerDestroy()
        ShoppingLiveViewerPipManager.resetPipMode()
        NetworkCallbackHelper.unregisterCallback()
        ShoppingLiveViewerNlogClient.clearLiveStatus()
        // Runs after onLiveViewerDestroy and before reset, so the id passed to Nelo is whatever
        // the configs manager returns once it has been destroyed.
        ShoppingLiveViewerNeloHelper.setUserId(ShoppingLiveViewerSdkConfigsManager.getUserResultId())
        ShoppingLiveViewerNeloHelper.reset()
    }
}
