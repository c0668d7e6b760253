/*
 * Sizes the leading header cell of the tab strip so the first tab sits in the middle of the
 * screen. The width is set after layout to half of the screen width left over once the width of
 * the parent RecyclerView's child at index 1 is taken away.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.setWidth
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.live.databinding.ViewholderLiveTabBinding
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveTabHeadViewHolder(
    viewBinding: ViewholderLiveTabBinding
) : BaseLiveBindingRecyclerViewHolder(viewBinding) {
    fun bindViewHolder() {
        runCatching {
            // Posted so the parent's children are measured; a 1080 screen and a 240 tab give (1080
            // - 240) / 2 = 420.
            itemView.post {
                val recyclerViewParent = itemView.parent as? RecyclerView
                val tabItemWidth = recyclerViewParent?.getChildAt(1)?.width ?: 10
                itemView.setWidth(((LayoutUtils.getScreenWidth() - tabItemWidth) / 2f).toInt())
            }
        }.exceptionOrNull()?.let { error ->
            LiveLogger.eWithNelo(TAG, "LiveTabHeadViewHolder.bindViewHolder() ==> ${error.message}", error)
        }
    }

    companion object {
        private const val TAG = "LiveTabHeadViewHolder"
    }
}
