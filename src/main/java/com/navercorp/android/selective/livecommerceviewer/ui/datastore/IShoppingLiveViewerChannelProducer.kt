package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult

/**
 * Extends the full data store, so a channel writer also exposes all of its reads.
 */
interface IShoppingLiveViewerChannelProducer: IShoppingLiveViewerFullDataStore {

    /**
     * Takes a nullable result, so callers can pass a missing channel response.
     */
    fun setChannelInfo(result: ShoppingLiveViewerChannelInfoResult?)

    suspend fun loadChannelInfo()

    /**
     * Turns the channel alarm off when it is on, and on otherwise.
     */
    suspend fun toggleAlarm()
}
