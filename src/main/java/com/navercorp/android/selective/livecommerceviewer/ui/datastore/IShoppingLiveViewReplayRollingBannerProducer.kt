/*
 * Extends the replay data store with setters for rolling banner visibility and plus-live end, plus
 * two read-only members: the chat fold state and a modal web view signal that carries no payload.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.SharedFlow

interface IShoppingLiveViewReplayRollingBannerProducer : IShoppingLiveViewerReplayDataStore {

    fun setRollingBannerVisible(value: Boolean)
    val isChatFolded: LiveData<Boolean>
    fun setPlusLiveEnded(value: Boolean)
    val modalWebViewOpenedEvent: SharedFlow<Unit>
}
