/*
 * Reports short clip polling type changes, which implementers may ignore.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

interface IShoppingLiveViewerShortClipPollingManagerListener {
    fun onShortClipPollingTypeChanged(type: ShoppingLiveViewerShortClipPollingType) {}
}
