/*
 * Status filter options for the short clip list, each pairing a string value with a label
 * resource, where the value for ALL is null.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R

enum class ShortClipListStatusesFilter(
    val value: String?,
    @StringRes val resId: Int
) {
    ALL(null, R.string.short_clip_list_statuses_all),
    IN_SERVICE("IN_SERVICE", R.string.short_clip_list_statuses_in_service),
    STANDBY("STANDBY", R.string.short_clip_list_statuses_standby)
}
