/*
 * Refreshes the supplement option groups whenever the selected index changes, asking the view
 * model for the groups that match that index.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MediatorLiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionGroupInfo

class SupplementOptionGroupsHandler2(
    private val liveData: MediatorLiveData<List<ShoppingLiveProductDetailDisplayOptionGroupInfo>>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (Int?) -> Unit {

    /**
     * A null index is passed through unchanged, so the view model decides which groups a missing
     * selection yields.
     */
    override fun invoke(index: Int?) {
        liveData.value = viewModel.getSupplementOptionGroupsFor(index)
    }
}
