/*
 * Fixed set of four product kinds, declared in this order.
 */
package com.navercorp.android.selective.live.ui.addproduct

enum class ProductType {
    ITEM, BRAND, PLACE, SHOPPING_PRODUCT,
}
