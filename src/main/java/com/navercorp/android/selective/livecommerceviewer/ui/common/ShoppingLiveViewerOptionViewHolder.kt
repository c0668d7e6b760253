/*
 * Common base for option rows, so the adapter can treat header and item holders as one type and
 * bind each with the item list and a position.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 쇼핑라이브 시청 페이지 옵션 아이템의 ViewHolder 최상위 객체
 */
internal abstract class ShoppingLiveViewerOptionViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    abstract fun bind(
        holder: ShoppingLiveViewerOptionViewHolder,
        position: Int,
        items: List<ShoppingLiveViewerOptionItem>
    )
}
