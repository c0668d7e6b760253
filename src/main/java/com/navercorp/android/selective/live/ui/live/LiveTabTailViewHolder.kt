/*
 * Sizes the trailing spacer page once layout has run. Its width becomes half of the screen width
 * left over after a reference child of the RecyclerView. When the parent or that child is missing,
 * DEFAULT_TAB_SIZE is used as the child width instead.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.setWidth
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.live.databinding.ViewholderLiveTabBinding
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveTabTailViewHolder(viewBinding: ViewholderLiveTabBinding) :
    BaseLiveBindingRecyclerViewHolder(viewBinding) {
    companion object {
        private const val TAG = "LiveTabTailViewHolder"
    }

    fun bindViewHolder() {
        kotlin.runCatching {
            itemView.post {
                val parent = itemView.parent as? RecyclerView
                // Index 3 counts the children currently attached to the RecyclerView, not adapter
                // positions.
                val contentView = parent?.getChildAt(3)
                val width = when {
                    parent == null -> LiveTabRecyclerViewAdapter.DEFAULT_TAB_SIZE
                    contentView == null -> LiveTabRecyclerViewAdapter.DEFAULT_TAB_SIZE
                    else -> contentView.width
                }
                // A 1080 px screen and a 600 px child give (1080 - 600) / 2 = 240 px.
                itemView.setWidth(
                    ((LayoutUtils.getScreenWidth() - width) / 2f).toInt(),
                )
            }
        }.exceptionOrNull()?.let { exception ->
            LiveLogger.eWithNelo(TAG, "LiveTabTailViewHolder.bindViewHolder() ==> ${exception.message}", exception)
        }
    }
}
