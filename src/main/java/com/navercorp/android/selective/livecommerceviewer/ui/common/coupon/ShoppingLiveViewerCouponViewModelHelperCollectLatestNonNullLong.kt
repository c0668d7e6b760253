/*
 * Collects reactionServerJoinedViewerId, skips null ids and hands every other id to
 * helper.setViewerId through a separate action object.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class ShoppingLiveViewerCouponViewModelHelperCollectLatestNonNullLong(
    private val reactionServerJoinedViewerId: Flow<Long?>,
    private val helper: ShoppingLiveViewerCouponViewModelHelper
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        ShoppingLiveViewerCouponViewModelHelperCollectLatestNonNullLongValue(helper)
            .let { action ->
                reactionServerJoinedViewerId.filterNotNull().collectLatest { v ->
                    action(v)
                }
            }
    }
}
