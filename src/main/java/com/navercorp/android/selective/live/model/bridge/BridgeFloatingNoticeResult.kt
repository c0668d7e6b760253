/*
 * Carries one floating notice whose fields are all nullable, so any of them may be missing.
 */
package com.navercorp.android.selective.live.model.bridge

data class BridgeFloatingNoticeResult(
    val id: Int? = null,
    val link: String? = null,
    val type: BridgeFloatingNoticeType? = null,
    val title: String? = null,
    val createdAt: String? = ""
)
