package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.compose.foundation.lazy.LazyListState

import com.navercorp.android.selective.common.tools.utils.ResourceUtils

/**
 * 지정한 위치로 스크롤한다.
 * @param state 스크롤 상태
 * @param position 스크롤할 위치
 */
internal suspend fun scrollToPosition(
    state: LazyListState,
    position: Int,
) {
    // Same negated 48dp offset as the other scroll helpers; position is passed through unchanged.
    val unselectHeaderHeight = -ResourceUtils.dpToPx(48)

    state.scrollToItem(position, unselectHeaderHeight)
}
