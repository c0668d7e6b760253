/*
 * Binds one option row in a RecyclerView from the ShoppingLiveViewerOptionItem at the given
 * position: the title, an optional description and a selection icon. Whether the description is
 * empty sets the row height, and the item's selected flag sets both the icon visibility and the
 * row's selected state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeight

/**
 * 쇼핑라이브 시청 페이지 옵션 아이템의 ViewHolder
 */
internal class ShoppingLiveViewerOptionItemViewHolder(
    view: View,
) : ShoppingLiveViewerOptionViewHolder(view) {
    /**
     * 옵션아이템의 타이틀의 뷰
     */
    val titleView: TextView = view.findViewById(R.id.gi)

    /**
     * 옵션아이템의 설명의 뷰
     */
    private val descriptionView: TextView = view.findViewById(R.id.di)

    /**
     * 옵션아이템이 선택되었다는 표시로 사용하는 아이콘 이미지의 뷰
     */
    val iconView: ImageView = view.findViewById(R.id.m6)

    /**
     * 옵션아이템 바인드
     */
    override fun bind(
        holder: ShoppingLiveViewerOptionViewHolder,
        position: Int,
        items: List<ShoppingLiveViewerOptionItem>
    ) {
        // A position outside the list returns without touching the views, so nothing throws.
        val currentItem = items.getOrNull(position) ?: return

        titleView.text = currentItem.title

        val descriptionText = currentItem.description
        descriptionView.text = descriptionText

        // An empty description hides its view, and the same flag picks the row height below.
        val descriptionVisible = descriptionText.isNotEmpty()
        descriptionView.applyVisibleIfSet(descriptionVisible)

        // 설명 여부에 따른 옵션 높이 변경
        // descriptionView.length > 0 => height 72
        // descriptionView.length == 0 => height 52
        holder.itemView.setHeight(
            if (descriptionVisible) {
                // Example: a non-empty description gives 72 dp, which dpIntToPx turns into pixels;
                // an empty one gives 52 dp.
                72
            } else {
                52
            }.dpIntToPx()
        )

        // 선택 여부에 따른 아이콘 노출 여부
        iconView.applyVisibleIfSet(currentItem.selected)
        // The icon resource is read from the shared UI config on every bind, not stored in the
        // holder.
        iconView.setImageResource(
            ShoppingLiveViewerSdkUiConfigsManager.optionSelectResId
        )

        // The row's selected state follows the item's selected flag, the same flag that sets the
        // icon's visibility.
        itemView.isSelected = currentItem.selected
    }
}
