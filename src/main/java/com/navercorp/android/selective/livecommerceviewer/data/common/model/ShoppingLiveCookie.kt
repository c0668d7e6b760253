package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * Pairs a broadcast token with a unique device id as one immutable value.
 */
data class ShoppingLiveCookie(
    val broadcastToken: String,
    val uniqueDeviceId: String,
)
