/*
 * Holds a total count beside a mutable notice list; nothing checks they agree.
 */
package com.navercorp.android.selective.data.model.bridge

import com.navercorp.android.selective.live.model.bridge.BridgeFloatingNoticeResult
import java.util.ArrayList

data class FloatingNoticeResult(
    val totalCount: Int,
    val noticeResult: ArrayList<BridgeFloatingNoticeResult>
)
