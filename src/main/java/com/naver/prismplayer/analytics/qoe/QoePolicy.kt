package com.naver.prismplayer.analytics.qoe

/**
 * QoE policy of a play: the transaction id (tid) and its time (tidgt), and the stats to send.
 */
data class Policy(
    val tid: String,
    val tidgt: Long,
    val tracking: Tracking
)

data class Tracking(
    val statPolicy: List<StatPolicy>
)

/**
 * One stat: its type (quality type, "qoe" by default) and event ("quality" or "error"), the
 * quality time table in seconds between sends, and the collector URL.
 */
data class StatPolicy(
    val type: String,
    val event: String,
    val timeTable: List<Int>? = null,
    val url: String
)

/**
 * Answer of the QoE policy API.
 */
internal data class QoePolicyResponse(
    val qoePolicy: QoePolicyItem
)

internal data class QoePolicyItem(
    val host: String = "",
    val path: String = "",
    val timeTable: List<Int>? = null
)
