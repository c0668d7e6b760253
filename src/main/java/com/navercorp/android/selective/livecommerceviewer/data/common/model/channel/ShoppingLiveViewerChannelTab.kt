/*
 * Lists the channel tabs, each with a display name read from string resources when the enum first
 * initializes. find maps a display name back to its tab by exact string comparison.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.channel

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

enum class ShoppingLiveViewerChannelTab(val tabName: String) {
    PRODUCT(ResourceUtils.getStringResource(R.string.y5)),
    LIVE(ResourceUtils.getStringResource(R.string.w5)),
    SHORT_CLIP(ResourceUtils.getStringResource(R.string.A5)),
    COLLABORATION(ResourceUtils.getStringResource(R.string.u5));

    companion object {
        /**
         * Returns null for unmatched names; if two resources resolved to the same text, the
         * earlier tab in this order would win.
         */
        fun find(tabName: String): ShoppingLiveViewerChannelTab? {
            return when (tabName) {
                PRODUCT.tabName -> PRODUCT
                LIVE.tabName -> LIVE
                SHORT_CLIP.tabName -> SHORT_CLIP
                COLLABORATION.tabName -> COLLABORATION
                else -> null
            }
        }
    }
}
