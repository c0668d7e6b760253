/*
 * Refreshes the supplement option groups in the mediator whenever a product detail result arrives.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MediatorLiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionGroupInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailResult

class SupplementOptionGroupsHandler1(
    private val liveData: MediatorLiveData<List<ShoppingLiveProductDetailDisplayOptionGroupInfo>>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (ShoppingLiveProductDetailResult?) -> Unit {

    /**
     * The incoming result itself is not read. The groups come from the view model's
     * supplementOptionGroupsFor property, so the list matches whatever state the view model holds
     * at that moment.
     */
    override fun invoke(data: ShoppingLiveProductDetailResult?) {
        // Uses the default selection index
        liveData.value = viewModel.supplementOptionGroupsFor
    }
}
