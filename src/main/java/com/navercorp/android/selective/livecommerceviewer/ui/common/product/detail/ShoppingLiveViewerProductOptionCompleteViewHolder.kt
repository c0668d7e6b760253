/*
 * Base holder for selected-option rows; subclasses render one option and wire optional remove and
 * quantity-change callbacks.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductOptionCompleteInfo
import androidx.viewbinding.ViewBinding

/**
 * 선택된 옵션 정보
 */
abstract class ShoppingLiveViewerProductOptionCompleteViewHolder(binding: ViewBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Callbacks default to null, so a row can be bound without any actions.
     */
    abstract fun bind(
        data: ShoppingLiveProductOptionCompleteInfo,
        removeCompleteOptionAction: ((List<Long>) -> Unit)? = null,
        changeCompleteOptionQuantityAction: ((List<Long>, Int) -> Unit)? = null,
    )
}
