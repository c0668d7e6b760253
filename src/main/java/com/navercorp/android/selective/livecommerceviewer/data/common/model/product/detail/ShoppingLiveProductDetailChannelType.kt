package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

/**
 * Only two channel kinds exist; valueOf throws for any other name.
 */
enum class ShoppingLiveProductDetailChannelType {
    STOREFARM, // 채널 종류가 스토어팜인 경우
    SHOPPINGWINDOW // 채널 종류가 쇼핑윈도인 경우
}
