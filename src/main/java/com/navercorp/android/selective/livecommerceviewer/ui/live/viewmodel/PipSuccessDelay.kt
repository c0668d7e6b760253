package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.delay

/**
 * If Pip success, not delay
 * If Pip failed, delay 300ms
 */
suspend fun delayUnlessPipSuccess(pipSuccess: Boolean) {
    // Suspends only on failure; cancellation during the delay throws CancellationException.
    if (!pipSuccess) {
        delay(300L)
    }
}
