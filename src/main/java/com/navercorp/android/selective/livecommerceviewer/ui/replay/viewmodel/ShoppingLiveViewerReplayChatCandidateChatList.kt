/*
 * Supplies a fresh, empty mutable list on each call, used as the starting candidate chat list.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatResult

/**
 * [ShoppingLiveViewerReplayChatViewModel.candidateChatList]의 초기값.
 */
internal object ShoppingLiveViewerReplayChatCandidateChatList : () -> MutableList<ShoppingLiveViewerLiveChatResult> {
    /**
     * Each call builds a new ArrayList, so two callers never get the same list.
     */
    override fun invoke(): MutableList<ShoppingLiveViewerLiveChatResult> = ArrayList()
}
