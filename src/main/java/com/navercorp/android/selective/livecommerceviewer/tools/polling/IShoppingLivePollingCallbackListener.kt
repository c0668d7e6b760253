/*
 * Receives polling type changes; the default method body ignores them.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

/**
 *  ShoppingLive 폴링 콜백 인터페이스.
 */
interface IShoppingLivePollingCallbackListener {
    fun onPollingTypeChanged(pollingType: ShoppingLiveViewerLivePollingType) {}
}
