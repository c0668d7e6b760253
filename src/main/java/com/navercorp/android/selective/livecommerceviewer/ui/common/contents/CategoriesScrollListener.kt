/*
 * Reports horizontal scrolls of the category list to the contents view model, with direction and
 * whether the first item is fully shown, then refreshes the category gradation on every callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class CategoriesScrollListener(
    private val rvCategories: RecyclerView,
    private val controller: ShoppingLiveViewerContentsViewController,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dx != 0) {
            // If the layout manager is not a LinearLayoutManager, the chain yields null and `true
            // == null` gives false.
            val isScrolledToBegin = true == rvCategories.layoutManager
                .let { it as? LinearLayoutManager }
                ?.let { it.findFirstCompletelyVisibleItemPosition() == 0 }
            controller.contentsViewModel.onScrolled(
                isScrolledRight = dx > 0,
                isFirstItemCompletelyVisible = isScrolledToBegin
            )
        }
        controller.updateCategoriesGradation()
    }
}
