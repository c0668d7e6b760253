/*
 * Adds banner visibility and enable setters to the short clip store. Visibility accepts null,
 * while enable does not.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

interface IShoppingLiveViewerShortClipEventBannerProducer :
    IShoppingLiveViewerShortClipDataStore {
    fun setBannerVisible(value: Boolean?)

    fun setBannerEnabled(value: Boolean)
}
