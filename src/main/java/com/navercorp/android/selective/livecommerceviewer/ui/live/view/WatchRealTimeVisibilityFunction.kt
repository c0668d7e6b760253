package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import kotlin.Pair

/**
 * Small named function object that forwards watch visibility updates to the controller.
 */
internal class WatchRealTimeVisibilityFunction(
    private val controller: ShoppingLiveViewerLiveViewController,
) : (Pair<Boolean, Boolean>) -> Unit {
    override fun invoke(p: Pair<Boolean, Boolean>) {
        // The pair is passed unchanged; setWatchRealTimeVisibilityWithAnim decides what each
        // element means.
        controller.setWatchRealTimeVisibilityWithAnim(p)
    }
}
