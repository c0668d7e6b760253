/*
 * Two delivery area kinds for product detail data: AREA_2 and AREA_3.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

enum class ShoppingLiveProductDetailDeliveryAreaType {
    AREA_2,
    AREA_3
}
