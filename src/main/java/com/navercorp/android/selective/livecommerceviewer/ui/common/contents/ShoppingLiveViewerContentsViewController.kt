/*
 * Builds and drives the views of a contents panel: a horizontal category list, a vertical contents
 * list, a search bar that can shrink and restore, and the back, empty and loading views. The
 * contents list is one ConcatAdapter made of sections, where each section is a label adapter
 * followed by a single-item wrapper that hosts the real item adapter. applyComponentTypes rebuilds
 * those sections and the per-type adapter lists, so it has to run before items are submitted into
 * them by index. Construction wires the views first and then starts collecting view-model data
 * while the view lifecycle is started. Shrinking the search bar stores its width, and restoring
 * animates back to that width.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.PathInterpolator
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerComponentTypeResult
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerContentsBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.canScrollHorizontally
import com.navercorp.android.selective.livecommerceviewer.tools.extension.disallowInterceptOnTouch
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isItemPastScreenCenter
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeightToStatusBar
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setWidth
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.ShoppingLiveViewerDefaultOnItemTouchListener
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter
import kotlinx.coroutines.launch

/**
 * Holds no view state of its own beyond the adapter lists and savedWidth, and reaches views only
 * through binding, so it must not outlive the view that binding belongs to.
 */
internal class ShoppingLiveViewerContentsViewController(
    val binding: FragmentShoppingLiveViewerContentsBinding,
    val viewLifecycleOwner: LifecycleOwner,
    val contentsViewModel: ShoppingLiveViewerContentsViewModel
) {

    // region View References
    private val viewBg by lazy { binding.viewBottomDivider }
    private val spaceForStatusBar by lazy { binding.spaceBetweenTextSLV }
    private val ivReturnToLive by lazy { binding.deeplinkCoupon }
    internal val rvCategories by lazy { binding.keywordList }
    private val viewCategoriesGradation by lazy { binding.viewTopDivider }
    private val viewContents by lazy { binding.vodFooter }
    private val rvContents by lazy { binding.productList }
    internal val viewLoading by lazy { binding.vodMoreButtonAnimation }
    private val groupEmpty by lazy { binding.appbarDeeplinkGroup }
    private val tvSearch by lazy { binding.tvKeyword }
    internal val clSearch by lazy { binding.appBarContentsWrapper }

    // endregion

    // region Adapters
    internal val categoriesAdapter by lazy { ShoppingLiveViewerListAdapter(ShoppingLiveViewerContentsCategoryItem.diffCallback) }
    /**
     * Parent adapter for the contents list; its child adapters appear in the list in the order
     * they were added by applyComponentTypes.
     */
    private val contentsAdapter by lazy { ConcatAdapter() }

    // 관심노출딜 - 추천 라이브 정보
    internal val recommendLiveLabelAdapters by lazy { mutableListOf<ShoppingLiveViewerListAdapter>() }
    internal val recommendLiveAdapters by lazy { mutableListOf<ShoppingLiveViewerListAdapter>() }

    // 관심노출딜 - 추천 상품 정보
    internal val recommendProductLabelAdapters by lazy { mutableListOf<ShoppingLiveViewerListAdapter>() }
    internal val recommendProductAdapters by lazy { mutableListOf<ShoppingLiveViewerListAdapter>() }

    // 관심노출딜 - 추천 숏클립 정보
    internal val recommendShortClipLabelAdapters by lazy { mutableListOf<ShoppingLiveViewerListAdapter>() }
    internal val recommendShortClipAdapters by lazy { mutableListOf<ShoppingLiveViewerListAdapter>() }

    // 노출 - 라벨 정보
    internal val exhibitionLabelAdapters by lazy { mutableListOf<ShoppingLiveViewerListAdapter>() }

    // 노출 - 라이브 정보
    internal val exhibitionLiveAdapters by lazy { mutableListOf<ShoppingLiveViewerListAdapter>() }

    // 노출 - 숏클립 정보
    internal val exhibitionShortClipAdapters by lazy { mutableListOf<ShoppingLiveViewerListAdapter>() }

    // endregion

    // region Animation Properties and Listeners
    private val searchAnimInterpolator by lazy { PathInterpolator(0.250f, 0.460f, 0.450f, 0.940f) }

    /**
     * Makes the search area unclickable while its width animates, so a tap cannot start a second
     * search action mid-animation.
     */
    private val searchAnimatorListener by lazy {
        object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                clSearch.isClickable = false
            }

            override fun onAnimationEnd(animation: Animator) {
                clSearch.isClickable = true
            }
        }
    }

    /**
     * Set only by animateSearchBarShrink, and used by animateSearchBarRestore as its target width.
     */
    private var savedWidth = 0
    // endregion

    init {
        // Views and listeners are set up before the collection coroutine is launched, so collected
        // data lands on configured lists.
        initViews()
        initCollectors()
    }

    fun updateDrawerSlide(slideOffset: Float) {
        // Fades the background in step with the drawer; slideOffset is the drawer's slide
        // progress, passed on unchanged with isLeftDrawer set to false.
        ShoppingLiveViewerDrawerAnimUtil.fadeContentsBackground(viewBg, slideOffset, isLeftDrawer = false)
    }


    @SuppressLint("NotifyDataSetChanged")
    fun notifyAdapterDataSetChanged() {
        // Uses whatever adapter is attached at the time; before the first applyComponentTypes
        // there may be none, and the safe call then does nothing.
        rvContents.adapter?.notifyDataSetChanged()
    }


    // adapter item를 초기화해주는 함수입니다
    internal fun applyComponentTypes(componentTypeList: List<ShoppingLiveViewerComponentTypeResult>) {
        // Detaches every current section so the list below is built from an empty parent adapter.
        contentsAdapter.adapters.forEach { contentsAdapter.removeAdapter(it) }
        // Emptied so that the indexes of the new sections start again at 0 and match the new
        // layout.
        clearAdapterLists()
        contentsAdapter.apply {
            // Example: [RECOMMEND_PRODUCT_V2, EXHIBITION_V2] adds five children in order: product
            // label, product grid wrapper, exhibition label, live grid wrapper, short-clip grid
            // wrapper. A repeated type adds another section at the next index, and unhandled types
            // add nothing.
            componentTypeList.forEach { componentType ->
                when (componentType) {
                    ShoppingLiveViewerComponentTypeResult.RECOMMEND_BROADCAST_V2 -> {
                        val labelAdapter = ShoppingLiveViewerListAdapter(
                            ShoppingLiveViewerRecommendLiveLabelItem.getDiffCallback()
                        ).also { recommendLiveLabelAdapters.add(it) }
                        addAdapter(labelAdapter)

                        val liveAdapter = ShoppingLiveViewerListAdapter(
                            ShoppingLiveViewerRecommendLiveItem.diffCallback
                        ).also { recommendLiveAdapters.add(it) }
                        // Recommended live items scroll horizontally inside a linear wrapper,
                        // which also blocks the drawer drag while touched.
                        addAdapter(liveAdapter.createLinearWrapperAdapter())
                    }

                    ShoppingLiveViewerComponentTypeResult.RECOMMEND_SHORTCLIP_V2 -> {
                        val labelAdapter = ShoppingLiveViewerListAdapter(
                            ShoppingLiveViewerRecommendShortClipLabelItem.diffCallback
                        ).also { recommendShortClipLabelAdapters.add(it) }
                        addAdapter(labelAdapter)

                        val shortClipAdapter = ShoppingLiveViewerListAdapter(
                            ShoppingLiveViewerRecommendShortClipItem.diffCallback
                        ).also { recommendShortClipAdapters.add(it) }
                        addAdapter(shortClipAdapter.createLinearWrapperAdapter())
                    }

                    ShoppingLiveViewerComponentTypeResult.RECOMMEND_PRODUCT_V2 -> {
                        val labelAdapter = ShoppingLiveViewerListAdapter(
                            ShoppingLiveViewerRecommendProductLabelItem.diffCallback
                        ).also { recommendProductLabelAdapters.add(it) }
                        addAdapter(labelAdapter)

                        val productAdapter = ShoppingLiveViewerListAdapter(
                            ShoppingLiveViewerRecommendProductItem.diffCallback
                        ).also { recommendProductAdapters.add(it) }
                        // Products use the grid wrapper, which adds no touch handling.
                        addAdapter(productAdapter.createGridWrapperAdapter())
                    }

                    ShoppingLiveViewerComponentTypeResult.EXHIBITION_V2 -> {
                        val exhibitionLabelAdapter = ShoppingLiveViewerListAdapter(
                            ShoppingLiveViewerExhibitionLabelItem.diffCallback
                        ).also { exhibitionLabelAdapters.add(it) }
                        addAdapter(exhibitionLabelAdapter)

                        val exhibitionLiveAdapter = ShoppingLiveViewerListAdapter(
                            ShoppingLiveViewerExhibitionLiveItem.diffCallback
                        ).also { exhibitionLiveAdapters.add(it) }
                        addAdapter(exhibitionLiveAdapter.createGridWrapperAdapter())

                        val exhibitionShortClipAdapter = ShoppingLiveViewerListAdapter(
                            ShoppingLiveViewerExhibitionShortClipItem.diffCallback
                        ).also { exhibitionShortClipAdapters.add(it) }
                        addAdapter(exhibitionShortClipAdapter.createGridWrapperAdapter())
                    }

                    else -> {}
                }
            }
        }
        // Reassigned after the rebuild so the list shows the new set of sections.
        rvContents.adapter = contentsAdapter
    }

    internal fun setEmptyVisible(isVisible: Boolean) {
        // Toggles the empty-state group through the applyVisibleIfSet extension.
        groupEmpty.applyVisibleIfSet(isVisible)
    }

    internal fun setSearchText(text: String) {
        with(tvSearch) {
            // Defers the assignment through the view's message queue, so the text changes on the
            // UI thread after work already queued there.
            post {
                this.text = text
            }
        }
    }

    internal fun animateSearchBar(isMinimizingAnim: Boolean) {
        if (isMinimizingAnim) {
            animateSearchBarShrink()
        } else {
            animateSearchBarRestore()
        }
    }

    internal fun scrollSelectedCategoryToCenter() {
        with(rvCategories) {
            // Waits for the next pre-draw so the item positions are laid out, and reads the
            // selected index at that point rather than at call time.
            doOnPreDraw {
                val selectedIdx = contentsViewModel.selectedCategoryIndex
                if (isCategoryScrollNeeded(selectedIdx)) {
                    scrollToPosition(selectedIdx)
                }
            }
        }
    }

    /**
     * Returns true when the selected item is left of the screen center, or when its view holder is
     * not laid out. Returns false when there is no context. Otherwise it tests the item's x,
     * shifted left by the width the expanded search bar takes beyond its collapsed size, against
     * half the screen width.
     */
    internal fun isCategoryScrollNeeded(selectedIdx: Int): Boolean {
        // 선택된 Item이 Screen 중앙보다 왼쪽에 있다면 Scroll이 필요하다.
        with(rvCategories) {
            if (!isItemPastScreenCenter(selectedIdx)) return true

            // Example: a 300 px search bar with collapsedWidth at 114 px gives 186 px of padding.
            val selectedCategoryRightPadding = clSearch.getWidth() - collapsedWidth
            val selectedItemPosX = findViewHolderForAdapterPosition(selectedIdx)?.let {
                // Continuing the example, with the list at x 0 and the item at x 800, this gives
                // 614; on a 1080 px screen that exceeds 540, so a scroll is needed, while an item
                // at x 700 gives 514 and none is.
                x + it.itemView.x - selectedCategoryRightPadding
            }

            val itemNBackgroundHalfWidth = context?.let {
                LayoutUtils.getScreenWidthPx(it) / 2
            } ?: return false

            return selectedItemPosX?.let {
                it > itemNBackgroundHalfWidth
            } ?: true
        }
    }

    internal fun setContentsVisible(isVisible: Boolean) {
        viewContents.applyVisibleIfSet(isVisible)
    }

    internal fun updateCategoriesGradation() {
        val needGradation = with(rvCategories) {
            // Shows the gradation only after the list has moved from its start and while the
            // canScrollHorizontally extension still reports room to scroll.
            computeHorizontalScrollOffset() != 0 && canScrollHorizontally()
        }
        viewCategoriesGradation.applyVisibleIfSet(needGradation)
    }

    /**
     * Clears only these lists; detaching the adapters from the ConcatAdapter is done separately in
     * applyComponentTypes.
     */
    private fun clearAdapterLists() {
        recommendLiveLabelAdapters.clear()
        recommendLiveAdapters.clear()
        recommendProductLabelAdapters.clear()
        recommendProductAdapters.clear()
        recommendShortClipLabelAdapters.clear()
        recommendShortClipAdapters.clear()
        exhibitionLabelAdapters.clear()
        exhibitionLiveAdapters.clear()
        exhibitionShortClipAdapters.clear()
    }

    internal fun scrollListsToTop() {
        rvCategories.scrollToPosition(0)
        // Both lists jump without a smooth-scroll animation.
        rvContents.scrollToPosition(0)
    }

    private fun initViews() {
        // Status Bar height 설정
        spaceForStatusBar.setHeightToStatusBar()

        // 카테고리 설정
        initRvCategories()

        // 콘텐츠 리스트 설정
        rvContents.apply {
            layoutManager = LinearLayoutManager(context)
            // With no item animator, list updates redraw in place without change animations.
            itemAnimator = null
        }

        // 을 보는 중 (back) 버튼
        ivReturnToLive.apply {
            setThrottledClickListener {
                // Clicks are throttled by the extension, so rapid taps do not repeat the back
                // action.
                contentsViewModel.onBackClicked()
            }
            disallowInterceptOnTouch()
        }

        // 검색 영역
        clSearch.apply {
            // The click callback's argument is passed straight to onSearchClicked; useAreaPosition
            // is given as true to the extension.
            setThrottledClickListener(useAreaPosition = true) {
                contentsViewModel.onSearchClicked(it)
            }
            disallowInterceptOnTouch()
        }

        binding.header.disallowInterceptOnTouch()
    }

    private fun initRvCategories() = with(rvCategories) {
        adapter = categoriesAdapter
        itemAnimator = null
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Runs on every scroll step, so the gradation follows the list's current offset.
                updateCategoriesGradation()
            }
        })
        addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (e.action == MotionEvent.ACTION_DOWN) {
                    // On touch down, asks the parent not to intercept, so horizontal drags on the
                    // categories stay with this list.
                    this@with.parent?.requestDisallowInterceptTouchEvent(true)
                }
                // Returning false never consumes the gesture, so the list's children still receive
                // it.
                return false
            }
        })
        // A rightward swipe while already at the left edge closes the search.
        setCategoriesOverScrolledLeftListener {
            contentsViewModel.closeSearch()
        }
    }

    private fun initCollectors() {
        // lifecycleScope ties the coroutine to the view lifecycle, so collection stops when that
        // lifecycle is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.collectContentsWhileStarted(this@ShoppingLiveViewerContentsViewController)
        }
    }

    /**
     * Each inner list belongs to the exhibition section with the same index. For example, items
     * [liveA, clipB, liveC] give live adapter 0 [liveA, liveC] and short-clip adapter 0 [clipB].
     * Items of any other type are dropped, and a missing inner list submits empty lists, which
     * clears that section.
     */
    internal fun submitExhibitionItems(itemsList: List<List<ShoppingLiveViewerItem<*>>>) {
        with(exhibitionLabelAdapters.size) {
            for (i in 0..this) {
                val liveItems = mutableListOf<ShoppingLiveViewerItem<*>>()
                val shortClipItems = mutableListOf<ShoppingLiveViewerItem<*>>()
                itemsList.getOrNull(i)?.forEach { item ->
                    when (item) {
                        is ShoppingLiveViewerExhibitionLiveItem -> liveItems.add(item)
                        is ShoppingLiveViewerExhibitionShortClipItem -> shortClipItems.add(item)
                        else -> {}
                    }
                }
                // getOrNull skips indexes that have no matching adapter instead of throwing.
                exhibitionLiveAdapters.getOrNull(i)?.submitList(liveItems)
                exhibitionShortClipAdapters.getOrNull(i)?.submitList(shortClipItems)
            }
        }
    }

    private fun animateSearchBarShrink(): Unit = with(clSearch) {
        // Stores the full width here so restore can return to it.
        savedWidth = width
        // Width goes to collapsedWidth over 200 ms. Meanwhile the text waits 100 ms and then fades
        // out over 100 ms, so both animations end together.
        ValueAnimator.ofInt(width, collapsedWidth).apply {
            addListener(searchAnimatorListener)
            addUpdateListener { animator ->
                (animator.animatedValue as? Int)?.let { setWidth(it) }
            }
            duration = ANIM_DURATION
            interpolator = searchAnimInterpolator
            start()
        }
        tvSearch.apply {
            val alphaAnimation = AlphaAnimation(1.0f, 0.0f).apply {
                duration = ALPHA_DURATION
                startOffset = ALPHA_START_OFFSET
                // fillAfter keeps the text transparent once the fade has finished.
                fillAfter = true
                interpolator = searchAnimInterpolator
            }
            startAnimation(alphaAnimation)
        }
    }

    private fun animateSearchBarRestore(): Unit = with(clSearch) {
        // Starts from the current width, so a restore that begins mid-shrink continues from
        // wherever the bar is.
        ValueAnimator.ofInt(width, savedWidth).apply {
            addListener(searchAnimatorListener)
            addUpdateListener { animator ->
                (animator.animatedValue as? Int)?.let { setWidth(it) }
            }
            duration = ANIM_DURATION
            interpolator = searchAnimInterpolator
            start()
        }
        tvSearch.apply {
            // Fades the text back in with the same delay and duration as the fade-out.
            val alphaAnimation = AlphaAnimation(0.0f, 1.0f).apply {
                duration = ALPHA_DURATION
                startOffset = ALPHA_START_OFFSET
                fillAfter = true
                interpolator = searchAnimInterpolator
            }
            startAnimation(alphaAnimation)
        }
    }

    // Wraps the adapter in a horizontal list item that blocks the parent swipe while it is touched
    private fun ShoppingLiveViewerListAdapter.createLinearWrapperAdapter(): ShoppingLiveViewerListAdapter {
        // The whole inner adapter becomes the single item of this wrapper. Touch down disables the
        // drawer drag through the view model, and touch up or cancel enables it again; the
        // listener returns false so scrolling still works.
        val wrapperAdapter = ShoppingLiveViewerListAdapter(ShoppingLiveViewerRecommendItemsLinearLayoutWrapperItem.diffCallback)
        wrapperAdapter.submitList(
            listOf(
                ShoppingLiveViewerRecommendItemsLinearLayoutWrapperItem(
                    this,
                    object : ShoppingLiveViewerDefaultOnItemTouchListener() {
                        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                            when (e.action) {
                                MotionEvent.ACTION_DOWN -> contentsViewModel.setDragEnabled(false)
                                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> contentsViewModel.setDragEnabled(true)
                            }
                            return false
                        }
                    }
                )
            )
        )
        return wrapperAdapter
    }

    private fun ShoppingLiveViewerListAdapter.createGridWrapperAdapter(): ShoppingLiveViewerListAdapter {
        // Same single-item wrapping as the linear version, but with no touch listener, so grid
        // sections never change the drag state.
        val wrapperAdapter = ShoppingLiveViewerListAdapter(ShoppingLiveViewerRecommendItemsGridLayoutWrapperItem.diffCallback)
        wrapperAdapter.submitList(listOf(ShoppingLiveViewerRecommendItemsGridLayoutWrapperItem(this)))
        return wrapperAdapter
    }

    private fun RecyclerView.setCategoriesOverScrolledLeftListener(
        onOverScrolledLeftAction: () -> Unit
    ) {
        // Replaces any touch listener already set on this RecyclerView, and returns false so
        // normal scrolling still handles each event.
        setOnTouchListener(object : View.OnTouchListener {
            // Held per listener instance; it records the x of the latest touch down.
            private var startX = 0f

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> startX = event.x
                    MotionEvent.ACTION_UP -> {
                        // The action fires only when the finger ended right of where it started
                        // and the list cannot scroll further left, that is, when it is already at
                        // its start.
                        if (event.x > startX && !v.canScrollHorizontally(-1)) {
                            onOverScrolledLeftAction()
                        }
                    }
                }
                return false
            }
        })
    }

    companion object {
        private const val ALPHA_DURATION = 100L
        private const val ALPHA_START_OFFSET = 100L
        private const val ANIM_DURATION = 200L
        /**
         * 38 dp converted to pixels once; it is both the shrink target and the collapsed size
         * subtracted in isCategoryScrollNeeded.
         */
        internal val collapsedWidth = 38.dpIntToPx()
    }
}
