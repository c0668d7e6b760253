/*
 * Maps each viewer type string to its source type and to a default tr value, picking the external
 * variant on request; both companion lookups return an empty string when no entry's viewerType
 * matches.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

enum class ShoppingLiveViewerType(
    val sourceType: String,
    val viewerType: String,
    val defaultTr: String,
    val defaultTrExternal: String
) {
    LIVE(sourceType = "BROADCAST", viewerType = "LIVE", defaultTr = "lim", defaultTrExternal = "lisol"),
    REPLAY(sourceType = "BROADCAST", viewerType = "REPLAY", defaultTr = "lim", defaultTrExternal = "lisol"),
    SHORT_CLIP(sourceType = "SHORTCLIP", viewerType = "SHORT_CLIP", defaultTr = "sclim", defaultTrExternal = "scsol");

    companion object {
        fun findSourceType(viewerType: String): String {
            return values().firstOrNull { it.viewerType == viewerType }?.sourceType ?: ""
        }

        /**
         * A null viewerType never matches, so it yields an empty string; LIVE and REPLAY share
         * source and tr values, differing only in viewerType.
         */
        fun findDefaultTr(viewerType: String?, isExternalViewer: Boolean): String {
            return values().firstOrNull { it.viewerType == viewerType }?.let {
                if (isExternalViewer) it.defaultTrExternal else it.defaultTr
            } ?: ""
        }
    }
}
