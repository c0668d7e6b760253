/*
 * Pairs a discount's integer value with its string form.
 */
package com.navercorp.android.selective.live.model.live.shoppingproduct

data class ShoppingProductDiscountData(
    val intValue: Int,
    val stringValue: String
)
