/*
 * Keeps the category chip list and the sort label of the modal product sheet in step with a
 * category-product view model. On construction, initView sets up the RecyclerView and the sort
 * click, and then initCollectors starts collecting view-model flows while the view lifecycle is at
 * least STARTED. The tab is read once per STARTED cycle to choose between the live-product flows
 * and the "other" flows. Both sets drive the same views through showItems, updateSortText and the
 * visibility helpers.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerModalProductBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.scrollItemToScreenCenterX
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerCategoryProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerProductListCategoryItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerProductListSortType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager.ShoppingLiveViewerModalProductTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerProductListCategoryViewController(
    internal val categoryProductViewModel: ShoppingLiveViewerCategoryProductViewModel,
    private val binding: FragmentShoppingLiveViewerModalProductBinding,
    private val viewLifecycleOwner: LifecycleOwner,
    internal val tab: ShoppingLiveViewerModalProductTab,
) {

    /**
     * Lazy, so it is first created when initView assigns it to productList. DIFF_CALLBACK lets
     * submitList update only the items that changed.
     */
    private val categoryAdapter by lazy { ShoppingLiveViewerListAdapter(ShoppingLiveViewerProductListCategoryItem.DIFF_CALLBACK) }

    init {
        // initView runs before initCollectors, so the adapter is attached before any collected
        // list is submitted.
        initView()
        initCollectors()
    }

    /**
     * Both sortType and otherSortType end here; which one feeds it depends on tab.
     */
    private fun updateSortText(sortType: ShoppingLiveViewerProductListSortType) {
        binding.priceText.setText(sortType.text)
    }

    /**
     * A null list clears the adapter and skips the scroll. If no item is checked, indexOfFirst
     * passes -1 to scrollItemToScreenCenterX.
     */
    internal fun showItems(items: List<ShoppingLiveViewerProductListCategoryItem>?) {
        categoryAdapter.submitList(items)
        if (items != null) {
            // Bring the checked category into view
            val index = items.indexOfFirst { it.isSelected }
            binding.productList.scrollItemToScreenCenterX(index)
        }
    }

    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collectors are cancelled when the view drops below STARTED and relaunched on
            // restart. Each restart therefore collects again and re-applies the current values.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                categoryProductViewModel.let { viewModel ->
                    if (tab.isLiveProductTab) {
                        // Each flow gets its own child coroutine so one slow collector cannot hold
                        // back the others. collectLatest drops an unfinished handler when a newer
                        // value arrives.
                        launch { viewModel.isProductTopDividerVisible.collectLatest { binding.headerView.applyVisibleIfSet(it) } }
                        launch { viewModel.categoryList.collectLatest { showItems(it) } }
                        launch { viewModel.isCategoryListVisible.collectLatest { binding.productList.applyVisibleIfSet(it) } }
                        launch { viewModel.sortType.collectLatest { updateSortText(it) } }
                        launch { viewModel.isSortVisible.collectLatest { binding.productGroup.applyVisibleIfSet(it) } }
                    } else {
                        // Same five view bindings as the live branch, fed from the "other" flows.
                        launch { viewModel.isOtherProductTopDividerVisible.collectLatest { binding.headerView.applyVisibleIfSet(it) } }
                        launch { viewModel.otherCategoryList.collectLatest { showItems(it) } }
                        launch { viewModel.isOtherCategoryListVisible.collectLatest { binding.productList.applyVisibleIfSet(it) } }
                        launch { viewModel.otherSortType.collectLatest { updateSortText(it) } }
                        launch { viewModel.isOtherSortVisible.collectLatest { binding.productGroup.applyVisibleIfSet(it) } }
                    }
                }
            }
        }
    }

    private fun initView() {
        with(binding.productList) {
            adapter = categoryAdapter
            // With no animator, diff updates from submitList are applied without change
            // animations.
            itemAnimator = null
            addItemDecoration(ShoppingLiveViewerProductListCategoryItemDecoration())
            addOnScrollListener(
                ShoppingLiveViewerProductListScrollListener(this, binding)
            )
        }

        // Passing this gives the click action the controller, including categoryProductViewModel
        // and tab.
        binding.priceText.setThrottledClickListener(
            useAreaPosition = true,
            action = ShoppingLiveViewerProductListSortClickAction(binding, this)
        )
    }
}
