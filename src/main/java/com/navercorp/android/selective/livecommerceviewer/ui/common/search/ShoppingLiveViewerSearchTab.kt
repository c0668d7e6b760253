/*
 * Lists the search tabs with their display labels. Each label is read from string resources once,
 * when the enum class is first initialized.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

enum class ShoppingLiveViewerSearchTab(
    val tabName: String
) {
    LIVE(
        tabName = ResourceUtils.getStringResource(R.string.Ja),
    ),
    SHORT_CLIP(
        tabName = ResourceUtils.getStringResource(R.string.Ka),
    ),
}
