/*
 * Each trend type pairs a relative analysis path, with no leading slash, with the AceEvent logged
 * for it.
 */
package com.navercorp.android.selective.data.model.bridge

import com.navercorp.android.selective.nmodel.ace.AceEvent

enum class BridgeTrendType(val link: String, val log: AceEvent) {
    LIVE("channel/analysis/broadcast", AceEvent.BRIDGE_BRI_GRAPH_LIVE),
    SHORT_CLIP("channel/analysis/shortclip", AceEvent.BRIDGE_BRI_GRAPH_SHORT)
}
