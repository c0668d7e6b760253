/*
 * A module-visible factory that returns a SmartStoreProductListDataSource built from fixed
 * arguments, typed as an Int-keyed PagingSource of LiveShoppingProductResult.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

import androidx.paging.PagingSource

import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.addproduct.smartstore.SmartStoreProductListDataSource

internal object PreviewStoreProduct2 : () -> PagingSource<Int, LiveShoppingProductResult> {
    override fun invoke(): PagingSource<Int, LiveShoppingProductResult> {
        // Each call constructs a fresh instance, as Paging needs, because an invalidated
        // PagingSource cannot be reused.
        return SmartStoreProductListDataSource(
            0,
            "",
        )
    }
}
