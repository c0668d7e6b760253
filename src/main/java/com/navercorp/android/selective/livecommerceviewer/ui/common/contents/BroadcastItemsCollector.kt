/*
 * Hands nested broadcast item lists, one inner list per entry of the outer list, to the
 * controller's recommendLiveLabelAdapters through submitLists.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.submitLists

internal fun submitBroadcastItems(
    controller: ShoppingLiveViewerContentsViewController,
    items: List<List<ShoppingLiveViewerItem<*>>>,
) {
    controller.recommendLiveLabelAdapters.submitLists(items)
}
