/*
 * Declares suspend callbacks for player events, each taking the new value of one player property.
 * All of them are suspend, so the player side must deliver them from a coroutine, and each caller
 * waits until the handler returns.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerImageInfo

interface IShoppingLiveViewerPlayerEventProducer {
    suspend fun onPlaybackPosition(value: Long)

    suspend fun onThumbnailChanged(value: ShoppingLiveViewerImageInfo)

    suspend fun onPlayerReady()

    suspend fun onMuteChanged(value: Boolean)

    suspend fun onPlayerInfoChanged(value: ShoppingLivePlayerInfo?)

    suspend fun onFullScreenChanged(value: Boolean)

    suspend fun onPlayerInfoReceived(value: ShoppingLivePlayerInfo?)

    suspend fun onVisibilityChanged(value: Boolean)

    suspend fun onErrorMessage(value: String)

    suspend fun onBufferingChanged(value: Boolean)

    suspend fun onSeekingChanged(value: Boolean)
}
