package com.navercorp.android.selective.livecommerceviewer.ui.datastore

interface IShoppingLiveViewerLiveHeadsUpProducer : IShoppingLiveViewerLiveDataStore {

    /**
     * Takes no arguments; the implementation decides the content.
     */
    fun showHeadsUp()
}
