/*
 * Contract for a product module that can be shown, hidden, refreshed and released.
 */
package com.navercorp.android.selective.livecommerceviewer.productmodule

internal const val MODULE_NAME = "ProductModule"

internal interface IShoppingLiveViewerProductModule {
    fun show(from: String)

    fun hide(reason: String)

    fun refresh()

    fun release()
}
