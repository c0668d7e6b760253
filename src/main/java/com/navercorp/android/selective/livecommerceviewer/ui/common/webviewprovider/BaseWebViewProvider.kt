/*
 * Common base for web view providers, giving a default of not intercepting back presses and a URL
 * check that implementers run before opening a page.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ToastUtils

interface BaseWebViewProvider {
    fun shouldInterceptBack(): Boolean {
        // Default implementation: do not intercept back press
        return false
    }

    /**
     * Returns true only for an empty URL, after showing a toast and logging an error; callers must
     * stop when it returns true.
     */
    fun showToastIfInvalidUrl(url: String): Boolean {
        if (url.isEmpty()) {
            ToastUtils.showToast(R.string.invalid_url_message)
            ShoppingLiveViewerLogger.e("WebViewValidationChecker",
                "WebViewValidationChecker > showToastIfInvalidUrl() > url.isEmpty()=${url.isEmpty()}")
            return true
        }

        return false
    }
}
