/*
 * Lists the color filter categories. Each has a title string resource, an event for before going
 * live and an event for while live. LiveColorFilterCategoryInfo.aceEvent picks one of the two
 * events each time it is read, based on LiveStatusManager.
 */
package com.navercorp.android.selective.live.model.live.colorfilter

import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent

/**
 * The constructor has no defaults, so a new category must supply a title and both events.
 */
enum class LiveColorFilterCategoryType(@StringRes val titleResId: Int, val liveReadyAceEvent: LiveAceEvent, val livingAceEvent: LiveAceEvent) {
    PORTRAIT(R.string.live_color_filter_category_portrait, LiveAceEvent.BROADCAST_LIVEREADY_F_SEL, LiveAceEvent.BROADCAST_LIVING_F_SEL),
    FOOD(R.string.live_color_filter_category_food, LiveAceEvent.BROADCAST_LIVEREADY_F_FOOD, LiveAceEvent.BROADCAST_LIVING_F_FOOD),
    FASHION(R.string.live_color_filter_category_fashion, LiveAceEvent.BROADCAST_LIVEREADY_F_FASHION, LiveAceEvent.BROADCAST_LIVING_F_FASHION),
    LIFE(R.string.live_color_filter_category_life, LiveAceEvent.BROADCAST_LIVEREADY_F_LIFE, LiveAceEvent.BROADCAST_LIVING_F_LIFE),
    TECH(R.string.live_color_filter_category_tech, LiveAceEvent.BROADCAST_LIVEREADY_F_TECH, LiveAceEvent.BROADCAST_LIVING_F_TECH)
}
