/*
 * Combines a state-driven chat visibility flag with the SDK UI config's chat switch into one
 * visibility result.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager

private object RvChatVisibleMapper : (Boolean) -> Boolean {
    fun isChatVisible(visibleByState: Boolean): Boolean {
        // A false flag short-circuits, so the config is not read.
        return visibleByState && ShoppingLiveViewerSdkUiConfigsManager.isChatEnable()
    }

    override fun invoke(visibleByState: Boolean): Boolean {
        return isChatVisible(visibleByState)
    }
}
