/*
 * Flips the replay playing state on each Unit signal, unless the view model reports an external
 * service id error.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

internal class ReplayToggleAction(
    private val model: ShoppingLiveViewerReplayViewModel
    ) {
    suspend fun invoke(value: Any?) {
        @Suppress("UNUSED_VARIABLE")
        val unit = value as Unit
        if (!model.hasExternalServiceIdError()) {
            model.fullDataStore.setPlaying(!model.fullDataStore.isReplayPlaying())
        }
    }
}
