package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerSessionIoNoticeResult

/**
 * Also inherits the shadow setters, so chat producers must implement them.
 */
interface IShoppingLiveViewerLiveChatProducer : IShoppingLiveViewerLiveDataStore,
    IShoppingLiveViewerFullTypeShadowEventProducer {

    fun setChatVisible(value: Boolean)

    /**
     * Unlike setChatVisible, this suspends.
     */
    suspend fun updateChat(value: Boolean)

    fun setChatFocused(value: Boolean)

    fun setSessionNotice(value: ShoppingLiveViewerSessionIoNoticeResult?)

    fun setSessionNoticeBanner(value: ShoppingLiveViewerSessionIoNoticeResult?)
}
