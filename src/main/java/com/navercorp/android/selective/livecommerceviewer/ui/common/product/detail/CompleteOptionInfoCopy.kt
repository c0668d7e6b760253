/*
 * Returns the result of copy() on the given option info, for use wherever a mapping function from
 * option info to option info is expected.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductOptionCompleteInfo

object CompleteOptionInfoCopy : (ShoppingLiveProductOptionCompleteInfo) -> ShoppingLiveProductOptionCompleteInfo {

    override fun invoke(it: ShoppingLiveProductOptionCompleteInfo): ShoppingLiveProductOptionCompleteInfo {
        return it.copy()
    }
}
