package com.navercorp.android.selective.livecommerceviewer.data.live.model.chat

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager

/**
 * The body of a new chat: its text and type, and in the live solution the nickname the service
 * gave its user.
 */
data class ShoppingLiveViewerChatCreate(
    val contents: String,
    val commentType: String,
    val nickname: String? = null,
) {
    /**
     * The chat with the user's nickname when the viewer runs inside another service; the same chat
     * otherwise.
     */
    val displayNickNameIfLiveSolution: ShoppingLiveViewerChatCreate
        get() = if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            copy(nickname = ShoppingLiveViewerSdkConfigsManager.getUserResultValidNickName())
        } else {
            this
        }
}
