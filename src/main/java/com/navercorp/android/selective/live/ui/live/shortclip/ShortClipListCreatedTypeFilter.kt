/*
 * Created-type filter options for the short clip list, each pairing a string value with a label
 * resource; ALL carries a null value.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R

enum class ShortClipListCreatedTypeFilter(
    val value: String?,
    @StringRes val resId: Int
) {
    ALL(null, R.string.short_clip_list_created_type_all),
    MANUAL("MANUAL", R.string.short_clip_list_created_type_manual),
    AUTO("AUTO", R.string.short_clip_list_created_type_auto);
}
