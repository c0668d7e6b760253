/*
 * Lists item tag display states; isSale matches only SALE.
 */
package com.navercorp.android.selective.live.model.addproduct

enum class ItemTagDisplayStatus {
    SALE,
    OUTOFSTOCK,
    CLOSE,
    NONE
    ;

    fun isSale(): Boolean {
        return this == SALE
    }
}
