/*
 * Sort choices for channel tabs, each with a display label. Each label is read through
 * ResourceUtils once, when the enum class is first initialized, and typeName keeps that text from
 * then on.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.channel

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

enum class ShoppingLiveViewerChannelTabSortType(val typeName: String) {
    LATEST(
        ResourceUtils.getStringResource(
            R.string.channel_tab_sort_latest
        )
    ),
    VIEW(
        ResourceUtils.getStringResource(
            R.string.channel_tab_sort_view
        )
    ),
    RECOMMEND(
        ResourceUtils.getStringResource(
            R.string.channel_tab_sort_recommend
        )
    ),
}
