/*
 * A suspend function object, so it can stand wherever a suspend lambda over nested item lists is
 * expected. It keeps no state, and every call passes its input straight through.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.submitLists

/**
 * Hands each product items list of ProductsCollector to the recommend product adapters.
 */
internal class ProductsItemCollector(
    private val controller: ShoppingLiveViewerContentsViewController
) : suspend (List<List<ShoppingLiveViewerItem<*>>>) -> Unit {
    override suspend fun invoke(items: List<List<ShoppingLiveViewerItem<*>>>) {
        // The whole nested list goes to submitLists in a single call.
        controller.recommendProductAdapters.submitLists(items)
    }
}
