package com.navercorp.android.selective.livecommerceviewer.ui.datastore

/**
 * Extends the live data store, and setBannerTime accepts null.
 */
interface IShoppingLiveViewerLiveRollingBannerProducer :
    IShoppingLiveViewerLiveDataStore {
    fun setBannerTime(value: Long?)
}
