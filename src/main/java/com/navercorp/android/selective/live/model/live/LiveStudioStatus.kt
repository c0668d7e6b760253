/*
 * Pairs each studio media state with the layout its items are drawn with.
 */
package com.navercorp.android.selective.live.model.live

import androidx.annotation.LayoutRes
import com.navercorp.android.selective.live.R

enum class LiveStudioStatus(@LayoutRes val layoutId: Int) {
    NORMAL(R.layout.viewholder_live_studio_media),
    EDIT(R.layout.viewholder_live_studio_media_edit_with_guide),
}
