/*
 * Maps each option view type to a lambda that inflates that type's layout into the parent and
 * wraps the view in the matching holder.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.view.LayoutInflater
import android.view.ViewGroup
import com.navercorp.android.selective.livecommerceviewer.R

/**
 * 옵션의 ViewHolder를 생성하는 객체
 */
internal enum class ShoppingLiveViewerOptionViewHolderFactory(
    val create: (parent: ViewGroup) -> ShoppingLiveViewerOptionViewHolder
) {
    TYPE_HEADER(
        {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only so the layout params resolve.
            val view = LayoutInflater.from(it.context).inflate(R.layout.P4, it, false)
            ShoppingLiveViewerOptionHeaderViewHolder(view)
        }
    ),
    TYPE_ITEM(
        {
            val view = LayoutInflater.from(it.context).inflate(R.layout.Q4, it, false)
            ShoppingLiveViewerOptionItemViewHolder(view)
        }
    )
}
