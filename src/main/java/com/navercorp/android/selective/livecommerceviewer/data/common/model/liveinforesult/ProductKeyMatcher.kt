/*
 * Acts as a predicate that tells whether an old product shares its key with any product in the new
 * list.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductResult

internal class ProductKeyMatcher(
    private val newProductList: List<ShoppingLiveProductResult>
): (ShoppingLiveProductResult) -> Boolean {
    override fun invoke(oldItem: ShoppingLiveProductResult): Boolean {
        // Each call scans the new list until a key matches, so an empty new list makes every call
        // return false.
        return newProductList.any { product ->
            product.key == oldItem.key
        }
    }
}
