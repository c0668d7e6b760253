/*
 * Applies one collected Boolean to the controller's player manager as its enabled state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

@Suppress("UNCHECKED_CAST")
internal class CollectLatestNonNull5Action(
    private val controller: ShoppingLiveViewerPrismVideoViewController,
) {
    suspend operator fun invoke(value5: Boolean) {
        // When playerManager is null, the value is dropped and is not applied later.
        controller.playerManager?.also { playerManager ->
            playerManager.setEnabled(value5)
        }
    }
}
