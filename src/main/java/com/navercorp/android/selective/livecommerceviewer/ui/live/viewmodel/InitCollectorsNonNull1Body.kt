/*
 * Handles one Unit event by calling handleCollectedEvent, but only while the data store's input is
 * not blocked and interaction is not disabled.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

@Suppress("unused")
internal class InitCollectorsNonNull1Body
constructor(
    private val model: ShoppingLiveViewerLiveViewModel,
) {
    suspend fun run(value: Any?) {
        value as Unit
        if (!model.fullDataStore.isInputBlocked() &&
            !model.isInteractionDisabled()
        ) {
            model.handleCollectedEvent()
        }
    }
}
