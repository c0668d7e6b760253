/*
 * Decides whether external products are shown for a given viewer type. The live type is paired
 * with the on-air areas, and every other type is paired with the replay areas.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult

import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType

enum class ExternalProductExposeArea {
    ONAIR,
    REPLAY,
    ONAIR_REPLAY,
    NONE,
    ;

    companion object {

        fun isExternalProductExpose(
            type: String,
            productExposeArea: ExternalProductExposeArea?,
        ): Boolean {
            // ignoreCase is false, so the match is case-sensitive; a type that differs from the
            // live type only in case falls through to the replay branch.
            return if (type.equals(
                    ShoppingLiveViewerType.LIVE.viewerType,
                    false
                )
            ) {
                // ONAIR_REPLAY passes in both branches; a null area or NONE matches neither, so
                // either yields false.
                productExposeArea == ONAIR || productExposeArea == ONAIR_REPLAY
            } else {
                productExposeArea == REPLAY || productExposeArea == ONAIR_REPLAY
            }
        }
    }
}
