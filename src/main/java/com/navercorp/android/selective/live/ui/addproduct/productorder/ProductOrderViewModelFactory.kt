/*
 * Passes the product list and attachment type into ProductOrderViewModel, which needs constructor
 * arguments and so cannot use the default provider.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

internal class ProductOrderViewModelFactory(
    private val productList: List<LiveShoppingProductResult>,
    private val attachmentType: LiveProductAttachmentType
): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass and always builds a ProductOrderViewModel.
        return ProductOrderViewModel(productList, attachmentType) as T
    }
}
