package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.ui.common.chat.ShoppingLiveViewerChatListViewModelHelper

/**
 * Supplies chat list helpers; each call of this lambda builds a new instance.
 */
private val ChatListViewModelHelperProvider = {
    ShoppingLiveViewerChatListViewModelHelper()
}
