/*
 * Lists the sale states of a live product, each tied to a display string resource, with a check
 * for each state.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

import androidx.annotation.StringRes
import com.navercorp.android.selective.livecommerceviewer.R

enum class ShoppingLiveViewerLiveProductStatus(
    @StringRes val strId: Int,
) {
    WAIT(R.string.U0),
    CLOSE(R.string.S0),
    SALE(R.string.T0),
    ;

    fun isClose() = this == CLOSE

    /**
     * Both WAIT and CLOSE count as not on sale.
     */
    fun isNotSale() = !this.isSale()

    fun isSale() = this == SALE

    fun isWait() = this == WAIT
}
