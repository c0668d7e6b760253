package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

/**
 * 선택된 상품 위치로 스크롤한다.
 * @param state 스크롤 상태
 * @param isRepresentList 대표 상품 목록 여부
 * @param representIndexedProducts 대표 상품 리스트
 * @param selectedItems 선택된 상품 리스트
 */
internal suspend fun scrollToSelectedPosition(
    state: LazyListState,
    isRepresentList: Boolean,
    representIndexedProducts: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
    selectedItems: SnapshotStateList<IndexedValue<LiveShoppingProductResult>>,
) {
    if (isRepresentList) {
        // Example: 10 represent products with 3 selected gives 10 - 3 + 1 = 8; with more selected
        // than represented, the result drops to zero or below.
        val initialIndex = representIndexedProducts.size - selectedItems.size + 1
        val unselectHeaderHeight = -ResourceUtils.dpToPx(48)

        state.scrollToItem(initialIndex, unselectHeaderHeight)
    } else {
        // The normal list ignores both product lists and always uses index 102.
        state.scrollToItem(101 + 1)
    }
}
