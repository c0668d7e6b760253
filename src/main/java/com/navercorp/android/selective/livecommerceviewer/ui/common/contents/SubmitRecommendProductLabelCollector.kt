/*
 * Builds a suspend collector with the same shape as the recommend-live one, but it targets
 * recommendProductLabelAdapters, so the choice of collector picks the adapter set.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.submitLists

internal fun ShoppingLiveViewerContentsViewController.submitRecommendProductLabelCollector(): suspend (List<List<ShoppingLiveViewerItem<*>>>) -> Unit =
    { cartDataList ->
        recommendProductLabelAdapters.submitLists(cartDataList)
    }
