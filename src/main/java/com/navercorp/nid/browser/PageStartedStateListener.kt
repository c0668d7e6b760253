/*
 * Copies the URL into the base activity's currentUrl each time loading reaches PageStarted; every
 * other state and the progress value are ignored.
 */
package com.navercorp.nid.browser

import app.web.WebLoadingListener
import com.navercorp.nid.webkit.WebLoadingState

class PageStartedStateListener(private val baseActivity: WebViewBaseActivity) : WebLoadingListener {
    override fun onLoadingStateChanged(url: String, state: WebLoadingState, progress: Int) {
        when (state) {
            WebLoadingState.PageStarted -> baseActivity.currentUrl = url
            else -> Unit
        }
    }
}
