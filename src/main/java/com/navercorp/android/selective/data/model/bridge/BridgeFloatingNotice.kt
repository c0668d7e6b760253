/*
 * A floating notice: its title, its link and a type from the live model.
 */
package com.navercorp.android.selective.data.model.bridge

import com.navercorp.android.selective.live.model.bridge.BridgeFloatingNoticeType

data class BridgeFloatingNotice(
    val title: String,
    val link: String,
    val type: BridgeFloatingNoticeType
)
