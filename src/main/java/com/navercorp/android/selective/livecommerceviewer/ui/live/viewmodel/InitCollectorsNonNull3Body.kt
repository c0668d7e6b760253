/*
 * On each Unit event, flips the data store's toggle state by reading isToggled and writing its
 * negation, unless input is blocked or interaction is disabled.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

@Suppress("unused")
internal class InitCollectorsNonNull3Body
constructor(
    private val model: ShoppingLiveViewerLiveViewModel,
) {
    suspend fun run(value: Any?) {
        value as Unit
        if (!model.fullDataStore.isInputBlocked() &&
            !model.isInteractionDisabled()
        ) {
            // For example, when isToggled is true, this calls setToggleState(false).
            model.fullDataStore.setToggleState(!model.fullDataStore.isToggled())
        }
    }
}
