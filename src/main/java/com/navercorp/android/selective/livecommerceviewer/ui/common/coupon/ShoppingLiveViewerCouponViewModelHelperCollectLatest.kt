/*
 * Collects the Boolean flow storeId and hands each value to helper.publishNetworkState through a
 * separate action object created once per invoke call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class ShoppingLiveViewerCouponViewModelHelperCollectLatest(
    private val storeId: Flow<Boolean>,
    private val helper: ShoppingLiveViewerCouponViewModelHelper
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        ShoppingLiveViewerCouponViewModelHelperCollectLatestBoolean(helper).let { action ->
            storeId.collectLatest { v ->
                action(v)
            }
        }
    }
}
