/*
 * Combines the caller's comment-visibility flag with the SDK UI config's comment switch, and
 * comments show only when both are true.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult

internal class CommentVisibleFlow {
    suspend operator fun invoke(
        commentVisible: Boolean,
        result: ShoppingLiveInitConfigurationResult?,
    ): Boolean {
        // Short-circuits, so the config manager is not queried when commentVisible is false.
        return commentVisible && ShoppingLiveViewerSdkUiConfigsManager.isCommentEnable()
    }
}
