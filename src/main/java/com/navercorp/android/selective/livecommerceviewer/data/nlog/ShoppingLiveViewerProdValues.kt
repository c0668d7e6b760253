/*
 * Maps product-area log constants to the text actually sent.
 */
package com.navercorp.android.selective.livecommerceviewer.data.nlog

/**
 * 라이브 시청페이지 상품영역 Nlog 노출값 enum class
 */
enum class ShoppingLiveViewerProdValues(val value: String) {
    ALSOLDOUT("ALSOLDOUT"),
    DISCOUNT("DISCOUNT"),
    TODAY("TODAY"),
    ARRIVAL_GUARANTEE("ARRIVAL_GUARANTEE"),
    NOW("NOW"),
    FREE("FREE"),
    HOPE_SELLER_GUARANTEE("HOPE_SELLER_GUARANTEE"),
    /**
     * YES and NO send lowercase y and n, unlike the others.
     */
    YES("y"),
    NO("n")
}
