package com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat

/**
 * A chat row of the live chat list (user, system and notice chats); the adapter tells rows apart by
 * this id.
 */
internal interface IShoppingLiveViewerChatItem {
    fun getId(): Long?
}
