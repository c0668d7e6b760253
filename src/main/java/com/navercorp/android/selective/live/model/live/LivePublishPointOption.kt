/*
 * Holds publish point settings as nullable strings, each defaulting to empty when omitted.
 */
package com.navercorp.android.selective.live.model.live

data class LivePublishPointOption(
    val orientation: String? = "",
    val portName: String? = "",
    val ppName: String? = "",
    val ppType: String? = "",
    val presetName: String? = "",
    val proxyHost: String? = "",
    val serverLocation: String? = "",
)
