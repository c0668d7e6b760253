/*
 * A file-private callback that receives a LiveShoppingProductResult, ignores it and changes no
 * state anywhere.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

private object PreviewStoreProduct8 : (LiveShoppingProductResult) -> Unit {
    override fun invoke(it: LiveShoppingProductResult) {
        // Intentionally left blank
    }
}
