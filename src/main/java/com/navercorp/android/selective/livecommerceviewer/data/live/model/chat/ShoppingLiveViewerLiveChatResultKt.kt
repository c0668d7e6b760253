package com.navercorp.android.selective.livecommerceviewer.data.live.model.chat

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerUserChatItem

/**
 * The chat list's items: one user chat item per chat, drawn for the viewer memberNos; a long
 * click on an item goes to onLongClick. A null list gives no items.
 */
fun List<ShoppingLiveViewerLiveChatResult>?.convertToShoppingLiveViewerItems(
    memberNos: String,
    isCurrentUserBlocked: (ShoppingLiveViewerItem<*>) -> Boolean,
): List<ShoppingLiveViewerItem<*>> =
    this.orEmpty().map { result ->
        ShoppingLiveViewerUserChatItem(result, memberNos, isCurrentUserBlocked)
    }
