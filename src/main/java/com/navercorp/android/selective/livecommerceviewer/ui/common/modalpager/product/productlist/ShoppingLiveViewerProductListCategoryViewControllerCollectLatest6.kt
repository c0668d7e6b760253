/*
 * Passes each Boolean from the flow to applyVisibleIfSet on a plain View. Being a suspend
 * (CoroutineScope) -> Unit, the instance can serve as the block of a coroutine builder.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import android.view.View
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class ShoppingLiveViewerProductListCategoryViewControllerCollectLatest6(
    private val flow: Flow<Boolean>,
    private val view: View,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        // This suspends until the flow completes or the calling coroutine is cancelled.
        return flow.collectLatest { visible ->
            view.applyVisibleIfSet(visible)
        }
    }
}
