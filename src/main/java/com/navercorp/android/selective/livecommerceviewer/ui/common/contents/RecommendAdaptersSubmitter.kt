/*
 * Forwards a nested list of viewer items to the controller's recommend-live adapters.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.submitLists

internal class RecommendAdaptersSubmitter(
    private val controller: ShoppingLiveViewerContentsViewController
) {

    /**
     * As an operator invoke, an instance is called like a function, and it suspends for as long as
     * submitLists does.
     */
    suspend operator fun invoke(value: List<List<ShoppingLiveViewerItem<*>>>) {
        controller.recommendLiveAdapters.submitLists(value)
    }
}
