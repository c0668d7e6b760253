/*
 * Pairs a broadcast token with a device identifier as one value.
 */
package com.navercorp.android.selective.common.model

data class LiveCookie(
    val broadcastToken: String,
    val uniqueDeviceId: String,
)
