/*
 * Runs the callback except when the auth account type check holds and the viewer is external.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager

private class StartChatGuard(
    private val callback : () -> Unit
) {
    fun invoke() {
        if (ShoppingLiveViewerSdkConfigsManager.isNaverAuthAccountType()) {
            if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer().not()) {
                callback()
            }
        } else {
            // Other account types always run the callback, with no external-viewer check.
            callback()
        }
    }
}
