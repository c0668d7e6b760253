/*
 * Holds a success flag, numeric contents and summary, all nullable.
 */
package com.navercorp.android.selective.live.model.live.member

data class LiveAlarmReceiveCountInfo(
    val isSuccess: Boolean? = false,
    val contents: Long? = 0,
    val summary: String? = "",
)
