package com.navercorp.android.selective.livecommerceviewer.ui.datastore

interface IShoppingLiveViewerLiveEventBannerProducer : IShoppingLiveViewerLiveDataStore {

    /**
     * Accepts null, while setBannerEnabled requires a value.
     */
    fun setBannerVisible(value: Boolean?)

    fun setBannerEnabled(value: Boolean)
}
