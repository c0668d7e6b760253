/*
 * Copies the cart result's link into the view model's gift link URL on each call. The IntArray
 * argument is ignored, and a null link leaves the current value as it was.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailPurchaseCartResult

class CartResultHandler(
    private val result: ShoppingLiveProductDetailPurchaseCartResult,
    private val viewModel: ShoppingLiveViewerProductOptionSelectViewModel
) : (IntArray) -> Unit {

    override fun invoke(value: IntArray) {
        result.link?.let {
            viewModel.giftLinkUrl.value = it
        }
    }
}
