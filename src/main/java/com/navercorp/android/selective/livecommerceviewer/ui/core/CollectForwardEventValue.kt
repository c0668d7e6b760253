/*
 * Triggers the view's forward-event handler, ignoring the Unit payload.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

internal suspend fun collectForwardEventValue(view: ShoppingLiveViewerFullTypeView, @Suppress("UNUSED_PARAMETER") value: Unit) {
    view.onForwardEvent()
}
