package com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult

/**
 * What one request for a live's extras asks for. The holder builds it from what each kind of
 * request has to check; each extras query flag the API sends follows from those checks unless it
 * is given itself.
 */
data class ShoppingLiveExtraRequestParams(
    val paramsType: ShoppingLiveExtraRequestParamsType = ShoppingLiveExtraRequestParamsType.DEFAULT,
    val statUniqueId: String = "",
    val checkUserBenefit: Boolean = false,
    val checkServerStatus: Boolean = false,
    val checkVideo: Boolean = false,
    val checkPinnedNotice: Boolean = false,
    val checkCustomProducts: Boolean = false,
    val checkCoupons: Boolean = false,
    val checkLiveInformation: Boolean = false,
    val checkNotices: Boolean = false,
    val needCheckLongPolling: Boolean = false,
    val trCode: String = "lim",
    val extraAuthority: Boolean = checkLiveInformation,
    val extraCount: Boolean = checkLiveInformation || needCheckLongPolling,
    val hasBridge: Boolean = checkCustomProducts,
    val recentNotice: Boolean = checkPinnedNotice || checkNotices,
    val rewardConfig: Boolean = checkUserBenefit,
    val shareRebatePolicy: Boolean = checkUserBenefit,
    val benefits: Boolean = checkUserBenefit || checkCoupons,
    val replyCommentCount: Boolean = checkNotices,
    val polling: Boolean = checkServerStatus,
) {
    val type: ShoppingLiveExtraRequestParamsType
        get() = paramsType

    val tr: String
        get() = trCode
}
