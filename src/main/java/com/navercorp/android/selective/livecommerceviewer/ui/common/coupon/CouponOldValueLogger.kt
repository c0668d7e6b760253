/*
 * Takes pairs of previous and current coupon state, logs both under the helper's channel name and
 * id, and forwards only some current states. transformWithOld feeds it, and the pairs must already
 * be formed upstream. Each state is a Triple of the coupon list result and two nullable flags.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import kotlinx.coroutines.flow.FlowCollector

internal class CouponOldValueLogger(
    private val collector: FlowCollector<Triple<ShoppingLiveViewerCouponListResult?, Boolean?, Boolean?>?>,
    private val helper: ShoppingLiveViewerCouponViewModelHelper,
) : FlowCollector<Pair<Triple<ShoppingLiveViewerCouponListResult?, Boolean?, Boolean?>?, Triple<ShoppingLiveViewerCouponListResult?, Boolean?, Boolean?>?>> {
    override suspend fun emit(
        value: Pair<Triple<ShoppingLiveViewerCouponListResult?, Boolean?, Boolean?>?, Triple<ShoppingLiveViewerCouponListResult?, Boolean?, Boolean?>?>,
    ) {
        // The pair is read as (previous, current), in that order.
        val (old, output) = value

        val name = helper.channelName
        val id = helper.channelId

        // Logs the enabled coupon count instead of the list itself, plus both flags; any missing
        // part prints as null.
        Logger.debugLog(
            name,
            "$id : old, value\n${
                old?.first?.enabledCoupons?.size
            }, ${
                old?.second
            }, ${
                old?.third
            }," +
                "\n${
                    output?.first?.enabledCoupons?.size
                }, ${
                    output?.second
                }, ${
                    output?.third
                }",
        )

        // Passes a value on only when it follows a null one.
        when {
            // For example, the pairs (null, A), (A, B), (B, null), (null, C) emit A and C only; B
            // is logged but not forwarded.
            old == null && output != null -> collector.emit(output)
            else -> Unit
        }
    }
}
