/*
 * Collects the nullable Boolean flow storeId and hands each non-null value to
 * helper.publishCouponsRequest through a separate action object.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class ShoppingLiveViewerCouponViewModelHelperCollectLatestNonNull(
    private val storeId: Flow<Boolean?>,
    private val helper: ShoppingLiveViewerCouponViewModelHelper
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        ShoppingLiveViewerCouponViewModelHelperCollectLatestNonNullBoolean(helper).let { action ->
            storeId.filterNotNull().collectLatest { v ->
                action(v)
            }
        }
    }
}
