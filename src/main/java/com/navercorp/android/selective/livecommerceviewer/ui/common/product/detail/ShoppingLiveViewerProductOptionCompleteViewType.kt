/*
 * Row layouts whose ordinals the adapter uses as view types.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

internal enum class ShoppingLiveViewerProductOptionCompleteViewType {
    NORMAL,
    SIMPLE,
}
