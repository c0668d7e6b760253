/*
 * Lists the coupon kinds, each holding a display label. The label is looked up once through
 * ResourceUtils when the enum class first loads, not on each access.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

enum class ShoppingLiveViewerCouponKindTypeResult(
    val typeString: String
) {
    PRODUCT_NO_DUP(ResourceUtils.getStringResource(R.string.U6)),
    PRODUCT(ResourceUtils.getStringResource(R.string.T6)),
    ORDER(ResourceUtils.getStringResource(R.string.S6)),
    DELIVERY(ResourceUtils.getStringResource(R.string.R6));
}
