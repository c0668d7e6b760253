/*
 * Sets the controller's player manager's enabled state from each Boolean that
 * CollectLatestNonNull6 collects.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

@Suppress("UNCHECKED_CAST")
internal class CollectLatestNonNull6Action(
    private val controller: ShoppingLiveViewerPrismVideoViewController,
) {
    suspend operator fun invoke(value6: Boolean) {
        controller.playerManager.setEnabled(value6)
    }
}
