/*
 * Drives a constraint-layout Group from a Boolean flow by passing each value to applyVisibleIfSet.
 * Because the class is a suspend (CoroutineScope) -> Unit, an instance can be handed straight to
 * launch.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import androidx.constraintlayout.widget.Group
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class ShoppingLiveViewerProductListCategoryViewControllerCollectLatest5(
    private val flow: Flow<Boolean>,
    private val group: Group,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        // collectLatest cancels an unfinished handler call as soon as a newer value arrives.
        return flow.collectLatest { visible ->
            group.applyVisibleIfSet(visible)
        }
    }
}
