/*
 * Asks the view to activate products content; the Unit argument carries nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

internal class ShortClipCollectorsNonNull1Inner1(
    private val view: ShoppingLiveViewerFullTypeView
) {
    suspend fun invoke(value: Unit) {
        view.requestActivateProductsContent()
    }
}
