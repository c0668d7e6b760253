/*
 * Wraps the model's retryLikeRequest as a no-argument function so it can be passed as a retry
 * callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

internal class ShoppingLiveViewerShortClipLikeRetryAction(
    private val model: ShoppingLiveViewerShortClipViewModel
) : () -> Unit {

    override fun invoke() {
        model.retryLikeRequest()
    }
}
