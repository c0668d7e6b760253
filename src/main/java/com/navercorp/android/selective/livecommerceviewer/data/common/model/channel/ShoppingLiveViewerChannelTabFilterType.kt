/*
 * Two filter values, live and short clip, for channel tab content.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.channel

@Suppress("Unused")
enum class ShoppingLiveViewerChannelTabFilterType {
    LIVE, SHORT_CLIP
}
