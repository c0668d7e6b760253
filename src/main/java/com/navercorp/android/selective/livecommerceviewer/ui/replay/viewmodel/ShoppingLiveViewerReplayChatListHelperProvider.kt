/*
 * Creates a new chat list view model helper on each call, serving as the starting value for the
 * replay chat view model's helper.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.ui.common.chat.ShoppingLiveViewerChatListViewModelHelper

/**
 * [ShoppingLiveViewerReplayChatViewModel.chatListViewModelHelper]의 초기값.
 */
internal object ShoppingLiveViewerReplayChatListHelperProvider : () -> ShoppingLiveViewerChatListViewModelHelper {

    override fun invoke(): ShoppingLiveViewerChatListViewModelHelper {
        // Nothing is cached, so every invocation yields a separate helper.
        return ShoppingLiveViewerChatListViewModelHelper()
    }

}
