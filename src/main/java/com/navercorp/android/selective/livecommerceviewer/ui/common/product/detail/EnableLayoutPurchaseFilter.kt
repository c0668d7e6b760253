/*
 * Predicate over the completed option list. It returns true when any entry has itemType SINGLE,
 * OPTIONAL, PRICING_OPTIONAL or BRANCH.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductItemType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductOptionCompleteInfo

object EnableLayoutPurchaseFilter: (List<ShoppingLiveProductOptionCompleteInfo>) -> Boolean {
    override fun invoke(optionCompleteList: List<ShoppingLiveProductOptionCompleteInfo>): Boolean {
        // any stops at the first matching entry and returns false for an empty list. A list
        // holding only other item types also gives false.
        val containPlayableInfo = optionCompleteList.any { info ->
            info.itemType == ShoppingLiveProductItemType.SINGLE ||
                    info.itemType == ShoppingLiveProductItemType.OPTIONAL ||
                    info.itemType == ShoppingLiveProductItemType.PRICING_OPTIONAL ||
                    info.itemType == ShoppingLiveProductItemType.BRANCH
        }

        return containPlayableInfo
    }
}
