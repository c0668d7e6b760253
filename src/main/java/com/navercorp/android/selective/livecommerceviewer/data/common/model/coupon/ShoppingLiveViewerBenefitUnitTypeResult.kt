package com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

/**
 * 쿠폰 혜택 단위 응답 타입
 */
enum class ShoppingLiveViewerBenefitUnitTypeResult(val str: String) {
    /** 퍼센트 */
    PERCENT(ResourceUtils.getStringResource(R.string.L7)),
    /** 원 */
    WON(ResourceUtils.getStringResource(R.string.tc))
}
