/*
 * Decides whether the selected category should be centered, collapses the search box when needed,
 * then posts the actual scroll. The selection is read from the view model's current category list,
 * and nothing happens without a selected item, a list that can scroll, and the controller's
 * approval.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.tools.extension.canScrollHorizontally
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isItemPastScreenCenter
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setWidth

// ScrollSelectedCategoryDoOnPreDrawRunnable에서 호출
internal class ScrollSelectedCategoryToCenterCheckRunnable(
    private val controller: ShoppingLiveViewerContentsViewController,
    private val view: RecyclerView,
) : Runnable {
    override fun run() {
        val selectedPosition = controller.contentsViewModel.categoryItemsFlow.value.indexOfFirst { it.isSelected }
        // indexOfFirst gives -1 when no item is selected, including when the list is empty.
        if (selectedPosition == -1) return
        if (!view.canScrollHorizontally() || !controller.isCategoryScrollNeeded(selectedPosition)) return

        // 화면 정중앙을 지났으면서 검색 상태가 아니면
        if (view.isItemPastScreenCenter(index = selectedPosition) && !controller.contentsViewModel.isSearchOpened()) {
            // Runs only while search is closed because of the guard, so it collapses clSearch to
            // collapsedWidth once per opening.
            controller.contentsViewModel.setSearchOpened(true)
            controller.clSearch.setWidth(ShoppingLiveViewerContentsViewController.collapsedWidth)
        }

        val runnable = ScrollSelectedCategoryToCenterPostRunnable(view, selectedPosition, controller)
        view.post(runnable)

    }
}
