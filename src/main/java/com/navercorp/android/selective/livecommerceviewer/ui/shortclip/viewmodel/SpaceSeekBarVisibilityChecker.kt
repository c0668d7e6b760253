/*
 * Decides whether the space seek bar shows, based on the short clip status. An opened clip always
 * shows it, and a ready clip shows it only when the SDK UI config enables the right content layer.
 * A null status or any other state hides it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

internal class SpaceSeekBarVisibilityChecker {

    suspend operator fun invoke(
        initConfigurationResult: ShoppingLiveInitConfigurationResult?,
        status: ShoppingLiveViewerShortClipStatus?,
    ): Boolean {
        // Opened is checked first, so a status that reports both opened and ready shows the bar
        // regardless of the config.
        return if (status?.isOpened().isTrue) {
            true
        } else if (status?.isReady().isTrue) {
            ShoppingLiveViewerSdkUiConfigsManager.isContentLayerRightEnable()
        } else {
            false
        }
    }
}
