package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerModalProductBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.canScrollHorizontally

/**
 * Shows the gradation over the category list once the list has moved from its start and can still
 * scroll, as the contents drawer does for its categories.
 */
internal class ShoppingLiveViewerProductListScrollListener(
    private val categoryList: RecyclerView,
    private val binding: FragmentShoppingLiveViewerModalProductBinding,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val needGradation = categoryList.computeHorizontalScrollOffset() != 0 && categoryList.canScrollHorizontally()
        binding.dividerView.applyVisibleIfSet(needGradation)
    }
}
