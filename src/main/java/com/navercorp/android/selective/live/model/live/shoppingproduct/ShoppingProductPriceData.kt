/*
 * Pairs one price's integer value with its separate string form.
 */
package com.navercorp.android.selective.live.model.live.shoppingproduct

data class ShoppingProductPriceData(
    val intValue: Int,
    val stringValue: String
)
