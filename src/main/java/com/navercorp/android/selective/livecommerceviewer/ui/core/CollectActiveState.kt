/*
 * Reruns the active-state action against the view and view model on every emission.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun <T> Flow<T>.collectActiveState(
    view: ShoppingLiveViewerFullTypeView,
    model: ShoppingLiveViewerShortClipViewModel
) {
    // Emitted values are ignored, and a newer emission cancels a run that is still suspended.
    collectLatest {
        collectActiveStateAction(view, model)
    }
}
