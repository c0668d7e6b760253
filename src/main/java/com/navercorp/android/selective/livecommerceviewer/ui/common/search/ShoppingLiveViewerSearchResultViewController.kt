/*
 * Drives the search result screen. Two paged list adapters, one for live items and one for short
 * clip items, are each wrapped in a tab item and shown as pages of a swipe-locked ViewPager2
 * paired with a TabLayout. List data arrives from the view model's LiveData and is pushed into the
 * matching adapter, scrolling that tab to the top once applied. A view status flow, collected
 * while the view lifecycle is at least STARTED, picks which one of the loading, error, empty or
 * pager views is visible. Tab selections are passed to the view model, and every selection after
 * the first is also logged as a tab click.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import android.widget.ImageView
import android.widget.Space
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerSearchBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.doAfterLayout
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeightForKeyboard
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerPagedListAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Builds and wires all of its views as soon as it is constructed, so the binding and view
 * lifecycle owner must be ready by then.
 */
class ShoppingLiveViewerSearchResultViewController(
    private val binding: FragmentShoppingLiveViewerSearchBinding,
    private val viewLifecycleOwner: LifecycleOwner,
    private val viewModel: ShoppingLiveViewerSearchResultViewModel,
    private val tabArgument: ShoppingLiveViewerSearchTab?,
) :
    DefaultLifecycleObserver {

    /**
     * Views are looked up from the nested result binding only on first use.
     */
    private val viewPager: ViewPager2 by lazy { binding.resultBinding.viewPager }
    private val ivLoading: ImageView by lazy { binding.resultBinding.thumbnailImage }
    private val tvError: AppCompatTextView by lazy { binding.resultBinding.firstText }
    private val tvEmpty: AppCompatTextView by lazy { binding.resultBinding.secondText }
    private val tabLayout: TabLayout by lazy { binding.resultBinding.tabLayout }
    private val spaceForKeyboardHeight: Space by lazy { binding.resultBinding.spacer }

    /**
     * Both item adapters are created when tabItems is built in init, and the same instances stay
     * in use for the controller's lifetime.
     */
    private val searchComponentLiveAdapter: ShoppingLiveViewerPagedListAdapter by lazy {
        ShoppingLiveViewerPagedListAdapter(
            ShoppingLiveViewerSearchLiveItem.diffCallback
        )
    }

    private val searchComponentShortClipAdapter: ShoppingLiveViewerPagedListAdapter by lazy {
        ShoppingLiveViewerPagedListAdapter(
            ShoppingLiveViewerSearchShortClipItem.diffCallback
        )
    }

    /**
     * Is false while an initial selection is pending, so the initial selection (from attaching the
     * mediator or from tabArgument) is not logged as a tab click.
     */
    private var tabSelectionHandled = false
    /**
     * Order matters: index 0 holds the live adapter and index 1 the short clip adapter, which the
     * observers, the tab text lookup and tabArgument.ordinal all rely on.
     */
    private val tabItems: List<ShoppingLiveViewerSearchTabItem>

    init {
        tabItems = listOf(
            ShoppingLiveViewerSearchTabItem(
                searchComponentLiveAdapter,
                viewModel
            ),
            ShoppingLiveViewerSearchTabItem(
                searchComponentShortClipAdapter,
                viewModel
            )
        )

        // tabItems must be assigned before initViews runs, because initPagerAdapter submits it to
        // the pager.
        initViews()
        initObservers()
        initCollectors()
    }

    companion object {
        private val TAG = ShoppingLiveViewerSearchResultViewController::class.java.simpleName
    }

    private fun initObservers() {
        viewModel.searchLiveItems.observeNonNull(viewLifecycleOwner) {
            searchComponentLiveAdapter.submitList(it) {
                // Runs only after the new list has been diffed and committed, so the scroll
                // applies to the fresh contents.
                tabItems[0].scrollToTop()
            }
        }

        viewModel.searchShortClipItems.observeNonNull(viewLifecycleOwner) {
            searchComponentShortClipAdapter.submitList(it) {
                tabItems[1].scrollToTop()
            }
        }
    }

    private fun initViews() {
        // Swiping is turned off, so pages change only through tab selection.
        this.viewPager.isUserInputEnabled = false

        initPagerAdapter()

        this.tabLayout.apply {
            setTabRippleColor(null)
            addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        val tabName = tab?.text.toString()
                        Logger.debugLog(
                            TAG,
                            "tabName = $tabName" +
                                    ", tabArgument?.tabName = ${tabArgument?.tabName}" +
                                    ", viewModel?.onTabSelected(tabName = $tabName)"
                        )
                        // The view model hears about every selection; only the click log below is
                        // skipped for the first one.
                        viewModel.onTabSelected(tabName)

                        // The first selection is not sent as a tab click
                        if (tabSelectionHandled) {
                            // The click log waits for the tab view's doAfterLayout callback and
                            // passes on the position value that callback supplies.
                            tab?.view?.doAfterLayout { areaPosition ->
                                viewModel.sendTabClickNlog(
                                    tabName,
                                    areaPosition
                                )
                            }
                        } else {
                            tabSelectionHandled = true
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }
                }
            )
        }

        // autoRefresh is true, so tabs are rebuilt when the pager adapter's data changes.
        // smoothScroll is false, so selecting a tab jumps straight to its page.
        TabLayoutMediator(
            tabLayout,
            viewPager,
            true,
            false
        ) { tab, position ->
            bindTabText(tab = tab, position = position)
        }.attach()

        // When the requested tab is not already selected, the flag is cleared so that this
        // programmatic select() is treated as the first selection and not logged as a click. If it
        // is already selected, select() changes nothing and the flag is left as it is.
        tabArgument?.let { tabArgument ->
            tabLayout.getTabAt(tabArgument.ordinal)?.let { tab ->
                if (!tab.isSelected) tabSelectionHandled = false
                tab.select()
            }
        }
    }

    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts from the latest
            // status when it comes back.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Null statuses are skipped, so the current visibility stays until a real
                    // status arrives.
                    viewModel.viewStatus.filterNotNull().collectLatest {
                        applyViewStatus(viewStatus = it)
                    }
                }
            }
        }
    }

    private fun initPagerAdapter() {
        // A new adapter is built on every call, but it holds the same tabItems and therefore the
        // same item adapters, so lists already loaded are kept.
        this.viewPager.adapter = ShoppingLiveViewerListAdapter(
            diffCallback = ShoppingLiveViewerSearchTabItem.diffCallback
        ).apply {
            submitList(tabItems)
        }
    }

    private fun showEmptyState() {
        setEmptyVisible(true)
        setLoadingVisible(false)
        setErrorVisible(false)
        setViewPagerVisible(false)
    }

    private fun showErrorState() {
        setErrorVisible(true)
        setLoadingVisible(false)
        setEmptyVisible(false)
        setViewPagerVisible(false)
    }

    private fun showLoadingState() {
        setLoadingVisible(true)
        setErrorVisible(false)
        setEmptyVisible(false)
        setViewPagerVisible(false)
    }

    private fun showSearchResultState() {
        setViewPagerVisible(true)
        setLoadingVisible(false)
        setErrorVisible(false)
        setEmptyVisible(false)
    }

    private fun applyViewStatus(viewStatus: ShoppingLiveViewerSearchResultViewStatus) {
        // Each show* method makes exactly one of the four views visible and hides the other three.
        // Any status not listed here leaves the current visibility as it is.
        when (viewStatus) {
            ShoppingLiveViewerSearchResultViewStatus.LOADING -> showLoadingState()
            ShoppingLiveViewerSearchResultViewStatus.EMPTY -> showEmptyState()
            ShoppingLiveViewerSearchResultViewStatus.ERROR -> showErrorState()
            ShoppingLiveViewerSearchResultViewStatus.SEARCH_RESULT_CONTENTS -> showSearchResultState()
            else -> {
                // Do nothing
            }
        }
    }

    private fun setLoadingVisible(isVisible: Boolean) {
        this.ivLoading.applyVisibleIfSet(isVisible = isVisible)
    }

    private fun setViewPagerVisible(isVisible: Boolean) {
        this.viewPager.applyVisibleIfSet(isVisible = isVisible)
    }

    private fun setEmptyVisible(isVisible: Boolean) {
        this.tvEmpty.applyVisibleIfSet(isVisible = isVisible)
    }

    private fun setErrorVisible(isVisible: Boolean) {
        this.tvError.applyVisibleIfSet(isVisible = isVisible)
    }

    /**
     * Resets the pager by attaching a freshly built adapter over the existing tab items.
     */
    fun reloadPagerAdapter() {
        initPagerAdapter()
    }

    /**
     * Sizes the spacer through setHeightForKeyboard, so result content can sit above the keyboard
     * while it is shown.
     */
    fun setKeyboardSpaceVisible(isVisible: Boolean) {
        spaceForKeyboardHeight.setHeightForKeyboard(isVisible = isVisible)
    }

    private fun bindTabText(tab: TabLayout.Tab, position: Int) {
        // The tab's label comes from the view model's tabList at the same position, so tabList
        // must have an entry for every pager position in the same order. That label is also the
        // name onTabSelected passes on.
        tab.text = ShoppingLiveViewerSearchResultViewModel.tabList[position].tabName
    }
}
