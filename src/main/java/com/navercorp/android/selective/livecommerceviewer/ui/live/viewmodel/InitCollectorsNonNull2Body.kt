/*
 * Passes each element to onFlagChanged as a Boolean, and any element of another type makes the
 * cast throw ClassCastException.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

@Suppress("unused")
internal class InitCollectorsNonNull2Body
constructor(
    private val model: ShoppingLiveViewerLiveViewModel,
) {
    suspend fun run(value: Any?) {
        model.onFlagChanged(value as Boolean)
    }
}
