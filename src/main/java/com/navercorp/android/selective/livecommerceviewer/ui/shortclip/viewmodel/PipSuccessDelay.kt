package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import kotlinx.coroutines.delay

internal class PipSuccessDelay {
    /**
     * Waits 300 ms when PiP has not succeeded; returns at once otherwise.
     */
    suspend fun collectPipSuccess(pipSuccess: Boolean) {
        if (!pipSuccess) {
            // Only the failure path waits; cancelling the caller ends this early.
            delay(300L)
        }
    }

}
