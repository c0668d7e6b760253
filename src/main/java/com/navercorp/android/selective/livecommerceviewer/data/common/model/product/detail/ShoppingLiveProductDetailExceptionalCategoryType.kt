package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

/**
 * Book kinds are separate entries, so a check for BOOK alone misses BOOK_MAGAZINE, BOOK_CHILD,
 * BOOK_USED, BOOK_OVERSEAS and BOOK_FREE.
 */
enum class ShoppingLiveProductDetailExceptionalCategoryType {
    E_COUPON, // 쿠폰
    ADULT, // 성인 상품
    MARINE_PRODUCTS, // 수산물 상품
    REVIEW_UNEXPOSE, // 리뷰 비노출 상품
    CHILD_CERTIFICATION, // 어린이 제품 인증 대상 상품
    ORIGINAREA_PRODUCTS, // 원산지 표시 상품
    GREEN_PRODUCTS, // 친환경 인증 상품
    KC_CERTIFICATION, // KC 안전 인증 대상 상품
    SAFE_CRITERION, // 안전기준 준수 대상 상품
    AFFILIATE, // 어필리에이트 상품
    TRADITIONAL_ALCOHOL, // 전통주
    OPTION_PRICE, // 옵션가 상품
    BOOK, // 도서 상품
    BOOK_MAGAZINE, // 도서 상품 - 잡지
    BOOK_CHILD, // 도서 상품 - 아동
    BOOK_USED, // 도서 상품 - 중고
    BOOK_OVERSEAS, // 도서 상품 - 해외상품
    BOOK_FREE,
    PERFORMANCE, // 공연/전시 상품
    FREE_RETURN_INSURANCE // 무료 반품 보험 상품
}
