/*
 * Lists customer-management benefit types. The first seven constants carry a localized label,
 * which is resolved when the enum class is initialized. The rest use an empty label.
 * ShoppingLiveViewerCouponResult reads typeString to build its benefit text and calls isLive and
 * isLounge to set its flags.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

enum class ShoppingLiveViewerCustomerManageBenefitTypeResult(val typeString: String = "") {
    ALL(ResourceUtils.getStringResource(R.string.D6)),
    NEW(ResourceUtils.getStringResource(R.string.G6)),
    REPURCHASE(ResourceUtils.getStringResource(R.string.H6)),
    TALK_FRIEND(ResourceUtils.getStringResource(R.string.J6)),
    STORE_KEEP(ResourceUtils.getStringResource(R.string.I6)),
    LOUNGE_MEMBER(ResourceUtils.getStringResource(R.string.F6)),
    LIVE(ResourceUtils.getStringResource(R.string.E6)),

    /**
     * Constants from here on take the default empty label, so benefitTypeText shows no type part
     * for them.
     */
    TARGETING,

    /** 고객 대상 혜택	 */
    CUSTOMER,

    /** 회원 등급 혜택	 */
    GRADE,

    /** 무료체험권 혜택	 */
    FREE_TRIAL,

    /** 베스트 리뷰 혜택 */
    BEST_REVIEW;

    fun isLive(): Boolean {
        return this == LIVE
    }

    fun isLounge(): Boolean {
        return this == LOUNGE_MEMBER
    }
}
