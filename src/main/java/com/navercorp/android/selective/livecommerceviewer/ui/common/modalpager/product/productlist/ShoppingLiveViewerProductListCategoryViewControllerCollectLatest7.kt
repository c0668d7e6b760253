/*
 * Feeds each list of category items from the flow into the controller's showItems. It runs as a
 * suspend (CoroutineScope) -> Unit block, for example inside launch.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerProductListCategoryItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class ShoppingLiveViewerProductListCategoryViewControllerCollectLatest7(
    private val flow: Flow<List<ShoppingLiveViewerProductListCategoryItem>>,
    private val controller: ShoppingLiveViewerProductListCategoryViewController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        // If showItems suspends and a new list arrives meanwhile, collectLatest cancels that call
        // and handles the newer list instead.
        return flow.collectLatest { items ->
            controller.showItems(items)
        }
    }
}
