/*
 * After a five-second pause, adds the trimmed text to the view model's chat list as a single
 * notice item with a random color.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getRandomColor
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerNoticeChatItem
import kotlinx.coroutines.delay

/**
 * watching reward 안내
 */
internal suspend fun updateWatchingRewardChatNotice(text: String, viewModel: ShoppingLiveViewerLiveChatViewModel) {
    // Text and context are checked only after the wait, and cancelling here skips the notice.
    delay(5000L)

    val context = ShoppingLiveViewerSdkManager.getApplicationContext()
    val notice = text.trim()

    // Text like "   " trims to empty and, like a missing context, adds nothing.
    if (notice.isEmpty() || context == null) {
        return
    }

    val chatItem = ShoppingLiveViewerNoticeChatItem(notice, context.getRandomColor())
    viewModel.chatListViewModelHelper.addChatItems(listOf(chatItem), true)
}
