package com.navercorp.android.selective.live.model.live.colorfilter

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent

/**
 * The colour filters the broadcaster offers, in list order: each matches the server's filter item
 * of the same itemId, and has its name, its thumbnail, its category and its click events. ORIGINAL
 * is no filter at all.
 */
enum class PrismColorFilterInfo(
    val itemId: String,
    @StringRes val nameResId: Int,
    @DrawableRes val drawableRes: Int,
    val categoryType: LiveColorFilterCategoryType?,
    val liveReadyAceEvent: LiveAceEvent,
    val livingAceEvent: LiveAceEvent,
) {
    ORIGINAL(
        "original",
        R.string.live_color_filter_original,
        R.drawable.live_color_filter_original,
        null,
        LiveAceEvent.BROADCAST_LIVEREADY_F_SEL,
        LiveAceEvent.BROADCAST_LIVING_F_SEL,
    ),
    LIFE_1(
        "life1",
        R.string.live_color_filter_life_1,
        R.drawable.live_color_filter_life_1,
        LiveColorFilterCategoryType.LIFE,
        LiveAceEvent.BROADCAST_LIVEREADY_F_LIFE,
        LiveAceEvent.BROADCAST_LIVING_F_LIFE,
    ),
}
