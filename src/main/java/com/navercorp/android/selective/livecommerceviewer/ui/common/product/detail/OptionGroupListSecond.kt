/*
 * Callback fired with the selected-option info that republishes the view model's display option
 * groups into the live data.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.lifecycle.MutableLiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionGroupInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionSelectedInfo

class OptionGroupListSecond(
    private val liveData: MutableLiveData<List<ShoppingLiveProductDetailDisplayOptionGroupInfo>?>,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) :
    (ShoppingLiveProductDetailDisplayOptionSelectedInfo?) -> kotlin.Unit {
    override fun invoke(p1: ShoppingLiveProductDetailDisplayOptionSelectedInfo?) {
        applyOptionGroupList(p1)
    }

    /**
     * The selection is not read and may be null. The view model's current displayOptionGroupList,
     * null allowed by the live data's type, is published, so any changes a selection causes must
     * already be applied there.
     */
    fun applyOptionGroupList(it: ShoppingLiveProductDetailDisplayOptionSelectedInfo?) {
        liveData.value = viewModel.displayOptionGroupList
    }
}
