/*
 * Creates a new replay repository on each call, serving as the starting value for the replay chat
 * view model's repository.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayRepository

/**
 * [ShoppingLiveViewerReplayChatViewModel.repository]의 초기값.
 */
internal object ShoppingLiveViewerReplayChatRepositoryProvider : () -> ShoppingLiveViewerReplayRepository {

    override fun invoke(): ShoppingLiveViewerReplayRepository {
        // Nothing is cached here, so every invocation builds a separate repository.
        return ShoppingLiveViewerReplayRepository()
    }

}
