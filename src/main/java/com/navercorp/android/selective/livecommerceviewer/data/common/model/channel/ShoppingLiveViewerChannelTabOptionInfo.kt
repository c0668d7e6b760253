/*
 * Builds the per-tab option data for a channel screen: the count label text, optional sort and
 * filter types, and a short-clip flag. Callers use one of the four companion factories rather than
 * the constructor. Each factory formats the numeric count through formatThousands and a
 * tab-specific string resource, then fills only the fields that tab uses. The collaboration
 * factory is the only one that accepts a null count and the only one that picks its label by
 * filter type.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.channel

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.extension.formatThousands
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

/**
 * count holds finished label text rather than a number, and it is null when the collaboration
 * factory has no count or gets a filter without a label.
 */
data class ShoppingLiveViewerChannelTabOptionInfo(
    val count: String?,
    val sortType: ShoppingLiveViewerChannelTabSortType?,
    val filterType: ShoppingLiveViewerChannelTabFilterType?,
    val isShortClipTab: Boolean,
) {
    companion object {
        fun makeCollaborationTabOptionInfo(
            count: Long?,
            sortType: ShoppingLiveViewerChannelTabSortType?,
            filterType: ShoppingLiveViewerChannelTabFilterType,
        ): ShoppingLiveViewerChannelTabOptionInfo {
            // For example, a null count with LIVE, or any filter other than LIVE and SHORT_CLIP,
            // gives null label text, while filterType is still stored.
            val optionCountText = when (filterType) {
                ShoppingLiveViewerChannelTabFilterType.LIVE -> {
                    if (count != null) {
                        ResourceUtils.getFormattedString(R.string.channel_tab_live_count, count.formatThousands())
                    } else {
                        null
                    }
                }
                ShoppingLiveViewerChannelTabFilterType.SHORT_CLIP -> {
                    if (count != null) {
                        ResourceUtils.getFormattedString(R.string.channel_tab_short_clip_count, count.formatThousands())
                    } else {
                        null
                    }
                }
                else -> null
            }

            // isShortClipTab stays false here even for the SHORT_CLIP filter; only
            // makeShortClipTabOptionInfo sets it to true.
            return ShoppingLiveViewerChannelTabOptionInfo(
                count = optionCountText,
                sortType = sortType,
                filterType = filterType,
                isShortClipTab = false
            )
        }

        fun makeLiveTabOptionInfo(
            count: Long,
            sortType: ShoppingLiveViewerChannelTabSortType,
        ): ShoppingLiveViewerChannelTabOptionInfo {
            return ShoppingLiveViewerChannelTabOptionInfo(
                count = ResourceUtils.getFormattedString(R.string.channel_tab_live_count, count.formatThousands()),
                sortType = sortType,
                filterType = null,
                isShortClipTab = false,
            )
        }

        /**
         * Product tabs have no sort or filter, so both are left null.
         */
        fun makeProductTabOptionInfo(
            count: Long,
        ): ShoppingLiveViewerChannelTabOptionInfo {
            return ShoppingLiveViewerChannelTabOptionInfo(
                count = ResourceUtils.getFormattedString(R.string.channel_tab_product_count, count.formatThousands()),
                sortType = null,
                filterType = null,
                isShortClipTab = false
            )
        }

        fun makeShortClipTabOptionInfo(
            count: Long,
            sortType: ShoppingLiveViewerChannelTabSortType,
        ): ShoppingLiveViewerChannelTabOptionInfo {
            return ShoppingLiveViewerChannelTabOptionInfo(
                count = ResourceUtils.getFormattedString(R.string.channel_tab_short_clip_count, count.formatThousands()),
                sortType = sortType,
                filterType = null,
                isShortClipTab = true
            )
        }
    }
}
