/*
 * Defines UI callbacks a host may implement; all three default to no-ops, so overriding any of
 * them is optional.
 */
package com.navercorp.android.selective.livecommerceviewer.livesolution

interface ShoppingLiveUiEventListener {
    fun onBridgeGoToButtonInWebClicked(broadcastId: Long, link: String) {}
    fun onServiceLogoClicked(url: String) {}
    fun onServiceAppWebViewOpenRequested(url: String) {}
}
