package com.navercorp.android.selective.live.ui.live.shortclip

import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R

/**
 * Defines types of open state.
 */
enum class ShortClipOpenType(
    val value: String, @StringRes val resId: Int
) {
    /**
     * The value is the server string and differs from the constant name, e.g. PRIVATE is "CLOSE".
     */
    PUBLIC("OPEN", R.string.short_clip_detail_public),
    PARTIAL_OPEN("PARTIAL_OPEN", R.string.short_clip_detail_partial_open),
    PRIVATE("CLOSE", R.string.short_clip_detail_private);

    companion object {
        /**
         * Gets the type of open state from its string value.
         *
         * @param value string value of open state
         *
         * @return [ShortClipOpenType]
         */
        fun fromValue(value: String): ShortClipOpenType {
            // This is an exact, case-sensitive match; any unknown string falls back to PUBLIC.
            return values().find {
                value == it.value
            } ?: PUBLIC
        }
    }
}
