/*
 * How a delivery fee is paid: collect, prepaid, or either one.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

enum class ShoppingLiveProductDetailDeliveryFeePayType {
    COLLECT,
    PREPAID,
    COLLECT_OR_PREPAID
}
