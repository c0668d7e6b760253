package com.navercorp.android.selective.livecommerceviewer.data.live.model

/**
 * Both fields may be null; isInvalid decides whether a banner is usable.
 */
data class ShoppingLiveEventBannerResult(
    /**
     * 이벤트 배너 아이디
     */
    val eventBannerId: Long?,

    /**
     * 이벤트 배너의 이미지 출력 url
     */
    val imageUrl: String?
)
