/*
 * Units a product detail value is given in: percent, won, yen or count.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

enum class ShoppingLiveProductDetailUnitType {
    PERCENT,
    WON,
    YEN,
    COUNT
}
