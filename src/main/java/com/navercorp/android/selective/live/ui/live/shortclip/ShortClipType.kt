/*
 * Short clip kind, each with a wire value and a label resource.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R

// 쇼클 유형
enum class ShortClipType(val value: String, @StringRes val resId: Int) {
    HIGHLIGHT("HIGHLIGHT", R.string.short_clip_detail_type_highlight),
    /**
     * The wire value is "TEASER", which differs from the constant name.
     */
    TEASING("TEASER", R.string.short_clip_detail_type_teasing);
}
