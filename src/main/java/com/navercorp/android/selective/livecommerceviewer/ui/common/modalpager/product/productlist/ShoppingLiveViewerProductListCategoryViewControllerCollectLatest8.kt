/*
 * Applies a Boolean flow to a RecyclerView through applyVisibleIfSet. It is collected as a suspend
 * (CoroutineScope) -> Unit that a coroutine builder can run.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class ShoppingLiveViewerProductListCategoryViewControllerCollectLatest8(
    private val flow: Flow<Boolean>,
    private val recyclerView: RecyclerView,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        // This returns only when the flow completes; for a never-ending flow it runs until the
        // enclosing coroutine is cancelled.
        return flow.collectLatest { visible ->
            recyclerView.applyVisibleIfSet(visible)
        }
    }
}
