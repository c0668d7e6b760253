/*
 * Declares setters for visibility, controller visibility, playing and fullscreen flags;
 * updateOrientation suspends, so callers need a coroutine.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

interface IShoppingLiveViewerCommonProducer {

    fun setVisible(value: Boolean)

    suspend fun updateOrientation(isLandscape: Boolean)

    fun setControllerVisible(value: Boolean)

    fun setPlaying(value: Boolean)

    fun setFullScreen(value: Boolean)
}
