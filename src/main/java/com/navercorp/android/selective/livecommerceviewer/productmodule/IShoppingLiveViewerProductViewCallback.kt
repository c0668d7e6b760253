/*
 * Product view event callbacks; each has an empty default body, so implementers override only the
 * ones they need.
 */
package com.navercorp.android.selective.livecommerceviewer.productmodule

interface IShoppingLiveViewerProductViewCallback {
    fun openUrl(url: String) {}

    fun onClose() {}

    fun openProduct(url: String, productKey: String?) {}

    fun onUrlError(url: String) {}

    fun onUrlHidden(url: String) {}
}
