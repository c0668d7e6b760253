package com.navercorp.android.selective.livecommerceviewer.ui.datastore

/**
 * Extends the replay data store, so any implementation also exposes its read side.
 */
interface IShoppingLiveViewReplayRollingBannerProducer : IShoppingLiveViewerReplayDataStore {

    fun setRollingBannerVisible(value: Boolean)
}
