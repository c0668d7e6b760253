/*
 * Suspend action that switches the view model's full data store toggle off, whatever argument it
 * receives.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

internal class FullDataStoreAction(private val model: ShoppingLiveViewerShortClipViewModel) :
    suspend (Unit?) -> Unit {
    public override suspend fun invoke(p1: Unit?) {
        model.fullDataStore.setToggleState(false)
    }
}
