/*
 * Exposure filter options for the short clip list, each pairing a string value with a label
 * resource; only ALL has a null value, so readers of value must allow null.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R

enum class ShortClipListExposeTypeFilter(
    val value: String?,
    @StringRes val resId: Int
) {
    ALL(null, R.string.short_clip_list_expose_type_all),
    OPEN("OPEN", R.string.short_clip_list_expose_type_open),
    CLOSE("CLOSE", R.string.short_clip_list_expose_type_close),
    PARTIAL_OPEN("PARTIAL_OPEN", R.string.short_clip_list_expose_type_partial_open);
}
