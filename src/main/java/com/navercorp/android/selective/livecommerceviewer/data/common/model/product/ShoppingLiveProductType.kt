/*
 * Names the shopping and place product types. The companion checks raw type strings against these
 * names, ignoring case; a null string matches neither.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

enum class ShoppingLiveProductType {
    SHOPPING,
    PLACE;

    companion object {
        /**
         * 플레이스 상품 여부
         */
        fun isPlace(type: String?): Boolean {
            // For example, "place" and "PLACE" both return true.
            return PLACE.name.equals(type, ignoreCase = true)
        }

        /**
         * 쇼핑 상품 여부
         */
        fun isShopping(type: String?): Boolean {
            return SHOPPING.name.equals(type, ignoreCase = true)
        }
    }
}
