/*
 * Declares what a product reordering screen works with: an attachment type, the current product
 * selection, and a save call that takes the products in their new order.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

interface ProductOrderChange {

    val productAttachmentType: LiveProductAttachmentType

    val selectedProductList: List<LiveShoppingProductResult>

    fun saveOrder(newProductList: List<LiveShoppingProductResult>)
}
