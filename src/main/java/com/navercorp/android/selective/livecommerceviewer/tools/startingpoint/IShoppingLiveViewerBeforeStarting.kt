/*
 * Start hook whose onStartRequested is optional to override, while release must always be
 * implemented.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.startingpoint

interface IShoppingLiveViewerBeforeStarting {

    fun onStartRequested() {}

    fun release()
}
