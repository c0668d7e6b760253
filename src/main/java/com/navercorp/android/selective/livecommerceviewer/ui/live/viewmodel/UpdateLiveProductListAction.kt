/*
 * Pushes a batch of products to the view model's product producer, either replacing the list or
 * appending to the products in the current live info.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay

internal class UpdateLiveProductListAction(private val items: List<IShoppingLiveViewerProductItemDisplay>, private val replace: Boolean, private val viewModel: ShoppingLiveViewerLiveProductViewModel) {
    suspend operator fun invoke() {
        // Each item is cast to ShoppingLiveProductResult, and an item of any other display type
        // throws ClassCastException.
        val productList = items.map { it as ShoppingLiveProductResult }
        if (replace) {
            viewModel.productProducer.updateProductList(productList)
        } else {
            // Appending works on a copy of the current products. With no live info or products yet
            // it starts from an empty list, so the append acts like a replace.
            val currentList = viewModel.liveInfoResult.value?.shoppingProducts?.toMutableList() ?: mutableListOf()
            currentList.addAll(productList)
            viewModel.productProducer.updateProductList(currentList)
        }
    }
}
