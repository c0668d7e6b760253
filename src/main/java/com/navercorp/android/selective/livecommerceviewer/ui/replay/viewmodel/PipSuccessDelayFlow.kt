/*
 * Suspends for 300 ms only when pipSuccess is false; otherwise returns immediately.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.delay

internal class PipSuccessDelayFlow {
    suspend operator fun invoke(pipSuccess: Boolean) {
        if (!pipSuccess) {
            delay(300L)
        }
    }
}
