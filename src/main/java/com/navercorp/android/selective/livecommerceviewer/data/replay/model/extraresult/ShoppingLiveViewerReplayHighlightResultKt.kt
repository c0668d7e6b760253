/*
 * Sends a replay highlight click through ShoppingLiveViewerNlogClient, choosing the event from the
 * image source type; the nullable receiver lets callers pass a missing type.
 */
@file:JvmName("ShoppingLiveViewerReplayHighlightResultKt")

package com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult

import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient

fun ShoppingLiveViewerHighlightImageSourceTypeResult?.sendNlogClickEvent(
    areaPosition: IntArray,
) {
    // A missing type falls back to REPLAY_VW_SEEK_INDEX_MANUAL, otherwise the type's own aceEvent
    // goes out, with the same areaPosition either way.
    if (this == null) {
        ShoppingLiveViewerNlogClient.sendClickEvent(
            ShoppingLiveViewerNlogClickEvent.REPLAY_VW_SEEK_INDEX_MANUAL,
            areaPosition
        )
    } else {
        ShoppingLiveViewerNlogClient.sendClickEvent(
            this.aceEvent,
            areaPosition
        )
    }
}
