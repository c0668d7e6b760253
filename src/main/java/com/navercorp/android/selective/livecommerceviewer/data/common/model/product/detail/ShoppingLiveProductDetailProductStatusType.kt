package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

/**
 * Nine distinct statuses; an exhaustive when over this type must cover each of them.
 */
enum class ShoppingLiveProductDetailProductStatusType {
    WAIT, // 판매준비
    SALE, // 판매중
    OUTOFSTOCK, // 품절
    UNADMISSION, // 승인대기
    REJECTION, // 승인거부
    SUSPENSION, // 판매보류
    CLOSE, // 판매종료
    PROHIBITION, // 판매금지
    DELETE // 삭제
}
