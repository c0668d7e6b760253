/*
 * Builds a suspend collector that hands each nested item list to recommendLiveAdapters through
 * submitLists. collectLatestNonNull2 passes it to collectLatest after dropping nulls.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.submitLists

internal fun ShoppingLiveViewerContentsViewController.submitRecommendLiveCollector(): suspend (List<List<ShoppingLiveViewerItem<*>>>) -> Unit =
    { cartDataList ->
        recommendLiveAdapters.submitLists(cartDataList)
    }
