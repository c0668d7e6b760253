/*
 * Returns true only when isDimmed, isSheetOpen and isPopupShown are all false; any single true
 * flag makes the result false.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

internal class ShoppingLiveViewerReplayChatFullShadowVisibleEvent {

    suspend fun invoke(
        isDimmed: Boolean,
        isSheetOpen: Boolean,
        isPopupShown: Boolean,
    ): Boolean {
        return !isDimmed && !isSheetOpen && !isPopupShown
    }
}
