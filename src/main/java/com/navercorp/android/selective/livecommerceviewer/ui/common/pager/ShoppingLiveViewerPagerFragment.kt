/*
 * Hosts the viewer pager: a ViewPager2 of ShoppingLiveViewerFragment pages built from
 * pagerItemInfoList, inside a DrawerLayout with a channel drawer at the start edge and a contents
 * drawer at the end. The view model emits (previous, next) pairs. updatePagerItemList rebuilds the
 * list as previous, selected, next, dispatches a DiffUtil result and jumps to the selected slot.
 * PageCallback turns scrolling into exposure ratios and selection into selected flags and drawer
 * bindings. Picture-in-picture trims the list to the selected page and later restores it. Touch,
 * key and drawer events go to the selected page.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.pager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerPagerShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePlayerSnapshotHelper
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerAlarmTooltipOnceVisibleChecker
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.enableFullScreen
import com.navercorp.android.selective.livecommerceviewer.tools.extension.enableEdgeToEdge
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeightToStatusBar
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getOrNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setChildOverScrollMode
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setDrawerGravity
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toGravityString
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toLockModeString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.ShoppingLiveViewerBeforeStartingBase
import com.navercorp.android.selective.livecommerceviewer.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.GestureDetectHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRequestOrientationViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSoundOnButtonViewHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.channel.ShoppingLiveViewerChannelFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerContentsFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.search.ShoppingLiveViewerLifecycleEvent
import com.navercorp.android.selective.livecommerceviewer.ui.common.search.ShoppingLiveViewerSearchFragmentHelper
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerChannelProducer
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayToolTipViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.min

var toolbarVisible = false
var loadingFinished = false
var chatExpanded = false
var pageSwipeEnabled = false

// Process-wide pager state, reset by initGlobalState each time a pager fragment is created.
var isLockOrientation = false
var isDrawerSliding = false
var isPagerStateChanged = false
var isViewerOffFeatureSound = false

internal class ShoppingLiveViewerPagerFragment : ShoppingLiveViewerBaseFragment(),
    GestureDetectHelper.GestureDetectHelperListener {
    /**
     * Reused across onCreateView calls until onDestroyView clears it; the binding getter throws
     * while it is null.
     */
    private var _binding: FragmentLiveViewerPagerShoppingBinding? = null
    private var pagerViewModel: ShoppingLiveViewerPagerViewModel? = null
    private var pageCallback: PageCallback? = null
    /**
     * The last ViewPager2 scroll state. Any value but idle makes isDrawerOpenState true, and that
     * blocks scale gestures.
     */
    private var scrollState: Int = ViewPager2.SCROLL_STATE_IDLE
    private var contentsFragment: ShoppingLiveViewerContentsFragment? = null
    private var channelFragment: ShoppingLiveViewerChannelFragment? = null
    /**
     * Kept between selections: a selection that is not a swipe between adjacent slots leaves the
     * previous direction in place.
     */
    private var flickingDirection = ShoppingLiveViewerFlickingDirection.IDLE
    private var pipMode: Boolean = false
    /**
     * Holds the full list on entering picture-in-picture, and is copied back into
     * pagerItemInfoList after leaving it.
     */
    private val pagerItemInfoBackup = mutableListOf<PagerItemInfo>()
    /**
     * The first onPageSelected after this is set clears it and returns without touching the
     * selected flags.
     */
    private var pendingPageSelect = false
    /**
     * The slot of the previous selection, compared with the new one to tell the swipe direction.
     * Slots run 0 to 2 because updatePagerItemList keeps at most previous, selected and next.
     */
    private var lastSelectedPosition: Int = 0

    /**
     * Swiping and drawer dragging are both turned off while the search fragment's view exists, and
     * turned back on when that view is destroyed.
     */
    val searchFragmentHelper = object :
        ShoppingLiveViewerSearchFragmentHelper {
        override fun onLifecycleEvent(event: ShoppingLiveViewerLifecycleEvent) {
            newTag().let { tag ->
                ShoppingLiveViewerLogger.info(tag, "$tag : searchFragmentHelper.onLifecycleEventReceived(${event.name}), ${getLogString()}")
            }
            when (event) {
                ShoppingLiveViewerLifecycleEvent.ON_VIEW_CREATED -> {
                    setViewPagerEnable(false)
                    setDragEnabled(false)
                }

                ShoppingLiveViewerLifecycleEvent.ON_DESTROY_VIEW -> {
                    setViewPagerEnable(true)
                    setDragEnabled(true)
                }

                else -> {}
            }
        }
    }

    /**
     * Computed once, so every log line from this instance carries the same identity even though
     * all instances share one tag.
     */
    private val hashCodeLazy by lazy { hashCode() }

    /**
     * The adapter is given this same list object. It must therefore be changed in place with clear
     * and addAll, and then a DiffUtil result must be dispatched, before the adapter sees the
     * change.
     */
    private val pagerItemInfoList = mutableListOf<PagerItemInfo>()

    /**
     * Null until a selection has been handled, or when the flagged item is gone from the list.
     */
    private val findSelectedPagerItem: PagerItemInfo?
        get() = pagerItemInfoList.firstOrNull { it.selected }

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding: FragmentLiveViewerPagerShoppingBinding get() = _binding!!
    private val gestureLayout get() = binding.gestureLayout
    private val viewPager get() = binding.pager
    private val drawerLayout get() = binding.drawerLayout
    private val coverImage get() = binding.coverImage
    private val spaceForStatusBar get() = binding.spacer

    private val soundOnButtonViewHelper by lazy { createSoundOnButtonViewHelper() }

    /**
     * Looks up the page by the pager's current position. This can differ from currentFragment
     * after a skipped selection, because that path leaves the selected flags unchanged.
     */
    private val currentPagerFragment: ShoppingLiveViewerFragment?
        get() = pagerItemInfoList.getOrNull(viewPager.currentItem)?.fragmentRef?.get()

    /**
     * Resolves through the selected flag; null when nothing is selected or the fragment has been
     * collected.
     */
    val currentFragment: ShoppingLiveViewerFragment?
        get() = findSelectedPagerItem?.fragmentRef?.get()

    /**
     * True whenever the pager is dragging or settling, whether or not a drawer is open.
     */
    private val isDrawerOpenState: Boolean
        get() {
            return scrollState != ViewPager2.SCROLL_STATE_IDLE
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadRequestInfo()

        ShoppingLiveViewerLogger.info(newTag(), "${newTag()} > onCreate() > ${requestInfo?.neloLogString} > hashCode:$hashCodeLazy")

        // Resets process-wide flags and singleton configs for a new viewer session. This is
        // skipped when no request info was loaded.
        requestInfo?.let { initGlobalState(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // A binding that survived is reused, so inflation happens at most once per view lifetime.
        val isBindingNull = _binding == null
        if (isBindingNull) {
            _binding = FragmentLiveViewerPagerShoppingBinding.inflate(inflater, container, false)
        }

        Logger.debug(
            newTag(),
            "${newTag()} > onCreateView() > isBindingNull:$isBindingNull > " +
                "${getLogString()} "
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.debug(newTag(), "${newTag()} > onViewCreated() > ${getLogString()}")

        // Without request info, no pager, view model or drawers are set up.
        val viewerRequestInfo = requestInfo ?: return
        // The list is seeded with the launch request only once. When the view is re-created, the
        // existing list and its selected flags are kept.
        if (pagerItemInfoList.isEmpty()) {
            pagerItemInfoList.add(
                PagerItemInfo(
                    itemId = viewerRequestInfo.viewerId,
                    requestInfo = viewerRequestInfo,
                )
            )
        }
        initPagerViewModel(viewerRequestInfo)
        initPager()
    }

    override fun onDestroy() {
        ShoppingLiveViewerLogger.info(newTag(), "${newTag()} > onDestroy() > ${getLogString()}}")
        super.onDestroy()
    }

    override fun onDestroyView() {
        Logger.debug(newTag(), "${newTag()} > onDestroyView() > ${getLogString()}}")

        // Needed because setupPager registers a new PageCallback each time the view is created.
        pageCallback?.let {
            viewPager.unregisterOnPageChangeCallback(it)
        }

        contentsFragment = null
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        Logger.debug(newTag(), "${newTag()} > onResume() > ${getLogString()}")

        // Edge-to-edge while a modal web view is showing, full screen otherwise;
        // onWindowFocusChanged reapplies full screen under the same condition.
        activity?.let {
            if (ShoppingLiveViewerSdkConfigsManager.isModalWebViewShowing()) {
                it.enableEdgeToEdge()
            } else {
                it.enableFullScreen()
            }
        }
    }

    override fun onPause() {
        Logger.debug(newTag(), "${newTag()} > onPause() > ${getLogString()}")
        super.onPause()
    }

    override fun onStart() {
        Logger.debug(newTag(), "${newTag()} > onStart() > ${getLogString()}")
        super.onStart()
    }

    override fun onStop() {
        Logger.debug(newTag(), "${newTag()} > onStop() > ${getLogString()}}")
        super.onStop()
    }

    /**
     * Back is consumed in this order: the contents drawer when its contents are ready, then the
     * channel drawer, then the page at the pager's current position, and finally the base class
     * when there is no such page.
     */
    override fun isBackPressHandled(): Boolean {
        if (contentsFragment?.isContentsReady() == true) {
            return true
        }
        if (channelFragment?.onBackPressedHandled() == true) {
            return true
        }
        val fragment = currentPagerFragment
        return fragment?.isBackPressHandled() ?: super.isBackPressHandled()
    }

    private fun getLogString() = "hashCode:${hashCodeLazy} > ${currentFragment?.requestInfo?.neloLogString ?: requestInfo?.neloLogString}"

    /**
     * Entering picture-in-picture keeps only the selected page. Leaving it restores the saved list
     * POST_DELAY_MS later on the main looper. Both paths diff the old list against the new one by
     * itemId and dispatch the result to the adapter.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        // Repeated calls for the same mode are ignored, so the backup is never overwritten with an
        // already trimmed list.
        if (pipMode == isInPictureInPictureMode) {
            Logger.debug(
                newTag(),
                "${newTag()} > onPictureInPictureModeChanged() > pipMode == isInPictureInPictureMode return ${getLogString()}"
            )
            return
        }
        pipMode = isInPictureInPictureMode

        if (isInPictureInPictureMode) {
            pagerItemInfoBackup.clear()
            pagerItemInfoBackup.addAll(pagerItemInfoList)
            // Example: for [A, B, C] with B selected, the backup becomes [A, B, C] and the list
            // becomes [B]; the diff then removes A and C from the adapter.
            pagerItemInfoList.removeAll { !it.selected }
            val diffResult = DiffUtil.calculateDiff(
                PageDiffCallback(
                    oldList = pagerItemInfoBackup,
                    newList = pagerItemInfoList
                )
            )

            val adapter = viewPager.adapter ?: return
            diffResult.dispatchUpdatesTo(adapter)
        } else {
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    // The trimmed list is copied before it is replaced, so the diff can run from
                    // it to the restored list.
                    val currentList = pagerItemInfoList.toList()
                    pagerItemInfoList.clear()
                    pagerItemInfoList.addAll(pagerItemInfoBackup)
                    pagerItemInfoBackup.clear()

                    val diffResult = DiffUtil.calculateDiff(
                        PageDiffCallback(
                            oldList = currentList,
                            newList = pagerItemInfoList
                        )
                    )

                    viewPager.adapter?.let {
                        diffResult.dispatchUpdatesTo(it)
                    }
                },
                POST_DELAY_MS
            )
        }

        Logger.debug(
            newTag(),
            "${newTag()} > onPictureInPictureModeChanged() > ${getLogString()} > isInPictureInPictureMode:$isInPictureInPictureMode \npagerItemInfoList:$pagerItemInfoList"
        )
    }

    /**
     * Acts only when focus is gained. While a modal web view is showing, the mode set in onResume
     * is left as it is.
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus && !ShoppingLiveViewerSdkConfigsManager.isModalWebViewShowing()) {
            activity?.enableFullScreen()
            view?.requestLayout()
        }
    }

    /**
     * Only volume keys are passed on, and only to the selected page.
     */
    fun onKeyDown(keyCode: Int) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            currentFragment?.onVolumeKeyPressed()
        }
    }

    /**
     * With no contents fragment, for example when drawers are disabled, the drawer still opens but
     * no category is chosen.
     */
    fun openContentsDrawer(categoryId: String?) {
        contentsFragment?.selectCategory(categoryId)
        drawerLayout.openDrawer(Gravity.END)
    }

    fun openChannelDrawer() {
        drawerLayout.openDrawer(Gravity.START)
    }

    fun closeDrawers() {
        drawerLayout.closeDrawers()
    }

    private fun initPager() {
        viewPager.let {
            setupPager(it)
        }

        gestureLayout.setGestureListener(this)

        initViewerDrawer()
    }

    private fun setupPager(pagerView: ViewPager2) {
        pagerView.adapter =
            ShoppingLiveViewerPagerAdapter(
                pagerItems = pagerItemInfoList,
                fragment = this@ShoppingLiveViewerPagerFragment,
            )

        // One page on each side stays created, matching the previous, selected and next list, so
        // neighbours have fragments and weak links.
        pagerView.offscreenPageLimit = 1

        if (ShoppingLiveViewerSdkUiConfigsManager.isEnablePagerMargin()) {
            pagerView.setPageTransformer(
                MarginPageTransformer(
                    ShoppingLiveViewerSdkUiConfigsManager.viewerFragmentPagerMargin
                )
            )
        }

        // Kept so that onDestroyView can unregister this same instance.
        pageCallback = PageCallback()
        pagerView.registerOnPageChangeCallback(pageCallback!!)

        // The first child of ViewPager2 is its internal RecyclerView. Removing its item animator
        // stops DiffUtil updates from animating pages. This applies only if the child already
        // exists at this point.
        if (pagerView.childCount > 0) {
            (pagerView.getChildAt(0) as? RecyclerView)?.itemAnimator = null
        }

        pagerView.setChildOverScrollMode(View.OVER_SCROLL_NEVER)
    }

    /**
     * Turns scroll positions into exposure ratios, selections into selected flags, and
     * scroll-state changes into drag state.
     */
    private inner class PageCallback : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int,
        ) {
            updateScrollOffsets(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            // A selection reported while in PiP mode also skips the next one
            if (pipMode) {
                pendingPageSelect = true
                return
            }

            if (pendingPageSelect) {
                pendingPageSelect = false
                return
            }

            // Counts as a swipe only when no item still holds NaN, that is, when onPageScrolled
            // has reached every item. A neighbour newly added by updatePagerItemList holds NaN,
            // while reused items keep their offsets.
            val isSelectedEventBySwipe = pagerItemInfoList.firstOrNull {
                it.scrollOffset.isNaN()
            } == null

            onPageSelectedInternal(
                selectedPosition = position,
                isSelectedEventBySwipe = isSelectedEventBySwipe,
            )
        }

        override fun onPageScrollStateChanged(state: Int) {
            setPagerState(state)
        }
    }

    private fun onPageSelectedInternal(
        selectedPosition: Int,
        isSelectedEventBySwipe: Boolean,
    ) {
        updatePagerEnabled(isSelectedEventBySwipe = isSelectedEventBySwipe)
        currentFragment?.requestInfo

        // Example: from slot 1 to 2, or 0 to 1, sets selectedToPrevious, and a swipe then gives
        // DOWN; from 1 to 0, or 2 to 1, sets selectedToNext and gives UP. A jump from 0 to 2, or
        // any selection not made by swipe, keeps the old direction and sends no click log.
        val selectedToPrevious = (lastSelectedPosition == 1 && selectedPosition == 2) || (lastSelectedPosition == 0 && selectedPosition == 1)
        val selectedToNext = (lastSelectedPosition == 1 && selectedPosition == 0) || (lastSelectedPosition == 2 && selectedPosition == 1)
        val shouldNotifyNavigationClick = isSelectedEventBySwipe && (selectedToPrevious || selectedToNext)

        flickingDirection = if (shouldNotifyNavigationClick) {
            if (selectedToNext) {
                ShoppingLiveViewerFlickingDirection.UP
            } else {
                ShoppingLiveViewerFlickingDirection.DOWN
            }.also(ShoppingLiveViewerFlickingDirection::sendNlogClickEvent)
        } else {
            flickingDirection
        }

        // Updated even when the selection is not a swipe, so the next comparison starts from this
        // slot.
        lastSelectedPosition = selectedPosition

        // Exactly one item ends up selected. Its direct neighbours get releaseViewer, and
        // detached fragments are skipped as if absent. An exception is only logged, which can
        // leave the flags partly updated.
        try {
            pagerItemInfoList.forEachIndexed { index, pagerItem ->
                val fragment = pagerItem.fragmentRef?.get()?.takeUnless { it.isDetached }
                pagerItem.selected = false
                if (selectedPosition == index) {
                    pagerItem.selected = true
                    fragment?.setFlickingDirection(flickingDirection)
                    // Cover visibility follows whether the page's request is live or replay. It is
                    // passed null when the page has no live fragment.
                    coverImage.applyVisibleIfSet(fragment?.requestInfo?.isLiveOrReplay)
                    val isDrawerEnabled =
                        fragment?.requestInfo?.isDrawerEnabled().isTrue()
                    val fullDataStore = fragment?.getDataStore()

                    // The drawers are rebound only when the selected page enables drawers and has
                    // a store; otherwise they keep their previous binding.
                    if (isDrawerEnabled && fullDataStore != null) {
                        contentsFragment?.bindDataStore(fullDataStore, fragment?.requestInfo)
                        (fullDataStore as? IShoppingLiveViewerChannelProducer)?.run {
                            channelFragment?.bindDataStore(this)
                        }
                    }
                } else if (index == selectedPosition + 1 || index == selectedPosition - 1) {
                    fragment?.releaseViewer()
                }
            }
        } catch (e: Throwable) {
            ShoppingLiveViewerLogger.error(
                newTag(),
                "${newTag()} > onPageSelected error > ${getLogString()} > message:${e.message}",
                e
            )
        }
    }

    /**
     * Sets the global orientation lock once a swipe selection happens with at least two pages.
     * Nothing here clears it; only initGlobalState does.
     */
    private fun updatePagerEnabled(isSelectedEventBySwipe: Boolean) {
        if (isLockOrientation) return

        val adapter = viewPager.adapter ?: return

        if (adapter.itemCount < 2 || !isSelectedEventBySwipe) {
            return
        }

        isLockOrientation = true
    }

    /**
     * Finds the item whose request has an empty prevUrl. When that item is the incoming previous
     * or next neighbour, its referer is set to the selected page's URL. Either side gets the same
     * treatment. The method returns when no item has an empty prevUrl or nothing is selected.
     */
    private fun updateSwipePlayback(pair: Pair<PagerItemInfo?, PagerItemInfo?>) {
        val firstInfo = pagerItemInfoList.firstOrNull {
            it.requestInfo.prevUrl.isEmpty()
        } ?: return
        val (prev, next) = pair

        findSelectedPagerItem?.requestInfo?.url?.let {
            when (firstInfo.viewerId) {
                prev?.viewerId -> firstInfo.requestInfo.setReferer(it)
                next?.viewerId -> firstInfo.requestInfo.setReferer(it)
                else -> {}
            }
        }
    }

    /**
     * Runs for each pair from the view model. Neighbours already present are reused by itemId,
     * keeping their fragment link and offset. Example: old [A, B, C] with C selected and pair (B,
     * D) gives [C], then [B, C] with currentIndex 1, then [B, C, D]; the diff removes A and adds
     * D.
     */
    private fun updatePagerItemList(pair: Pair<PagerItemInfo?, PagerItemInfo?>) {
        updateSwipePlayback(pair)

        val adapter = viewPager.adapter ?: return

        val (prev, next) = pair
        try {
            // With no selected item the list is left unchanged, so pairs that arrive before the
            // first selection are dropped.
            val selectedPagerItem =
                pagerItemInfoList.firstOrNull { it.selected } ?: return

            val oldItems = mutableListOf<PagerItemInfo>().apply {
                addAll(pagerItemInfoList)
            }

            val newItems = mutableListOf<PagerItemInfo>().apply {
                add(selectedPagerItem) // 중간
            }

            // 왼쪽에 삽입
            var currentIndex = 0
            if (prev != null) {
                newItems.add(0, oldItems.find { it.itemId == prev.itemId } ?: prev)
                // The selected item now sits after the inserted previous item.
                currentIndex = 1
            }

            // 오른쪽에 추가
            if (next != null) {
                newItems.add(newItems.size, oldItems.find { it.itemId == next.itemId } ?: next)
            }

            pagerItemInfoList.clear()
            pagerItemInfoList.addAll(newItems)

            // The diff runs from the copy in oldItems, because pagerItemInfoList has already been
            // overwritten in place.
            val diffResult = DiffUtil.calculateDiff(
                PageDiffCallback(
                    oldList = oldItems,
                    newList = pagerItemInfoList
                )
            )

            diffResult.dispatchUpdatesTo(adapter)

            // Jumps without animation so the selected item stays on screen at its new index;
            // currentIndex stays 0 when there is no previous item.
            viewPager.setCurrentItem(currentIndex, false)

            ShoppingLiveViewerLogger.info(
                newTag(),
                "${newTag()} > updatePagerItemList > ${getLogString()} > currentIndex > $currentIndex > result > $pagerItemInfoList"
            )
        } catch (e: Throwable) {
            ShoppingLiveViewerLogger.error(
                newTag(),
                "${newTag()} > updatePagerItemList error > ${getLogString()} > ${e.message}",
                e
            )
        }
    }

    /**
     * Both identity and contents compare itemId only, so a changed request under the same id is
     * never reported as a change.
     */
    private class PageDiffCallback(
        val oldList: List<PagerItemInfo>,
        val newList: List<PagerItemInfo>,
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int,
        ): Boolean {
            return areContentsTheSame(oldItemPosition, newItemPosition)
        }

        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int,
        ) = oldList[oldItemPosition].itemId == newList[newItemPosition].itemId
    }

    /**
     * Built with the launch request. Each non-null pagerItems value is observed for the view's
     * lifetime and rebuilds the list.
     */
    private fun initPagerViewModel(viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        pagerViewModel = ViewModelProviderHelper.createViewModel(
            this@ShoppingLiveViewerPagerFragment,
            ShoppingLiveViewerPagerViewModel(viewerRequestInfo)
        ).also { vm ->
            vm.pagerItems.observeNonNull(viewLifecycleOwner) {
                updatePagerItemList(it)
            }
        }
    }

    /**
     * Returns at once when the request disables drawers. contentsFragment and channelFragment then
     * stay null, and every call made on them is skipped.
     */
    private fun initViewerDrawer() {
        requestInfo?.let { viewerRequestInfo ->
            if (viewerRequestInfo.isDrawerEnabled().not()) {
                return
            }

            childFragmentManager.beginTransaction().apply {
                contentsFragment = ShoppingLiveViewerContentsFragment()
                replace(R.id.contentsContainer, contentsFragment!!)
            }.commit()

            childFragmentManager.beginTransaction().apply {
                channelFragment = ShoppingLiveViewerChannelFragment.newInstance(viewerRequestInfo)
                replace(R.id.channelContainer, channelFragment!!)
            }.commit()

            drawerLayout.let { drawer ->
                drawer.setDrawerGravity(Gravity.RIGHT)
                // A transparent scrim means an open drawer does not dim the page.
                drawer.setScrimColor(Color.TRANSPARENT)
                // Shared by the callbacks below: which drawer moved last, and whether the current
                // movement began with a user drag.
                var isLeftSwipe = false
                var isSwipeMovement = false
                drawer.addDrawerListener(
                    object : DrawerLayout.DrawerListener {
                        // The drawer is the panel that holds channelContainer.
                        private fun isChannelDrawer(drawer: View): Boolean {
                            return drawer.findViewById<View>(R.id.channelContainer) != null
                        }

                        // Closing the contents drawer refreshes its contents; closing the channel
                        // drawer does not.
                        override fun onDrawerClosed(drawerView: View) {
                            isLeftSwipe = isChannelDrawer(drawerView)
                            if (isLeftSwipe.not()) {
                                contentsFragment?.refreshContents()
                            }

                            currentFragment?.setPanelOpened(false)
                        }

                        override fun onDrawerOpened(drawerView: View) {
                            currentFragment?.setPanelOpened(true)

                            // Only an open reached through dragging is logged as a swipe. Opens
                            // from openContentsDrawer or openChannelDrawer never set the flag.
                            if (isSwipeMovement.not()) {
                                return
                            }

                            notifyDrawerSwipe(isLeftSwipe)
                            isSwipeMovement = false
                        }

                        override fun onDrawerSlide(
                            drawerView: View,
                            slideOffset: Float
                        ) {
                            // Any offset above zero counts as sliding, and this is written to the
                            // process-wide flag.
                            isDrawerSliding = slideOffset > 0.0f
                            isLeftSwipe = isChannelDrawer(drawerView)

                            if (isLeftSwipe) {
                                channelFragment?.onDrawerSlide(slideOffset, isDrawerSliding)
                            } else {
                                contentsFragment?.onSlideOffsetChanged(slideOffset)
                            }

                            currentFragment?.onDrawerSlide(
                                slideOffset,
                                isDrawerSliding,
                                isLeftSwipe,
                            )
                        }

                        override fun onDrawerStateChanged(newState: Int) {
                            if (newState == DrawerLayout.STATE_DRAGGING) {
                                isSwipeMovement = true
                            }

                            if (newState == DrawerLayout.STATE_IDLE) {
                                isSwipeMovement = false
                            }

                            // Only a non-idle state reaches the page, as setDragging(true);
                            // returning to idle makes no call here.
                            setDraggingState(newState != DrawerLayout.STATE_IDLE)
                        }
                    }
                )
                spaceForStatusBar.setHeightToStatusBar()
                // Posted so the cover image has been laid out and has a width before it is
                // shifted.
                coverImage.post {
                    setPagerTranslation()
                }
            }
        }
    }

    /**
     * Shifts the cover left by its own width, so a 1080-pixel-wide image gets translationX -1080.
     */
    private fun setPagerTranslation() {
        coverImage.let {
            it.translationX = -it.getWidth().toFloat()
        }
    }

    /**
     * Built lazily on the first touch or visibility change. It reads binding.stub at that moment,
     * so first use must happen while the view exists.
     */
    private fun createSoundOnButtonViewHelper() =
        ShoppingLiveViewerSoundOnButtonViewHelper(object :
            ShoppingLiveViewerSoundOnButtonViewHelper.Listener {
            private val viewStub = binding.stub

            override fun viewStub(): ViewStub {
                return viewStub
            }

            override fun onTouchEvent() {
                setSoundOnButtonVisible(false)
            }

            override fun onAreaClicked(areaPosition: IntArray) {
                currentFragment?.setAreaPosition(areaPosition)
            }
        })

    /**
     * The sound-off flag is read before removeOffFeatureSound runs on this request and on the
     * config manager's request. It is stored both in isViewerOffFeatureSound and in the player's
     * global mute.
     */
    private fun initGlobalState(viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        isLockOrientation = false
        isDrawerSliding = false
        isPagerStateChanged = false
        ShoppingLivePlayerSnapshotHelper.clearAll()
        isViewerOffFeatureSound = viewerRequestInfo.isOffFeatureSound
        viewerRequestInfo.removeOffFeatureSound()
        ShoppingLiveViewerSdkConfigsManager.viewerRequestInfo?.apply {
            removeOffFeatureSound()
        }
        ShoppingLiveViewerAlarmTooltipOnceVisibleChecker.setShown(false)
        ShoppingLiveViewerRequestOrientationViewModelHelper.determined = true
        ShoppingLivePrismPlayerManager.globalMute = isViewerOffFeatureSound
        ShoppingLiveViewerBeforeStartingBase.setFirstRun(true)
        ShoppingLiveViewerSdkConfigsManager.reset()
        ShoppingLiveViewerSdkUiConfigsManager.reset()
        ShoppingLiveViewerReplayToolTipViewModel.setHighlightTipShown(false)
    }

    /**
     * The state is stored first so isDrawerOpenState reflects it. Idle passes false to the page's
     * setDragging, and any other state passes true.
     */
    private fun setPagerState(state: Int) {
        scrollState = state
        val isDrawerOpenState = isDrawerOpenState

        currentFragment?.setDragging(isDrawerOpenState)
        setDraggingState(isDrawerOpenState)
    }

    private fun setDraggingState(isDragging: Boolean) {
        if (isDragging) {
            currentFragment?.setDragging(true)
        }
    }

    fun setDragEnabled(isDragEnabled: Boolean) {
        drawerLayout.setIsDragEnabled(isDragEnabled)
    }

    /**
     * Disabling locks the drawer at that gravity in the closed position; enabling unlocks it.
     */
    fun setDrawerEnabled(isEnabled: Boolean, gravity: Int) {
        val lockMode = if (isEnabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        ShoppingLiveViewerLogger.info(
            newTag(),
            "${newTag()} > setDrawerEnabled > gravity:${gravity.toGravityString()} > lockMode:${lockMode.toLockModeString()} > ${getLogString()}"
        )
        drawerLayout.setDrawerLockMode(lockMode, gravity)
    }

    /**
     * Each touch goes to the sound-on button helper first, then to the selected page.
     */
    override fun onTouch(event: MotionEvent) {
        soundOnButtonViewHelper.handleTouchEvent(event)
        currentFragment?.forwardMotionEvent(event)
    }

    /**
     * This and the two scale callbacks below drop gestures while the pager is dragging or
     * settling.
     */
    override fun onScale(detector: ScaleGestureDetector, cumulativeScaleFactor: Float) {
        if (isDrawerOpenState) return
        currentFragment?.onScaleGesture(detector)
    }

    override fun onScaleBegin(detector: ScaleGestureDetector, cumulativeScaleFactor: Float) {
        if (isDrawerOpenState) return
        currentFragment?.onScaleGesture(detector)
    }

    override fun onScaleEnd(detector: ScaleGestureDetector, cumulativeScaleFactor: Float) {
        if (isDrawerOpenState) return
        currentFragment?.onScaleGesture(detector)
    }

    /**
     * The left drawer is the channel drawer.
     */
    fun notifyDrawerSwipe(isLeftDrawer: Boolean) {
        if (isLeftDrawer) {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent(ShoppingLiveViewerNlogClickEvent.SWIPE_LEFT)
        } else {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent(ShoppingLiveViewerNlogClickEvent.SWIPE_RIGHT)
        }
    }

    fun setViewPagerEnable(enable: Boolean) {
        ShoppingLiveViewerLogger.info(
            newTag(),
            "${newTag()} > setViewPagerEnable > enable:$enable > ${getLogString()}"
        )
        // Blocks user swiping only; setCurrentItem still moves the pager.
        viewPager.isUserInputEnabled = enable
    }

    fun checkSwipe(
        currentViewerRequestInfo: ShoppingLiveViewerRequestInfo,
        flickingDirection: ShoppingLiveViewerFlickingDirection,
    ) {
        // Runs on the view's lifecycle scope, so the check is cancelled if the view is destroyed
        // during the delay.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(SWIPE_CHECK_DELAY_MS)
            // Receives the live list, not a copy.
            pagerViewModel?.checkSwipe(pagerItemInfoList, currentViewerRequestInfo, flickingDirection)
        }
    }

    fun showWebView(info: ShoppingLiveViewerWebViewRequestInfo) {
        currentFragment?.openWebView(info)
    }

    fun showModalWebView(info: ShoppingLiveViewerModalWebViewRequestInfo) {
        currentFragment?.openModalWebView(info)
    }

    fun updateRequestInfo(viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        currentFragment?.updateRequestInfo(viewerRequestInfo)
    }

    /**
     * Whether the selected short clip takes likes, as its status says; kept for the selected page.
     */
    var isLikeEnabled: Boolean = false
        private set

    fun setLikeEnabled(isEnabled: Boolean) {
        isLikeEnabled = isEnabled
    }

    // The page's title becomes the window title, which accessibility services read out.
    fun updateTitle(title: String) {
        activity?.title = title
    }

    fun setSoundOnButtonVisible(isVisible: Boolean) {
        soundOnButtonViewHelper.updateVisibility(isVisible)
    }

    /**
     * Each item's ratio is 1 minus its distance from the scroll position, floored at 0. Example:
     * position 0 with offset 0.25 gives item 0 a ratio of 0.75, item 1 a ratio of 0.25 and item 2
     * a ratio of 0.
     */
    fun updateScrollOffsets(selectedIndex: Int, scrollOffset: Float) {
        pagerItemInfoList.forEachIndexed { index, item ->
            val distance = abs(index - (selectedIndex + scrollOffset))
            // Through the setter, which passes the ratio on to the page (its player plays only when exposed).
            item.setScrollOffset(1f - min(1f, distance))
        }
    }

    companion object {
        /**
         * The delay before the list is restored after leaving picture-in-picture.
         */
        const val POST_DELAY_MS = 200L
        private const val SWIPE_CHECK_DELAY_MS = 500L

        fun newInstance(viewerRequestInfo: ShoppingLiveViewerRequestInfo) =
            ShoppingLiveViewerPagerFragment().apply {
                arguments = bundleOf("liveViewerRequestInfo" to viewerRequestInfo)
            }

        private val TAG = ShoppingLiveViewerPagerFragment::class.java.simpleName

        /**
         * Every instance logs under the same class-name tag; hashCodeLazy tells instances apart.
         */
        fun newTag() = TAG
    }
}
