package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx

/**
 * 최근 검색 키워드 목록의 좌우 스페이스용 [RecyclerView.ItemDecoration]
 *
 * @param rightSpaceDp 기본 오른쪽 스페이스 양
 * @param lastItemRightSpaceDp 마지막 아이템용 오른쪽 스페이스 양
 */
internal class RecentKeywordListHorizontalSpaceItemDecoration(
    private val rightSpaceDp: Int = 0,
    private val lastItemRightSpaceDp: Int = 0,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The last item takes its own right offset, so the end of the list can have different
        // trailing space than the gaps between items.
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
            outRect.right = lastItemRightSpaceDp.dpIntToPx()
        } else {
            outRect.right = rightSpaceDp.dpIntToPx()
        }
    }
}
