package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

/**
 * Retry passed to handleRequestError for a failed duration-time request. It only calls
 * retryDtRequest on the model.
 */
internal class ShoppingLiveViewerShortClipDtRetryAction(
    private val model: ShoppingLiveViewerShortClipViewModel
) : () -> Unit {

    override fun invoke() {
        model.retryDtRequest()
    }
}
