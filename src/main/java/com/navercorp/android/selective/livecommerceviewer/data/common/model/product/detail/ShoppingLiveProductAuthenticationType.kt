package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

/**
 * Entries resolve by name through valueOf, so renaming one breaks lookups of its old name.
 */
enum class ShoppingLiveProductAuthenticationType {
    NORMAL, // 본인 인증 필요 없음
    NO_YOUTH, // 청소년 구매 불가상품 본인 인증 필요
    ADULT, // 성인 상품 본인 인증 필요
    TRADITIONAL_ALCOHOL, // 전통주 상품 본인 인증 필요

}
