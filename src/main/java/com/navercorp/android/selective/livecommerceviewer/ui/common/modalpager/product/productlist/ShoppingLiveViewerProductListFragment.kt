/*
 * Shows one product tab of a modal pager as a grid of product cards, with a loading indicator and
 * a scroll-to-top button. onCreate reads the request info and tab from the arguments, finds the
 * nearest ShoppingLiveViewerFragment ancestor and creates the product view model with it as owner.
 * onViewCreated then sizes the grid, builds the RecyclerView and starts collectors. While the view
 * is STARTED, those collectors push the tab's item list and loading state into
 * updateProductItemList and updateLoadingVisibility. Impression logs go out on resume, when
 * scrolling settles and after each list is applied. After every stop, the next start recomputes
 * the column count and rebinds the whole list.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductItemInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerModalProductBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.doAfterLayout
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getParcelableCompat
import com.navercorp.android.selective.livecommerceviewer.tools.extension.mapPagedListNotNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setLoaderAnimation
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerCategoryProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager.ShoppingLiveViewerModalProductTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.IShoppingLiveViewerModalChildFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.IShoppingLiveViewerModalFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.ShoppingLiveViewerProductItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.ShoppingLiveViewerProductModalItemDecorator
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.toViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerPagedListAdapter
import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Acts as a modal child whose scrollable content is relatedList and whose child fragment is
 * itself; the modal parent is injected through setModalParentFragment rather than looked up.
 */
internal class ShoppingLiveViewerProductListFragment :
    Fragment(),
    IShoppingLiveViewerModalChildFragment {

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window, so callbacks that can outlive the view must check it first.
     */
    internal var binding: FragmentShoppingLiveViewerModalProductBinding? = null
    /**
     * Starts false, so the first onStart does nothing extra; every onStop sets it, so each later
     * onStart rebuilds the grid via refreshAdapter.
     */
    private var shouldRefreshOnStart = false
    private var requestInfo: ShoppingLiveViewerRequestInfo? = null
    /**
     * Assigned in onCreate before any other use; it falls back to LIVE_PRODUCT when the argument
     * is missing.
     */
    private lateinit var tab: ShoppingLiveViewerModalProductTab
    private var modalParentFragment: IShoppingLiveViewerModalFragment? = null
    /**
     * Stays null when no ShoppingLiveViewerFragment ancestor is found, and is cleared again in
     * onDestroy; getViewModel unwraps it with !!.
     */
    private var viewModel: ShoppingLiveViewerProductViewModel? = null
    private lateinit var logTag: String

    /**
     * Reads the binding, so it can only be called while the view exists.
     */
    override fun getContentView(): View = requireBinding().relatedList

    override fun getChildFragment(): Fragment = this

    override fun setModalParentFragment(modalParentFragment: IShoppingLiveViewerModalFragment?) {
        this.modalParentFragment = modalParentFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request info may be absent; in that case viewerType defaults to LIVE and logTag
        // embeds "null" for the log string.
        requestInfo = arguments?.getParcelableCompat(LIVE_VIEWER_REQUEST_INFO_KEY, ShoppingLiveViewerRequestInfo::class.java)
        val viewerType = requestInfo?.viewerType ?: ShoppingLiveViewerType.LIVE
        tab = arguments?.getParcelableCompat(
            MODAL_PRODUCT_TAB_KEY,
            ShoppingLiveViewerModalProductTab::class.java
        )
            ?: ShoppingLiveViewerModalProductTab.LIVE_PRODUCT
        logTag = "${requestInfo?.neloLogString} > tab: ${tab.name}"
        val onParentNotFound = {
            Logger.debugLog(TAG, "$this is not attached under ShoppingLiveViewerFragment")
        }
        // Walk up the parent chain to the nearest ShoppingLiveViewerFragment
        val targetFragment = generateSequence(parentFragment) { fragment -> fragment.parentFragment }
            .firstOrNull { it is ShoppingLiveViewerFragment } as? ShoppingLiveViewerFragment
        // Without a matching ancestor, the method returns early and viewModel remains null for the
        // rest of the fragment's life.
        if (targetFragment == null) {
            onParentNotFound()
            return
        }
        // The ancestor fragment, not this tab, is passed as the owner, together with the viewer
        // type read above.
        viewModel = ShoppingLiveViewerProductViewModel.createViewModel(
            owner = targetFragment,
            viewerType = viewerType
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentShoppingLiveViewerModalProductBinding.inflate(inflater, container, false)
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        return requireBinding().root
    }

    override fun onResume() {
        super.onResume()
        // Each time this tab becomes active, it hands its own list to the modal parent as the
        // current content view.
        modalParentFragment?.updateContentView(requireBinding().relatedList)
        val viewModel = getViewModel()
        // This runs on every resume, while selectTab runs once per view creation in onViewCreated.
        viewModel.updateSelectedTab(tab)
        sendNlogImpressionEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Category state is reset only for a category view model, and before binding is cleared;
        // getViewModel throws here if onCreate found no ancestor.
        getViewModel().takeIf { it is ShoppingLiveViewerCategoryProductViewModel }
            ?.also { (it as ShoppingLiveViewerCategoryProductViewModel).resetCategories() }
        binding = null
    }

    override fun onStop() {
        super.onStop()
        // Marks that the list may be stale, so that onStart refreshes the layout.
        shouldRefreshOnStart = true
    }

    override fun onStart() {
        super.onStart()
        if (shouldRefreshOnStart) {
            refreshAdapter()
            shouldRefreshOnStart = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initViews, because initProductRecyclerView reads productCount for the
        // grid span and the decorator's column count.
        updateSpanCount()
        initViews()
        initCollectors()
        // The tab is selected only after the collectors are launched, so whatever the view model
        // emits for it lands on a prepared list.
        getViewModel().selectTab(tab)
        setupCategoryController()
    }

    private fun requireBinding(): FragmentShoppingLiveViewerModalProductBinding {
        return binding!!
    }

    private fun getViewModel(): ShoppingLiveViewerProductViewModel {
        return viewModel!!
    }

    /**
     * The controller is only created for the category view model; no reference is kept, and it is
     * tied to viewLifecycleOwner.
     */
    private fun setupCategoryController() {
        val viewModel = getViewModel()
        if (viewModel is ShoppingLiveViewerCategoryProductViewModel) {
            ShoppingLiveViewerProductListCategoryViewController(
                categoryProductViewModel = viewModel,
                binding = requireBinding(),
                viewLifecycleOwner = viewLifecycleOwner,
                tab = tab
            )
        }
    }

    private fun initCollectors() {
        val lifecycleOwner = viewLifecycleOwner
        // repeatOnLifecycle cancels collection at STOPPED and restarts it at STARTED;
        // LiveData.asFlow then re-delivers the latest list.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // merge runs both flows concurrently in one coroutine, so list and loading updates
                // interleave in arrival order.
                merge(
                    /**
                     * Collect list item flow
                     */
                    getViewModel().getProductListByTab(tab).asFlow()
                        .onEach {
                            updateProductItemList(it)
                        },

                    /**
                     * Collect loading flow
                     */
                    getViewModel().getLoadingFlowByTab(tab)
                        .onEach {
                            updateLoadingVisibility(it)
                        }
                )
                    .collect()
            }
        }
    }

    /**
     * Show/hide progress bar
     */
    internal fun updateLoadingVisibility(shouldVisibility: Boolean) {
        // The same flag drives both the empty view and the loader animation, so they appear and
        // disappear together.
        with(requireBinding()) {
            emptyView.applyVisibleIfSet(shouldVisibility)
            loadingAnimation.setLoaderAnimation(shouldVisibility)
        }
    }

    /**
     * Set data to adapter and notify
     */
    internal suspend fun updateProductItemList(
        newItemInfoList: List<IShoppingLiveViewerProductListItemInfo>
    ) {
        // A PagedList input stays a PagedList through mapPagedListNotNull, so the adapter choice
        // below can see its type; items whose toViewerItem is null are dropped on both paths.
        val newItemList: List<ShoppingLiveViewerItem<*>> = when (newItemInfoList) {
            is PagedList<IShoppingLiveViewerProductListItemInfo> -> newItemInfoList.mapPagedListNotNull { itemInfo ->
                itemInfo.toViewerItem()
            }

            else -> newItemInfoList.mapNotNull {
                it.toViewerItem()
            }
        }
        // The keys are built only for the debug log; any item that is not a product is logged as
        // "moreBtnItem".
        val productKeyList = newItemInfoList.map {
            when (it) {
                is ShoppingLiveViewerProductItemInfo -> it.getProductKey()
                else -> "moreBtnItem"
            }
        }
        Logger.debugLog(logTag, "$logTag > initObservers > productKeyList=$productKeyList")

        with(requireBinding()) {
            relatedList.run {
                // The adapter kind is fixed by the first list received; a later list of the other
                // kind matches no adapter, and the as? casts then skip submitList.
                if (adapter == null) {
                    adapter = when (newItemList) {
                        is PagedList<*> -> ShoppingLiveViewerPagedListAdapter(
                            ShoppingLiveViewerProductItem.diffCallback
                        )

                        else -> ShoppingLiveViewerListAdapter(
                            ShoppingLiveViewerProductItem.diffCallback
                        )
                    }
                }
                // submitList may call back after the view is detached or destroyed, so the
                // impression is sent only while the list is attached and the binding still exists.
                val commitCallback = {
                    // Once the new list is applied, report what is now on screen
                    if (isAttachedToWindow && binding != null) {
                        sendNlogImpressionEvent()
                    }
                }
                when (newItemList) {
                    is PagedList<*> -> {
                        // The mapping above produced ShoppingLiveViewerItem elements, so narrowing
                        // the star projection matches what the paged adapter expects.
                        @Suppress("UNCHECKED_CAST")
                        val pagedList = newItemList as PagedList<ShoppingLiveViewerItem<*>>
                        (adapter as? ShoppingLiveViewerPagedListAdapter)?.submitList(pagedList) {
                            commitCallback()
                        }
                    }

                    else ->
                        (adapter as? ShoppingLiveViewerListAdapter)?.submitList(newItemList) {
                            commitCallback()
                        }
                }
            }
        }
    }

    private fun initViews() {
        with(requireBinding()) {
            with(relatedList) {
                initProductRecyclerView(this)
            }
            // The click is throttled, logs PD_LIST_TOP with the tapped area, then asks the view
            // model to move this tab back to the top.
            closeImage.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                    ShoppingLiveViewerNlogClickEvent.PD_LIST_TOP,
                    areaPosition
                )
                getViewModel().onClickToTop(tab)
            }
        }
    }

    private fun initProductRecyclerView(
        recyclerView: RecyclerView
    ) {
        // productCount was set by updateSpanCount just before; the same value sets both the
        // decorator's columns and the grid span.
        val spanCount = getViewModel().productCount
        val itemCount = getViewModel().getPageSize(tab = tab)
        val itemDecorator = ShoppingLiveViewerProductModalItemDecorator(
            columnCount = spanCount,
            productListTopMarginDp = 0
        )
        // This decorator is the first one added, and refreshAdapter relies on finding it at index
        // 0.
        recyclerView.addItemDecoration(itemDecorator)

        val gridLayoutManager = object : GridLayoutManager(recyclerView.context, spanCount) {}
        gridLayoutManager.setSpanSizeLookup(
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Before an adapter exists, each position takes one span.
                    val adapter = recyclerView.adapter ?: return 1
                    // Product cards share a row; any other item (e.g. the "more" button) takes the full width
                    val productViewType = adapter.getItemViewType(0)
                    // Item 0's view type counts as the product card type. With a span count of 2,
                    // a product takes one column, while a "more" button with a different type
                    // returns 2 and fills its row.
                    return if (adapter.getItemViewType(position) == productViewType) 1 else gridLayoutManager.spanCount
                }
            }
        )

        recyclerView.layoutManager = gridLayoutManager
        // With no animator, the notifyDataSetChanged and list swaps redraw at once, without
        // animating item changes.
        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Impressions are logged once scrolling settles, rather than on every scrolled
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    sendNlogImpressionEvent()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any offset from the top marks the tab as live-refreshing: offset 0 gives false,
                // while offset 120 px gives true.
                getViewModel().setLiveRefreshing(
                    when (val offset = recyclerView.computeVerticalScrollOffset()) {
                        0 -> false
                        else -> true
                    },
                    tab
                )
            }
        })
        // The flag is also recomputed on layout changes, so new items or a resize update it even
        // when the user has not scrolled.
        recyclerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val viewModel = getViewModel()
            val isLiveRefreshing =
                when (val offset = recyclerView.computeVerticalScrollOffset()) {
                    0 -> false
                    else -> true
                }
            viewModel.setLiveRefreshing(
                value = isLiveRefreshing,
                tab = tab
            )
        }
    }

    private fun updateSpanCount() {
        // Only the companion's getSpanAndHeight is used here; the first value of the returned pair
        // is truncated to an integer column count.
        val itemSize = ShoppingLiveViewerProductItem.Companion
        val itemSpanCount = context?.let { context ->
            val widthToHeightRatio = itemSize.getSpanAndHeight(context)
            widthToHeightRatio.first.toInt()
        } ?: return // Fragment is not attached to context
        getViewModel().productCount = itemSpanCount
    }

    private fun sendNlogImpressionEvent() {
        with(requireBinding().relatedList) {
            val layoutManager = layoutManager as? GridLayoutManager
            // doAfterLayout delays the report until layout is done, so the first and last visible
            // positions match what is drawn; they are null if the layout manager is not a
            // GridLayoutManager.
            doAfterLayout { areaPosition ->
                getViewModel().sendNlogCustomImpressionEvent(
                    firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition(),
                    lastVisibleItemPosition = layoutManager?.findLastVisibleItemPosition(),
                    areaPosition = areaPosition
                )
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshAdapter() {
        // The column count is recomputed from the current context, so size or configuration
        // changes made while stopped reach the decorator and span count.
        updateSpanCount()
        val spanCount = getViewModel().productCount
        with(requireBinding().relatedList) {
            val recyclerView = this
            (recyclerView.getItemDecorationAt(0) as? ShoppingLiveViewerProductModalItemDecorator)
                ?.setColumnCount(spanCount)
            (recyclerView.layoutManager as? GridLayoutManager)?.spanCount = spanCount

            // Notifying the whole data set forces every cell to rebind and measure again under the
            // new column count.
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * The two argument keys must match between getInstance and onCreate.
         */
        private const val LIVE_VIEWER_REQUEST_INFO_KEY = "liveViewerRequestInfo"
        private const val MODAL_PRODUCT_TAB_KEY = "liveViewerModalProductTab"
        private val TAG = ShoppingLiveViewerProductListFragment::class.java.simpleName

        /**
         * The request info and tab travel in the arguments, but the modal parent is held only in a
         * field. A fragment recreated by the system therefore starts with a null modal parent
         * until one is set again.
         */
        fun getInstance(
            viewerRequestInfo: ShoppingLiveViewerRequestInfo,
            tab: ShoppingLiveViewerModalProductTab,
            modalParentFragment: IShoppingLiveViewerModalFragment?
        ): ShoppingLiveViewerProductListFragment {
            return ShoppingLiveViewerProductListFragment().also {
                it.arguments = bundleOf(
                    LIVE_VIEWER_REQUEST_INFO_KEY to viewerRequestInfo,
                    MODAL_PRODUCT_TAB_KEY to tab
                )
                it.setModalParentFragment(modalParentFragment)
            }
        }
    }
}
