/*
 * Adapter that passes each emitted product list whole to the controller's updateProducts,
 * including an empty list.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

internal class ProductListItemCollector(
    private val controller: com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveViewController,
) {

    suspend fun emit(value: List<ShoppingLiveViewerProductInfo>) {
        this.controller.updateProducts(value)
    }
}
