/*
 * Hands each element to the view model's onFlagChanged after casting it to Boolean, so elements of
 * other types throw ClassCastException.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

@Suppress("unused")
internal class InitCollectorsNonNull4Body
constructor(
    private val model: ShoppingLiveViewerLiveViewModel,
) {
    suspend fun run(value: Any?) {
        model.onFlagChanged(value as Boolean)
    }
}
