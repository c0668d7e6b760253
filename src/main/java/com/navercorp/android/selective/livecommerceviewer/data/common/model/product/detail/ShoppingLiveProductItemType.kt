package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

/**
 * BRANCH also appears in other enums; entries of different enum types never compare equal.
 */
enum class ShoppingLiveProductItemType {
    SINGLE, // 단일
    SUPPLEMENTED, // 추가
    OPTIONAL, // 옵션
    PRICING_OPTIONAL, // 가격 옵션
    BRANCH // 분기형
}
