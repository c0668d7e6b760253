/*
 * Lets callers request product-list max discounts by invoking this object, which passes the
 * nullable ids and callback straight through.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

internal class ProductListMaxDiscountRequester(private val viewModel: ShoppingLiveViewerLiveProductViewModel) {
    operator fun invoke(validList: List<Long>?, afterRequest: (() -> Unit)?) {
        viewModel.requestProductListProductMaxDiscount(validList, afterRequest)
    }
}
