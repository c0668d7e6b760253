/*
 * Treats each Unit emission as a signal to refresh the controller's player manager, since the
 * value itself carries no data.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

@Suppress("UNCHECKED_CAST")
internal class CollectLatestNonNull8Action(
    private val controller: ShoppingLiveViewerPrismVideoViewController,
) {
    suspend operator fun invoke(value8: Unit) {
        controller.playerManager.refresh()
    }
}
