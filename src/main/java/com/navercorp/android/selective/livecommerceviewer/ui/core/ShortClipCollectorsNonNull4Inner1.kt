/*
 * If pagerFragment is null, the emission is dropped and not retried later.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

internal class ShortClipCollectorsNonNull4Inner1(
    private val view: ShoppingLiveViewerFullTypeView
) {
    suspend fun invoke(value: Unit) {
        view.pagerFragment?.setVideoResizeMode()
    }
}
