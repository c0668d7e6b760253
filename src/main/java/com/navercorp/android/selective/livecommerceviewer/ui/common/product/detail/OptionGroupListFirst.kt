/*
 * Callback fired with a product-detail result that republishes the view model's display option
 * groups into the live data.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MutableLiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionGroupInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailResult

class OptionGroupListFirst(
    private val liveData: MutableLiveData<List<ShoppingLiveProductDetailDisplayOptionGroupInfo>?>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (ShoppingLiveProductDetailResult?) -> kotlin.Unit {
    override fun invoke(p1: ShoppingLiveProductDetailResult?) {
        applyOptionGroupList(p1)
    }

    fun applyOptionGroupList(it: ShoppingLiveProductDetailResult?) {
        // The result argument is not read. The live data receives viewModel.displayOptionGroupList
        // as it stands, possibly null, so the view model must hold the groups for this result
        // before the callback runs.
        liveData.value = viewModel.displayOptionGroupList
    }
}
