package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

/**
 * Shares names with the option type but orders them differently, so convert by name, not ordinal.
 */
enum class ShoppingLiveProductItemElementType {
    OPTION, // option
    COMBINATION, // 조합형 옵션 ,
    CUSTOM, // 직접입력 옵션
    STANDARD, // 표준형
    SUPPLEMENT, // 추가상품
    BRANCH // 분기형
}
