/*
 * Keeps two product tabs, live and other, each driven by its own category helper. Their category
 * lists, sort types and visibility flags are exposed as lazily built StateFlows. Sort-row
 * visibility comes from loading state and helper category visibility, and divider visibility and
 * the title resource are derived from it. initCollectors routes each helper's refresh events into
 * onTabChanged and sets a pending flag whenever the two tabs' sort types differ. selectTab and
 * updateSelectedTab read that flag and then clear it. Subclasses supply the repository that the
 * helpers use to request categories.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product

import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.ShoppingLiveViewerProductPagingSourceInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.api.IShoppingLiveViewerCategoryProductRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager.ShoppingLiveViewerModalProductTab
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal abstract class ShoppingLiveViewerCategoryProductViewModel : ShoppingLiveViewerProductViewModel() {

    companion object {
        const val DIVIDER_NONE = 0
    }

    /**
     * True only when there are no sub products and the live sort row is shown; reads false until
     * the combined flows emit.
     */
    val isProductTopDividerVisible: StateFlow<Boolean> by lazy {
        buildTopDividerVisibleOf(isSortVisible)
    }
    val isOtherProductTopDividerVisible: StateFlow<Boolean> by lazy {
        buildTopDividerVisibleOf(isOtherSortVisible)
    }

    /**
     * Built on first access, so the abstract repository getter runs then rather than during
     * base-class construction.
     */
    protected val categoryViewModelHelper: IShoppingLiveViewerProductListCategoryViewModelHelper by lazy {
        initCategoryViewModelHelper(ShoppingLiveViewerModalProductTab.LIVE_PRODUCT)
    }
    private val otherCategoryViewModelHelper: IShoppingLiveViewerProductListCategoryViewModelHelper by lazy {
        initCategoryViewModelHelper(ShoppingLiveViewerModalProductTab.OTHER_PRODUCT)
    }

    val categoryList: StateFlow<List<ShoppingLiveViewerProductListCategoryItem>> by lazy {
        categoryViewModelHelper.categoryItems
    }
    val otherCategoryList: StateFlow<List<ShoppingLiveViewerProductListCategoryItem>> by lazy {
        otherCategoryViewModelHelper.categoryItems
    }

    val isCategoryListVisible: StateFlow<Boolean> by lazy { categoryViewModelHelper.categoryListVisible }
    val isOtherCategoryListVisible: StateFlow<Boolean> by lazy { otherCategoryViewModelHelper.categoryListVisible }

    val sortType: StateFlow<ShoppingLiveViewerProductListSortType> by lazy { categoryViewModelHelper.sortType }
    val otherSortType: StateFlow<ShoppingLiveViewerProductListSortType> by lazy { otherCategoryViewModelHelper.sortType }

    /**
     * The sort row is hidden while the live list is loading; it starts as true.
     */
    val isSortVisible: StateFlow<Boolean> by lazy {
        liveLoadingFlow.map { it.not() }.toStateFlow(viewModelScope, true)
    }
    val isOtherSortVisible: StateFlow<Boolean> by lazy {
        // Visible when the helper shows its category list or loading has finished; for example,
        // loading true with the list hidden gives false.
        combine(
            otherCategoryViewModelHelper.categoryListVisible,
            otherLoadingFlow
        ) { showEmptyView, loading ->
            showEmptyView || loading.not()
        }.toStateFlow(viewModelScope, true)
    }


    /**
     * Set when the two tabs' sort types diverge, and cleared by selectTab and updateSelectedTab.
     */
    private var pendingTabChange = false

    private val liveProductTabPagingSourceInfo = MutableLiveData<ShoppingLiveViewerProductPagingSourceInfo>()

    /**
     * The initial value matches the hidden-sort branch, so the title is stable before the first
     * emission.
     */
    private val otherProductListEmptyStrResId: StateFlow<Int> by lazy {
        isOtherSortVisible.map { isVisible ->
            if (isVisible) {
                R.string.d3
            } else {
                R.string.r3
            }
        }.toStateFlow(viewModelScope, R.string.r3)
    }

    private fun buildTopDividerVisibleOf(isSortVisibleFlow: StateFlow<Boolean>): StateFlow<Boolean> {
        return combine(
            hasSubProductsFlow,
            isSortVisibleFlow
        ) { hasSubProducts, isSortVisible ->
            hasSubProducts.not() && isSortVisible
        }.toStateFlow(viewModelScope, false)
    }

    protected abstract fun getCategoryProductRepository(): IShoppingLiveViewerCategoryProductRepository

    fun applySort(
        tab: ShoppingLiveViewerModalProductTab,
        type: ShoppingLiveViewerProductListSortType,
        areaPosition: IntArray,
    ) {
        // Only the helper of the given tab changes its sort; the other tab keeps its own.
        getHelperForTab(tab).selectSortType(type, areaPosition)
    }

    @CallSuper
    protected open fun initCollectors() {
        // collectLatest cancels an unfinished onTabChanged for this helper when a newer refresh
        // event arrives.
        viewModelScope.launch {
            categoryViewModelHelper.refreshEvents
                .collectLatest {
                    onTabChanged(ShoppingLiveViewerModalProductTab.LIVE_PRODUCT)
                }
        }

        viewModelScope.launch {
            otherCategoryViewModelHelper.refreshEvents
                .collectLatest { _ ->
                    onTabChanged(ShoppingLiveViewerModalProductTab.OTHER_PRODUCT)
                }
        }

        // Emits whenever the two tabs end up with different sort types
        val sortFlowCombined = combineTransform(
            categoryViewModelHelper.sortType,
            otherCategoryViewModelHelper.sortType,
        ) { sort1, sort2 ->
            if (sort1 != sort2) {
                // Re-checked on every emission of either sort flow; equal sorts emit nothing.
                emit(Unit)
            }
        }

        viewModelScope.launch {
            sortFlowCombined.collectLatest {
                // Only records the divergence; any reload waits for the next updateSelectedTab.
                pendingTabChange = true
            }
        }
    }

    /**
     * The availability lambda is evaluated each time the helper asks, while the repository
     * reference is bound to the instance fetched here.
     */
    private fun initCategoryViewModelHelper(
        targetTab: ShoppingLiveViewerModalProductTab
    ): IShoppingLiveViewerProductListCategoryViewModelHelper =
        makeShoppingLiveViewerProductListCategoryViewModelHelper(
            targetTab,
            viewModelScope,
            pageSelectedScope,
            viewerRequestInfo,
            { isCategoryAvailable(targetTab) },
            getCategoryProductRepository()::requestProductsCategories
        )

    /**
     * By default, categories are allowed on both tabs.
     */
    protected open fun isCategoryAvailable(tab: ShoppingLiveViewerModalProductTab): Boolean {
        return true
    }

    abstract override val liveProductList: LiveData<PagedList<IShoppingLiveViewerProductListItemInfo>>

    /**
     * Always the other-tab resource, whichever tab is selected.
     */
    override val titleResId: StateFlow<Int>
        get() {
            return otherProductListEmptyStrResId
        }

    /**
     * onTabChanged runs only if the helper's page is selected; categories are loaded and the list
     * refreshed in either case.
     */
    override fun selectTab(tab: ShoppingLiveViewerModalProductTab) {
        selectedTab = tab
        val helper = getHelperForTab(tab)
        if (helper.isPageSelected()) {
            onTabChanged(tab)
        }
        helper.loadCategories()
        helper.refresh()
        pendingTabChange = false
    }

    override fun updateSelectedTab(tab: ShoppingLiveViewerModalProductTab) {
        // Reselecting the current tab skips the refresh and leaves pendingTabChange untouched.
        if (tab == selectedTab) return
        selectedTab = tab
        val helper = getHelperForTab(tab)
        // Reloads only if the sorts diverged since the last tab switch and the helper has no
        // categories yet.
        if (pendingTabChange && helper.isCategoryEmpty()) {
            onTabChanged(tab)
        }
        helper.refresh()
        pendingTabChange = false
    }

    override fun getPageSize(tab: ShoppingLiveViewerModalProductTab): Int {
        // For example, a live tab with its sort row shown returns 0; otherwise sub products give
        // 20, and no sub products give 8.
        return if ((tab.isLiveProductTab && isSortVisible.value) ||
                (tab.isOtherProductTab && isOtherSortVisible.value)
        )
            0
        else if (hasSubProductsFlow.value) {
            20
        } else {
            8
        }
    }

    protected fun getHelperForTab(tab: ShoppingLiveViewerModalProductTab): IShoppingLiveViewerProductListCategoryViewModelHelper {
        // Any tab that is not the live tab falls through to the other helper.
        return if (tab.isLiveProductTab) categoryViewModelHelper
        else otherCategoryViewModelHelper
    }

    fun resetCategories() {
        categoryViewModelHelper.reset()
        otherCategoryViewModelHelper.reset()
    }

    fun getSortTypeOfTab(tab: ShoppingLiveViewerModalProductTab): ShoppingLiveViewerProductListSortType {
        // Reads the current value without waiting for an emission.
        return (if (tab.isLiveProductTab) sortType else otherSortType).value
    }

    /**
     * Hands out the mutable LiveData itself, so subclasses can post paging source info to it.
     */
    protected fun getLiveProductTabPagingSourceInfo() = liveProductTabPagingSourceInfo
}
