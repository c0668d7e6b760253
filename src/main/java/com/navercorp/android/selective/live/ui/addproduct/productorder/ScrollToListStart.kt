package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.compose.foundation.lazy.LazyListState

import com.navercorp.android.selective.common.tools.utils.ResourceUtils

/**
 * 목록의 시작 위치로 스크롤한다.
 * @param state 스크롤 상태
 * @param isRepresentList 대표 상품 목록 여부
 * @param defaultNormalScrollItemCount 일반 상품 목록일 때 스크롤할 위치
 */
internal suspend fun scrollToListStart(
    state: LazyListState,
    isRepresentList: Boolean,
    defaultNormalScrollItemCount: Int,
) {
    // The represent list always starts at index 1; the normal list uses the caller's count
    // unchanged.
    val initialIndex = if (isRepresentList) {
        1
    } else {
        defaultNormalScrollItemCount
    }
    // The offset is 48dp converted to pixels and negated, and it is passed with the index.
    val unselectHeaderHeight = -ResourceUtils.dpToPx(48)

    state.scrollToItem(initialIndex, unselectHeaderHeight)
}
