/*
 * Wraps a call to the model's applyPvResult, using the result captured at construction, as a
 * no-argument function that can serve as a retry callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult

internal class ShoppingLiveViewerShortClipPvRetryAction(
    private val model: ShoppingLiveViewerShortClipViewModel,
    private val result: ShoppingLiveViewerShortClipResult
) : () -> Unit {

    override fun invoke() {
        model.applyPvResult(result)
    }
}
