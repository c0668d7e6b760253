package com.navercorp.android.selective.live.model.live

enum class CouponKindType {
    PRODUCT,      // 상품 쿠폰
    ORDER,        // 주문 쿠폰
    DELIVERY      // 배송비 쿠폰
}
