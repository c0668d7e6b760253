/*
 * Adds two argument-free heads-up actions to the live producer.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

interface IShoppingLiveViewerLiveHeadsUpProducer : IShoppingLiveViewerLiveProducer {

    fun showHeadsUp()

    fun markNoticeShown()
}
