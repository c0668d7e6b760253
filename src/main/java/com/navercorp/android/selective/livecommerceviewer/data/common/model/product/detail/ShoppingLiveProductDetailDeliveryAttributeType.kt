package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

/**
 * TODAY and OPTION_TODAY are separate entries, so a same-day check must name both.
 */
enum class ShoppingLiveProductDetailDeliveryAttributeType {
    NORMAL, // 일반배송
    TODAY, // 오늘출발
    OPTION_TODAY, // 옵션별 오늘출발
    HOPE, // 희망일 배송
    TODAY_ARRIVAL, // 오늘 도착
    DAWN_ARRIVAL // 새벽배송
}
