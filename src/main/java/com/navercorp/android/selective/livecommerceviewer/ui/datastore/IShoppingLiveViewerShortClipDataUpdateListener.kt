/*
 * Declares a deprecated short clip listener whose replacement hint points callers to flows. Each
 * callback has an empty default body, so implementers override only what they need.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult

@Deprecated("flow 사용해주세요", replaceWith = ReplaceWith("flow"))
interface IShoppingLiveViewerShortClipDataUpdateListener :
    IShoppingLiveViewerDataUpdateListener {
    fun onShortClipTextChanged(value: String) {
    }

    fun onShortClipReceived(value: ShoppingLiveViewerShortClipResult, isFirst: Boolean) {
    }

    fun onFullScreenChanged(value: Boolean) {}
}
