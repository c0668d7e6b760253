package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

/**
 * Declaration order fixes ordinal and values() order; appending after BRANCH keeps earlier
 * ordinals stable.
 */
enum class ShoppingLiveProductDetailOptionType {
    CUSTOM, // 직접입력
    SIMPLE, // 단독형
    COMBINATION, // 조합형
    STANDARD // 표준형
    , BRANCH // 분기형
}
