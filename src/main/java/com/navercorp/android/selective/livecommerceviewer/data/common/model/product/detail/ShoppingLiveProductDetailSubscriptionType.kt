/*
 * Subscription kinds for a product; regular subscription is the only value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

enum class ShoppingLiveProductDetailSubscriptionType {
    REGULAR_SUBSCRIPTION // 정기구독상품
}
