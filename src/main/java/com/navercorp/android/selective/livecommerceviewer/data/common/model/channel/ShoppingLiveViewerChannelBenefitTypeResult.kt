/*
 * Maps each channel benefit type to its display text.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.channel

enum class ShoppingLiveViewerChannelBenefitTypeResult(val text: String?) {
    BENF_SS_TIMESALE("타임세일"),
    BENF_SS_GIFT("사은품증정"),
    BENF_SS_LIVE("쇼핑라이브"),
    BENF_SS_BRANDDAY("브랜드데이"),
    BENF_SS_NEWWEEK("신상위크"),
    BENF_SS_BONUS("원뿐딜"),
    /**
     * This type has no display text, so its text is null.
     */
    BENF_SS_PRODUCT(null),
    BENF_SS_DELIVERY("배송비 할인"),
    BENF_SS_ORDER("장바구니 할인")
}
