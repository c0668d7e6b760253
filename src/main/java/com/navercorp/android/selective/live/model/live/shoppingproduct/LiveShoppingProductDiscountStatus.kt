/*
 * Lists a discount's lifecycle stages, each with a label string resource; isNotEnd holds for
 * STANDBY and IN_PROGRESS.
 */
package com.navercorp.android.selective.live.model.live.shoppingproduct

import androidx.annotation.StringRes

import com.navercorp.android.selective.live.R

enum class LiveShoppingProductDiscountStatus(
    @StringRes val value: Int
) {
    STANDBY(R.string.live_shopping_product_discount_status_ready),
    IN_PROGRESS(R.string.live_shopping_product_discount_status_in_progress),
    END(R.string.live_shopping_product_discount_status_end);

    fun isNotEnd(): Boolean = this != END
}
