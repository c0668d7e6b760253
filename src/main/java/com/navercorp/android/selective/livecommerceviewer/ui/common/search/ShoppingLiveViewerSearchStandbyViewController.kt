/*
 * Drives the search standby panel: a horizontal list of recent keywords and a paged
 * keyword-ranking section, both fed by state flows from the view model. Construction first wires
 * the views (list adapter, layout manager, delete-all click) and then starts collectors that run
 * only while the view lifecycle is at least STARTED. Each collector maps one flow to one view
 * update. Ranking items replace the pager adapter on every emission. With more than five items the
 * pager becomes swipeable, jumps to a large even index, and keeps two tab indicators in step
 * through a single page callback held in a field.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerSearchBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerSearchStandbyKeywordRankingIndicatorBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setLoaderAnimation
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The binding must already be inflated when this is constructed, because init touches its views at
 * once; each view field below resolves lazily from the standby sub-binding.
 */
internal class ShoppingLiveViewerSearchStandbyViewController(
    private val binding: FragmentShoppingLiveViewerSearchBinding,
    private val viewLifecycleOwner: LifecycleOwner,
    private val viewModel: ShoppingLiveViewerSearchStandbyViewModel,
) : DefaultLifecycleObserver {

    private val layoutSearchStandby by lazy { binding.standbyBinding }

    private val viewLoading by lazy { layoutSearchStandby.loadingAnimation }

    private val layoutRecentKeyword by lazy { layoutSearchStandby.bottomLayout }
    private val tvAllRecentKeywordDelete by lazy { layoutSearchStandby.titleText }
    private val rvRecentKeyword by lazy { layoutSearchStandby.resultList }

    private val layoutKeywordRanking by lazy { layoutSearchStandby.topLayout }
    private val tvKeywordRankingUpdateAt by lazy { layoutSearchStandby.countText }
    private val viewPagerKeywordRanking by lazy { layoutSearchStandby.pager }
    private val tabLayout by lazy { layoutSearchStandby.tabs }

    /**
     * Held so that a later ranking emission can unregister the previous callback before
     * registering a new one; without it, every emission would add one more callback that also
     * selects tabs.
     */
    private var keywordRankingPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Created once on first access and reused for every submitList call from the recentKeywordList
     * collector.
     */
    private val recentKeywordListAdapter by lazy {
        ShoppingLiveViewerListAdapter(ShoppingLiveViewerSearchRecentKeywordItem.diffCallback)
    }

    /**
     * Views are set up before collectors start, so the adapter is already attached when the first
     * list arrives.
     */
    init {
        initViews()
        initCollectors()
    }

    private fun setKeywordRankingVisible(visible: Boolean) {
        layoutKeywordRanking.applyVisibleIfSet(visible)
    }

    private fun setRecentKeywordVisible(visible: Boolean) {
        layoutRecentKeyword.applyVisibleIfSet(visible)
    }

    private fun setLoadingVisible(visible: Boolean) {
        viewLoading.setLoaderAnimation(visible)
    }

    private fun initCollectors() {
        // repeatOnLifecycle cancels the child collectors when the view drops below STARTED and
        // relaunches them when it returns. Each flow gets its own launch because collectLatest
        // suspends for as long as the flow runs, so flows collected in sequence would block the
        // ones after them.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                with(viewModel) {
                    launch {
                        progressVisible.filterNotNull().collectLatest {
                            setLoadingVisible(it)
                        }
                    }

                    launch {
                        emptyResult.filterNotNull().collectLatest {
                            setEmptyVisible(it)
                        }
                    }

                    launch {
                        // The loading value sets both sections through setKeywordSectionVisible,
                        // so it writes the same views as hasRecentKeywords and hasKeywordRanking;
                        // whichever emits last decides what is shown.
                        loading.filterNotNull().collectLatest {
                            setKeywordSectionVisible(it)
                        }
                    }

                    launch {
                        recentKeywordList.filterNotNull().collectLatest {
                            recentKeywordListAdapter.submitList(it)
                        }
                    }

                    launch {
                        hasRecentKeywords.filterNotNull().collectLatest {
                            setRecentKeywordVisible(it)
                        }
                    }

                    launch {
                        hasKeywordRanking.filterNotNull().collectLatest {
                            setKeywordRankingVisible(it)
                        }
                    }

                    launch {
                        rankingUpdatedAt.filterNotNull().collectLatest {
                            setUpdateAtText(it)
                        }
                    }

                    launch {
                        keywordRankingList.filterNotNull().collectLatest {
                            setKeywordRankingItems(it)
                        }
                    }
                }
            }
        }
    }

    private fun initTabs() {
        // initTabs runs on every ranking emission with more than five items, and this guard keeps
        // the two tabs and their listener from being added again.
        if (tabLayout.tabCount > 0) return
        tabLayout.apply {
            // The first indicator starts in the selected state and the second in the unselected
            // state. From then on the listener below swaps the icons as selection moves.
            this@apply.newTab().let {
                it.customView = createIndicatorView(true)
                addTab(it)
            }
            this@apply.newTab().let {
                it.customView = createIndicatorView(false)
                addTab(it)
            }

            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // The indicator image inside the tab's custom view is looked up by id. If the
                    // custom view or image is missing, the null-safe chain simply skips the
                    // update.
                    tab?.customView
                        ?.findViewById<ImageView>(R.id.Q5)
                        ?.run { setIndicatorSelected(this, true) }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView
                        ?.findViewById<ImageView>(R.id.Q5)
                        ?.run { setIndicatorSelected(this, false) }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        }
    }

    private fun initViews() {
        rvRecentKeyword.apply {
            adapter = recentKeywordListAdapter
            // Horizontal orientation, not reversed, so keywords run left to right in list order.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(RecentKeywordListHorizontalSpaceItemDecoration(7, 14))
        }

        // Nothing is cleared here; the list on screen changes only when recentKeywordList emits
        // again.
        tvAllRecentKeywordDelete.setThrottledClickListener {
            viewModel.requestAllRecentKeywordDelete()
        }
    }

    /**
     * Inflated with attachToRoot false, because TabLayout attaches it itself once it is set as the
     * tab's customView. The binding's root is returned.
     */
    private fun createIndicatorView(isSelected: Boolean): View =
        ViewholderShoppingLiveViewerSearchStandbyKeywordRankingIndicatorBinding.bind(
            LayoutInflater.from(tabLayout.context).inflate(
                R.layout.e5,
                tabLayout,
                false
            )
        ).apply {
            setIndicatorSelected(indicatorIcon, isSelected)
        }.run { root }

    private fun setIndicatorSelected(ivSelector: ImageView, isSelected: Boolean) {
        ivSelector.setImageResource(
            if (isSelected) R.drawable.i5
            else R.drawable.h5
        )
    }

    private fun setUpdateAtText(updateAt: String) {
        tvKeywordRankingUpdateAt.text = updateAt
    }

    private fun setEmptyVisible(visible: Boolean) {
        // The emptyResult flow toggles the searchText view.
        layoutSearchStandby.searchText.applyVisibleIfSet(visible)
    }

    private fun setKeywordRankingItems(items: List<ShoppingLiveViewerSearchStandbyKeywordRankingItem>) {
        // Each emission installs a fresh adapter, which resets the pager's position, so the
        // position is set again below when swiping is allowed.
        viewPagerKeywordRanking.adapter =
            ShoppingLiveViewerSearchStandbyKeywordRankingPagerAdapter(items)

        // With five or fewer items, for example exactly 5, swiping is turned off and no tabs or
        // page callback are added.
        if (items.size <= 5) {
            viewPagerKeywordRanking.isUserInputEnabled = false
        } else {
            viewPagerKeywordRanking.isUserInputEnabled = true
            // 1073741824 is 2^30 and even, so the tab mapping below treats it as the first tab
            // (1073741824 % 2 = 0). The jump is made without a smooth scroll.
            viewPagerKeywordRanking.setCurrentItem(1073741824, false)
            keywordRankingPageChangeCallback?.let {
                viewPagerKeywordRanking.unregisterOnPageChangeCallback(it)
            }
            viewPagerKeywordRanking.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Pages alternate between the two tabs by parity. For example, position
                    // 1073741827 % 2 = 1 selects the second tab, and position 1073741828 selects
                    // the first.
                    tabLayout.getTabAt(position % 2)?.select()
                }
            }.also { keywordRankingPageChangeCallback = it })
            // Tabs are created after the callback is in place, and only on the first emission with
            // more than five items, because of the guard in initTabs.
            initTabs()
        }
    }

    // Shows or hides both the recent keyword and the keyword ranking sections.
    private fun setKeywordSectionVisible(visible: Boolean) {
        setRecentKeywordVisible(visible)
        setKeywordRankingVisible(visible)
    }
}
