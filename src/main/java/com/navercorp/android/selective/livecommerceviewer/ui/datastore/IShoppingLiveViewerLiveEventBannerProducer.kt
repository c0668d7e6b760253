/*
 * Adds a nullable banner visibility setter and a banner enabled setter to the live producer, and
 * exposes voting and reservation visibility as LiveData.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData

interface IShoppingLiveViewerLiveEventBannerProducer : IShoppingLiveViewerLiveProducer {

    fun setBannerVisible(value: Boolean?)

    fun setBannerEnabled(value: Boolean)
    val votingVisible: LiveData<Boolean>
    val reservationVisible: LiveData<Boolean>
}
