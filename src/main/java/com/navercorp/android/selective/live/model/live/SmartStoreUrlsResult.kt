/*
 * Groups four login and store URLs, each defaulting to empty when not supplied.
 */
package com.navercorp.android.selective.live.model.live

data class SmartStoreUrlsResult(
    val smartStoreLoginUrl: String = "",
    val shoppingLiveLoginBridgeUrl: String = "",
    val shoppingLiveShortclipLoginBridgeUrl: String = "",
    val memberSmartStoreInterlockUrl: String = "",
)
