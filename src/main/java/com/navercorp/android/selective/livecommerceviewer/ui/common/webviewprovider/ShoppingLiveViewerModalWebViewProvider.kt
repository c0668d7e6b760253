/*
 * Shows the modal web view as a fragment in the host's child fragment manager and keeps a
 * reference so it can be queried or dismissed later. showModalWebView checks the URL, opens the
 * fragment, stores it and then sets two cookies for that URL. The other two methods act only on
 * the stored fragment.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerCookieManager
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.openModalFragment

class ShoppingLiveViewerModalWebViewProvider(
    private val modalCallback: IShoppingLiveViewerModalCallback
): ModalWebViewProvider {
    companion object {
        private val TAG = ShoppingLiveViewerModalWebViewProvider::class.java.simpleName
    }

    /**
     * Read once at construction, so later changes to the callback's manager are not seen; when it
     * is null, showing does nothing.
     */
    private val childFragmentManager: FragmentManager? = modalCallback.viewerChildFragmentManager
    /**
     * Holds the most recently opened fragment; hiding does not clear it, so the dismissed instance
     * stays referenced.
     */
    private var modalFragment: ShoppingLiveViewerModalFragment? = null

    override fun showModalWebView(
        requestInfo: ShoppingLiveViewerModalWebViewRequestInfo,
        context: Context?
    ) {
        if (showToastIfInvalidUrl(requestInfo.url)) {
            return
        }

        childFragmentManager ?: return

        Logger.debugLog(TAG, "$TAG> show > hashCode:${hashCode()}")
        modalFragment = childFragmentManager.openModalFragment(requestInfo, modalCallback)
        // Cookies are set only after a fragment was opened, because an empty URL or a null manager
        // returns earlier.
        ShoppingLiveViewerCookieManager().apply {
            setSlCtxWebCookie(requestInfo.url)
            setExternalTokenCookie(requestInfo.url)
        }
    }

    override fun isModalWebViewVisible(): Boolean {
        return modalFragment?.isVisible == true
    }

    override fun hideModalWebView() {
        try {
            // Any Throwable from dismissing is caught and logged, not rethrown.
            modalFragment?.dismissAllowingStateLoss()
            Logger.debugLog(TAG, "$TAG> hide > hashCode:${hashCode()}")
        } catch (e: Throwable) {
            ShoppingLiveViewerLogger.e(TAG, "closeModalWebView ==> ", e)
        }
    }
}
