/*
 * Tells whether a discount value is a percentage or a won amount.
 */
package com.navercorp.android.selective.live.model.live.shoppingproduct

enum class LiveShoppingProductDiscountType {
    PERCENT, WON
}
