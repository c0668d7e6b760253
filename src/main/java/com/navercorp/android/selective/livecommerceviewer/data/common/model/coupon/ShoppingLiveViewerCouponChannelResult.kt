package com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon

/**
 * 쿠폰 채널 정보 응답
 */
data class ShoppingLiveViewerCouponChannelResult(
    /** 채널 id */
    val channelId: Long?,
    /** 채널 번호 */
    val channelNo: Long?,
    /** 셀러 채널 닉네임 */
    val nickname: String?,
    /** 셀러 채널 프로필 이미지 */
    val profileUrl: String?,
    val broadcasterEndUrl: String?,
)
