package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

/**
 * NONE stands for an unknown method and must be covered by exhaustive when expressions like any
 * other entry.
 */
enum class ShoppingLiveProductDetailDeliveryMethodType {
    NONE, // 알수없음
    DELIVERY, // 택배,등기,소포
    DIRECT, // 직접전달
    VISIT_RECEIPT, // 방문수령
    QUICK_SERVICE // 퀵서비스
}
