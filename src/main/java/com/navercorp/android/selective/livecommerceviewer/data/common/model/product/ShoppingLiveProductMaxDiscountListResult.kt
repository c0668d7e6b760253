/*
 * Wraps an optional list of maximum discount results, one for each product.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

data class ShoppingLiveProductMaxDiscountListResult(
    val shoppingProductDiscounts: List<ShoppingLiveProductMaxDiscountResult>?,
)
