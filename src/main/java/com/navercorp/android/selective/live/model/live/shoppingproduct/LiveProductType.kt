/*
 * Tells a shopping product apart from a place product.
 */
package com.navercorp.android.selective.live.model.live.shoppingproduct

enum class LiveProductType {
    SHOPPING, PLACE;

    fun isPlace(): Boolean = this == PLACE
}
