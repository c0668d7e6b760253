/*
 * Treats a missing result, a missing stock or a stock below one as out of stock: stock 0 gives
 * true and stock 1 gives false.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductOptionSelectResult

object OutOfStockCheck : (ShoppingLiveProductOptionSelectResult?) -> Boolean {
    override fun invoke(result: ShoppingLiveProductOptionSelectResult?): Boolean {
        return result == null || result.stock == null || result.stock < 1
    }
}
