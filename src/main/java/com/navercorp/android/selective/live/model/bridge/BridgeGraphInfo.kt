/*
 * Pairs two non-null lists of graph points, one for broadcast items and one for short clip items.
 */
package com.navercorp.android.selective.live.model.bridge

data class BridgeGraphInfo(
    val broadcastInfoItems: List<BridgeGraphInfoItem>,
    val shortClipInfoItems: List<BridgeGraphInfoItem>,
)
