/*
 * Carries one optional URL string, which is null when not supplied.
 */
package com.navercorp.android.selective.live.model.live.socket

data class LiveSessionIoResult(
    val url: String? = null,
)
