/*
 * Collects the recommend popup visibility flow into the view only while the owner is at least
 * STARTED, stopping below STARTED and starting over each time STARTED returns.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

private suspend fun LifecycleOwner.observeRecommendPopupOnStarted(
    view: ShoppingLiveViewerFullTypeView,
) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // The view model is read again on every restart, and when it is null no collection runs
        // for that period.
        view.recommendPopupViewModel?.also { recommendPopupViewModel ->
            launch {
                collectRecommendPopupState(
                    flow = recommendPopupViewModel.recommendPopupVisible,
                    view = view,
                )
            }
        }
    }
}
