/*
 * Suspends the calling coroutine until helper.awaitLogin returns; the scope receiver is not used.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.showSnackBarAwaitLogin(
    helper: ShoppingLiveViewerCouponViewModelHelper,
) {
    helper.awaitLogin()
}
