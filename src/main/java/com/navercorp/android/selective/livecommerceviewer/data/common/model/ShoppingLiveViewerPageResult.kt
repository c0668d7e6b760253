/*
 * Turns one entry of a viewer list response into viewer data. It classifies the entry's link url
 * as live, replay or short clip, and can rewrite that url for an external service. It also builds
 * a pager item whose request info records the current viewer's url as the previous one. Entries
 * missing an id or link url yield no pager item.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendSwipeParam
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.PagerItemInfo

data class ShoppingLiveViewerPageResult(
    val id: Long?,
    val standByImageUrl: String?,
    val vid: String?,
    val linkUrl: String?,
    val backgroundImageUrl: String?,
    val recommend: Boolean?,
    val recommendTooltip: String?,
    val event: Boolean?,
) {

    /**
     * Preview is allowed whenever this entry carries a vid.
     */
    private val isPreviewEnabled: Boolean
        get() = vid != null

    fun getViewerType(): ShoppingLiveViewerType? {
        // Checks run live, replay, then short clip, so the first matching flag wins; a null or
        // unmatched url gives null.
        return if (linkUrl != null) {
            val requestInfo = ShoppingLiveViewerRequestInfo(linkUrl)
            when {
                requestInfo.isLive -> ShoppingLiveViewerType.LIVE
                requestInfo.isReplay -> ShoppingLiveViewerType.REPLAY
                requestInfo.isShortClip -> ShoppingLiveViewerType.SHORT_CLIP
                else -> null
            }
        } else {
            null
        }
    }

    /**
     * Only linkUrl changes in the copy, and a null linkUrl stays null.
     */
    fun makeExternalUrlPageResult(externalServiceId: String): ShoppingLiveViewerPageResult {
        return copy(
            linkUrl = linkUrl?.let { ShoppingLiveViewerUrlMaker.makeExternalViewerUrl(linkUrl, externalServiceId) }
        )
    }

    internal fun makePagerItemInfo(
        isCurrentViewerUrlChanged: Boolean,
        currentPagerList: List<PagerItemInfo>?,
        pagerItemIdForFilter: Long?,
        candidateForPagerItemId: Long,
        currentViewerRequestInfo: ShoppingLiveViewerRequestInfo,
        vid: String?
    ): PagerItemInfo? {
        // A null id or linkUrl logs an error and yields no item.
        return if (id == null || linkUrl == null) {
            ShoppingLiveViewerLogger.e(TAG, "$TAG > makePagerItemInfo error id:$id > linkUrl:$linkUrl")
            null
        } else {
            // The current viewer's url becomes prevUrl; vidForPreview takes the vid parameter,
            // while isPreviewEnabled reads this entry's vid property.
            val itemViewerRequestInfo = ShoppingLiveViewerRequestInfo(
                url = linkUrl.appendSwipeParam(currentViewerRequestInfo),
                standByImageUrl = standByImageUrl,
                prevUrl = currentViewerRequestInfo.url,
                isEventViewer = event,
                backgroundImageUrl = backgroundImageUrl,
                recommend = recommend,
                recommendTooltip = recommendTooltip,
                isPreviewEnabled = isPreviewEnabled,
                vidForPreview = vid
            )

            val viewerId = itemViewerRequestInfo.viewerId

            // The candidate id replaces the viewer id when it matches the filter id or the selected item's id,
            // or when the current viewer url has changed
            val currentIsSelectedItemId = currentPagerList?.find { it.isSelected() }?.getItemId()
            val pagerItemId = when {
                // Branches are checked in order: with filter id 7 and viewerId 7 the candidate
                // wins even when the url is unchanged; a null filter id skips this branch.
                pagerItemIdForFilter?.let { viewerId == pagerItemIdForFilter } == true -> candidateForPagerItemId

                currentIsSelectedItemId?.let { viewerId == currentIsSelectedItemId } == true -> candidateForPagerItemId

                isCurrentViewerUrlChanged -> candidateForPagerItemId

                else -> viewerId
            }

            PagerItemInfo(pagerItemId, itemViewerRequestInfo)
        }
    }

    companion object {
        /**
         * Log tag, the class's simple name.
         */
        private val TAG = ShoppingLiveViewerPageResult::class.java.simpleName
    }
}
