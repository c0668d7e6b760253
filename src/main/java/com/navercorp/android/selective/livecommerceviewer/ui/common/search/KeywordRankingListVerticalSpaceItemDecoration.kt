/*
 * Adds a bottom gap of spaceDp, converted to pixels, under every keyword ranking row except the
 * last, so rows are separated without trailing space.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx

/**
 * 검색 키워드 랭킹 목록의 상하 스페이스용 [RecyclerView.ItemDecoration]
 *
 * @param spaceDp 적용할 상하 스페이스 양
 */
internal class KeywordRankingListVerticalSpaceItemDecoration(
    private val spaceDp: Int = 0,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With 5 items, positions 0 to 3 get the gap and position 4 gets none.
        if (parent.getChildAdapterPosition(view) != state.itemCount - 1) {
            outRect.bottom = spaceDp.dpIntToPx()
        }
    }
}
