package com.navercorp.android.selective.livecommerceviewer.tools.ace

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTab
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType

/**
 * The click events of the channel drawer's (left layer) tab items: a click on an item of [tab] whose
 * link opens one of [viewerTypes] sends [clickEvent]. Products have their own event (EXPL_LLYR_PD_SLOT).
 */
enum class ShoppingLiveViewerNlogClickEventChannelTabItem(
    private val tab: ShoppingLiveViewerChannelTab,
    private val viewerTypes: Set<ShoppingLiveViewerType>,
    val clickEvent: ShoppingLiveViewerNlogClickEvent,
) {
    LIVE(
        ShoppingLiveViewerChannelTab.LIVE,
        setOf(ShoppingLiveViewerType.LIVE, ShoppingLiveViewerType.REPLAY),
        ShoppingLiveViewerNlogClickEvent.EXPL_LLYR_LIVE_SLOT,
    ),
    SHORT_CLIP(
        ShoppingLiveViewerChannelTab.SHORT_CLIP,
        setOf(ShoppingLiveViewerType.SHORT_CLIP),
        ShoppingLiveViewerNlogClickEvent.EXPL_LLYR_SHORT_CLIP_SLOT,
    ),
    COLLABORATION_LIVE(
        ShoppingLiveViewerChannelTab.COLLABORATION,
        setOf(ShoppingLiveViewerType.LIVE, ShoppingLiveViewerType.REPLAY),
        ShoppingLiveViewerNlogClickEvent.EXPL_LLYR_CLB_LIVE_SLOT,
    ),
    COLLABORATION_SHORT_CLIP(
        ShoppingLiveViewerChannelTab.COLLABORATION,
        setOf(ShoppingLiveViewerType.SHORT_CLIP),
        ShoppingLiveViewerNlogClickEvent.EXPL_LLYR_CLB_SHORT_CLIP_SLOT,
    );

    companion object {
        /**
         * Null when no item matches: an unknown viewer type (a link that is not a viewer link), or a
         * tab without such items.
         */
        fun findClickEvent(
            tab: ShoppingLiveViewerChannelTab,
            viewerType: ShoppingLiveViewerType?,
        ): ShoppingLiveViewerNlogClickEvent? {
            viewerType ?: return null
            return entries.firstOrNull { it.tab == tab && viewerType in it.viewerTypes }?.clickEvent
        }
    }
}
