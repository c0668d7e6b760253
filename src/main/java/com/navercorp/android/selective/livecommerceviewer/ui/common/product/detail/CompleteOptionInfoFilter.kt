/*
 * Predicate that tests each option info against the list of option IDs given at construction; it
 * returns true when the info's optionId is not equal to that list.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductOptionCompleteInfo

class CompleteOptionInfoFilter(private val optionIds: List<Long>) :
    (ShoppingLiveProductOptionCompleteInfo) -> Boolean {

    override fun invoke(it: ShoppingLiveProductOptionCompleteInfo): Boolean {
        return it.optionId != optionIds
    }
}
