/*
 * Lists the sale states a live product can be in, and converts an ItemTagDisplayStatus into one of
 * them.
 */
package com.navercorp.android.selective.live.model.live.shoppingproduct

import com.navercorp.android.selective.live.model.addproduct.ItemTagDisplayStatus

enum class LiveProductStatusType {
    WAIT,
    SALE,
    OUTOFSTOCK,
    UNADMISSION,
    REJECTION,
    SUSPENSION,
    CLOSE,
    PROHIBITION, // 판매금지
    DELETE;

    fun isSale() = this == SALE

    companion object {
        /**
         * SALE, OUTOFSTOCK and CLOSE map one-to-one; every other ItemTagDisplayStatus becomes
         * SALE.
         */
        fun convertStatus(oldStatus: ItemTagDisplayStatus): LiveProductStatusType {
            return when (oldStatus) {
                ItemTagDisplayStatus.SALE -> { SALE }
                ItemTagDisplayStatus.OUTOFSTOCK -> { OUTOFSTOCK }
                ItemTagDisplayStatus.CLOSE -> { CLOSE }
                else -> { SALE }
            }
        }
    }
}
