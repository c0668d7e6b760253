package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

/**
 * CONDITIONAL_FREE is distinct from FREE, so an equality check for FREE misses it.
 */
enum class ShoppingLiveProductDetailDeliveryFeeType {
    FREE, // 무료배송
    CONDITIONAL_FREE, // 조건부 무료배송
    PAID, // 유료배송
    UNIT_QUANTITY_PAID, // 수량별 유료 배송
    RANGE_QUANTITY_PAID // 구간별 유료
}
