/*
 * Passes each collected Boolean unchanged to the controller's player manager through setVisible.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

@Suppress("UNCHECKED_CAST")
internal class CollectLatestNonNull9Action(
    private val controller: ShoppingLiveViewerPrismVideoViewController,
) {
    suspend operator fun invoke(value9: Boolean) {
        controller.playerManager.setVisible(value9)
    }
}
