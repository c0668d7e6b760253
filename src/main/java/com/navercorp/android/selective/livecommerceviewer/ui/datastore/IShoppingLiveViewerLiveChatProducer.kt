/*
 * Combines the live and shadow producers with chat state: visibility, focus, fold state, fixed and
 * chat notices, and two payload-free events for folding the list and clearing input. The plain
 * setters and update functions are synchronous, while updateChat and the emit functions suspend.
 * isChatFolded has the same name and type as in the replay rolling banner producer, so one
 * property satisfies both in a class implementing the two.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.SharedFlow

import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerSessionIoNoticeResult

interface IShoppingLiveViewerLiveChatProducer : IShoppingLiveViewerLiveProducer,
    IShoppingLiveViewerFullTypeShadowEventProducer {

    fun setChatVisible(value: Boolean)

    suspend fun updateChat(value: Boolean)

    fun setChatFocused(value: Boolean)

    fun setSessionNotice(value: ShoppingLiveViewerSessionIoNoticeResult?)

    fun setSessionNoticeBanner(value: ShoppingLiveViewerSessionIoNoticeResult?)

    /* Chat list state the live chat view model reads and sets. */
    val isChatFolded: LiveData<Boolean>
    fun setChatFolded(value: Boolean)
    val fixedNotice: LiveData<ShoppingLiveViewerSessionIoNoticeResult?>
    fun updateFixedNotice(value: ShoppingLiveViewerSessionIoNoticeResult?)
    val chatNotice: LiveData<ShoppingLiveViewerSessionIoNoticeResult?>
    fun updateChatNotice(value: ShoppingLiveViewerSessionIoNoticeResult?)
    val chatListFoldEvent: SharedFlow<Unit>
    suspend fun emitChatListFoldEvent()
    val clearChatInputEvent: SharedFlow<Unit>
    suspend fun emitClearChatInputEvent()
    fun isChatSelectable(): Boolean
    fun setFoldChatListFinished(value: Boolean)
}
