/*
 * Hides the heads-up through the live view model when closeOnDismiss is set; otherwise it calls
 * the optional onDismiss callback, and never does both.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

internal class HeadsUpDismissListener(
    private val closeOnDismiss: Boolean,
    private val controller: ShoppingLiveViewerLiveViewController,
    private val onDismiss: (() -> Unit)?,
) : () -> Unit {

    override fun invoke() {
        if (this.closeOnDismiss) {
            controller.liveViewModel.setHeadsUpVisible(false)
        } else {
            this.onDismiss?.invoke()
        }
    }
}
