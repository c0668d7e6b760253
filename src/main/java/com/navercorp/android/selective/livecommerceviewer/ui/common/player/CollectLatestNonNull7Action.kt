/*
 * Captures a snapshot through the controller when the collected value is true.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

@Suppress("UNCHECKED_CAST")
internal class CollectLatestNonNull7Action(
    private val controller: ShoppingLiveViewerPrismVideoViewController,
) {
    suspend operator fun invoke(value7: Boolean) {
        // A false value does nothing and does not undo an earlier capture.
        if (value7) {
            controller.captureSnapshotOf()
        }
    }
}
