/*
 * Singleton callback taking a LiveShoppingProductResult; invoking it ignores the argument and
 * returns without any effect.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

object PreviewSmartStoreConnected5 : (LiveShoppingProductResult) -> Unit {
    override fun invoke(it: LiveShoppingProductResult) {
    }
}
