/*
 * Lists the color kinds a product detail can carry: STYLE, CLASS or UNKNOWN.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

enum class ShoppingLiveProductDetailColorType {
    STYLE,
    CLASS,
    UNKNOWN
}
