/*
 * Holds a channel's profile, broadcast and link fields as received, and derives read-only values
 * from them on each access. The nlog content id and type are both parsed from profileLinkUrl and
 * fall back to an empty string when it is blank. The tab list and the two collaboration checks are
 * computed from collaboBroadcast and collaboShortclip.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.channel

import android.net.Uri
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerEventContentType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

data class ShoppingLiveViewerChannelInfoResult(
    val nickname: String?,
    val profileUrl: String?,
    val broadcasterEndUrl: String?,
    val collaboBroadcast: Boolean?,
    val collaboShortclip: Boolean?,
    val profileLinkUrl: String?,
    val onair: Boolean?,
    val broadcastBridgeUrl: String?,
    val broadcastExpectedStartDate: String?,
    val broadcasterServiceHomeEndUrl: String?,
    val storeUrlExposed: Boolean?,
    val alarmOn: Boolean? = null,
) {
    val nlogContentId: String
        get() {
            if (profileLinkUrl.isNullOrBlank()) return ""

            // Takes the last path segment, so a link ending in "/shortclips/55" yields "55"; a
            // link with no path gives null, which becomes "".
            return Uri.parse(profileLinkUrl).lastPathSegment.orEmpty()
        }

    val nlogContentType: String
        get() {
            return try {
                if (profileLinkUrl.isNullOrBlank()) return ""

                val uri = Uri.parse(profileLinkUrl)
                // Reads the second-to-last path segment, so "/lives/123" gives "lives", which maps
                // to LIVE. With only one segment the index is -1, and the resulting exception is
                // caught below and returns "".
                val type = uri.pathSegments[uri.pathSegments.lastIndex - 1]
                when (type) {
                    "lives", "replays" -> {
                        ShoppingLiveViewerEventContentType.LIVE.value
                    }
                    "shortclips" -> {
                        ShoppingLiveViewerEventContentType.SHORT_CLIP.value
                    }
                    else -> {
                        ""
                    }
                }
            } catch (error: Throwable) {
                ShoppingLiveViewerLogger.e(TAG, "getType() >> ", error)
                ""
            }
        }

    val tabs: List<ShoppingLiveViewerChannelTab>
        get() = mutableListOf(
            ShoppingLiveViewerChannelTab.PRODUCT,
            ShoppingLiveViewerChannelTab.LIVE,
            ShoppingLiveViewerChannelTab.SHORT_CLIP,
        ).apply {
            // COLLABORATION is appended after the three fixed tabs when either collaboration flag
            // is true.
            if (collaboBroadcast.isTrue() || collaboShortclip.isTrue()) {
                add(ShoppingLiveViewerChannelTab.COLLABORATION)
            }
        }

    val isShortClipCollaborationOnly: Boolean
        get() = collaboBroadcast.isNotTrue() && collaboShortclip.isTrue()

    /**
     * False only when both collaboration flags are true. If either one is false or null, the item
     * count is shown.
     */
    val isShowItemCount: Boolean
        get() = listOf(collaboBroadcast, collaboShortclip).any { it.isNotTrue() }

    companion object {
        private val TAG = ShoppingLiveViewerChannelInfoResult::class.java.simpleName
    }
}
