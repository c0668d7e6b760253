/*
 * Runs the live effect panel: a one-row favorite effect grid, paged reaction lists with a category
 * strip, and a bottom controller of menu, delete and edit actions. User input flows out to two
 * view models. Clicks, drags and snap changes go to the per-activity LiveEffectViewModel, while
 * expanded state and tab changes go to the activity-shared LiveFilterEffectViewModel. Their
 * LiveData streams flow back through the observers into adapter refreshes, visibility, colours and
 * margins. The init block registers observers before the adapters exist, so every observer reaches
 * an adapter through a nullable field.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.effect

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.view.ViewParent
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueInvisibleFalseVisible
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.snap.OnSnapHelperListener
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutLiveEffectBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.effect.LiveEffectResult
import com.navercorp.android.selective.live.model.live.filtereffect.LiveEffectMenuType
import com.navercorp.android.selective.live.model.live.filtereffect.LiveReactionCategoryType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.filtereffect.DragHandleManager
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectItemDecoration
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectRecyclerView
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectViewModel
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.favorite.LiveFavoriteEffectListAdapter
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.reaction.LiveReactionAdapter
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.reaction.LiveReactionCategoryAdapter
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.reaction.LiveReactionItemListAdapter
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.reaction.LiveReactionViewHolder
import com.navercorp.android.selective.live.ui.live.live.LiveManager

/**
 * Binds one LayoutLiveEffectBinding to the effect and filter-effect view models for the lifetime
 * of the fragment's view lifecycle owner supplied by BaseViewController.
 */
class LiveEffectViewController(
    private val fragment: Fragment,
    private val binding: LayoutLiveEffectBinding,
    private val liveManager: LiveManager,
) : BaseViewController(fragment) {
    /**
     * Pixel sizes are read lazily from resources on first use and then shared by every instance,
     * because they sit in the companion object.
     */
    companion object {
        private val CONTENT_ALPHA_MARGIN_VERTICAL by lazy { ResourceUtils.getDimensionPixelSize(R.dimen.color_filter_alpha_top_margin) }
        private val REACTION_CATEGORY_EXPAND_TOP_MARGIN by lazy { ResourceUtils.getDimensionPixelSize(R.dimen.reaction_category_top_margin) }
        private val REACTION_CATEGORY_EXPAND_BOTTOM_MARGIN by lazy { ResourceUtils.getDimensionPixelSize(R.dimen.reaction_category_expand_bottom_margin) }
        private val REACTION_CATEGORY_DEFAULT_BOTTOM_MARGIN by lazy {
            ResourceUtils.getDimensionPixelSize(
                R.dimen.reaction_category_bottom_margin
            )
        }
    }

    /**
     * The effect model is built with liveManager and handed to ViewModelProviderHelper with the
     * hosting activity, so its state is tied to that activity rather than to this controller.
     */
    private val effectViewModel: LiveEffectViewModel by lazy {
        ViewModelProviderHelper.createViewModel(
            fragment.requireActivity(),
            LiveEffectViewModel(liveManager)
        )
    }

    /**
     * The filter-effect model is activity-scoped through activityViewModels, so its tab, expanded
     * state and visibility signals are shared with other screens of the same activity.
     */
    private val filterEffectViewModel: LiveFilterEffectViewModel by fragment.activityViewModels()

    /**
     * Favorite Layout
     */
    private val layoutFavoriteEffectView by lazy { binding.layoutFavoriteEffect.layoutLiveEffectFavoriteView }
    private val rcvFavoriteEffect by lazy { binding.layoutFavoriteEffect.rcvFavoriteEffect }
    private val layoutFavoriteEffectExpand by lazy { binding.layoutFavoriteEffect.layoutFavoriteEffectExpand }
    private val ivFavoriteEffectExpand by lazy { binding.layoutFavoriteEffect.ivFavoriteEffectExpand }
    private val layoutFavoriteEffectBackground by lazy { binding.layoutFavoriteEffect.layoutFavoriteEffectBackground }
    private val tvEmptyMessage by lazy { binding.layoutFavoriteEffect.tvEmptyMessage }
    private val tvEdit by lazy { binding.layoutFavoriteEffect.tvEdit }
    private val viewBorder by lazy { binding.border }

    /**
     * Reaction Layout
     */
    private val layoutLiveEffectReactionView by lazy { binding.layoutReaction.layoutLiveEffectReactionView }
    private val rcvReactionCategory by lazy { binding.layoutReaction.rcvReactionCategory }
    private val rcvReaction by lazy { binding.layoutReaction.rcvReaction }
    private val layoutReactionExpand by lazy { binding.layoutReaction.layoutReactionExpand }
    private val ivReactionExpand by lazy { binding.layoutReaction.ivReactionExpand }
    private val layoutReactionBackground by lazy { binding.layoutReaction.layoutReactionBackground }

    /**
     * Bottom Controller
     */
    private val layoutBottomController by lazy { binding.layoutController }
    private val ivDelete by lazy { binding.ivDelete }
    private val ivFavorite by lazy { binding.ivFavorite }
    private val ivReaction by lazy { binding.ivReaction }
    private val layoutDeleteAllFavoriteEffect by lazy { binding.layoutDeleteAllFavoriteEffect }
    private val tvDeleteAllFavoriteEffect by lazy { binding.tvDeleteAllFavoriteEffect }
    private val layoutEffectView by lazy { binding.layoutEffectView }

    /**
     * The adapter fields stay null until initView runs; observers registered earlier use safe
     * calls on them so an early emission does nothing instead of failing.
     */
    private var favoriteEffectListAdapter: LiveFavoriteEffectListAdapter? = null
    private var reactionCategoryAdapter: LiveReactionCategoryAdapter? = null
    /**
     * The list index must match LiveReactionCategoryType.ordinal, because updateReactionList looks
     * adapters up by ordinal; initReactionRecyclerView fills it in GREET, PRODUCT, EMOTION order.
     */
    private var reactionItemListAdapters: ArrayList<LiveReactionItemListAdapter>? = null
    private var reactionAdapter: LiveReactionAdapter? = null

    /**
     * Observers are registered first and views second, which is why the adapter fields are
     * nullable.
     */
    init {
        initObserver()
        initView()
    }

    /**
     * Sets up the favorite grid and links its expand/collapse state to the shared filter-effect
     * model.
     */
    private fun initFavoriteEffectRecyclerView() {
        favoriteEffectListAdapter = LiveFavoriteEffectListAdapter(effectViewModel)
        rcvFavoriteEffect.apply {
            adapter = this@LiveEffectViewController.favoriteEffectListAdapter
            // A GridLayoutManager with span count 1 and horizontal orientation lays the favorites
            // out as a single scrolling row.
            layoutManager = GridLayoutManager(context, 1).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            // With no item animator, the frequent notifyDataSetChanged and notifyItemChanged calls
            // redraw cells without animation.
            itemAnimator = null
            addItemDecoration(LiveFilterEffectItemDecoration())
            // State changes of this recycler are forwarded to the shared model; the expandedState
            // observer below is what actually applies the expanded layout.
            stateChangedListener = object : LiveFilterEffectRecyclerView.OnStateChangedListener {
                override fun onStateChanged(state: LiveFilterEffectRecyclerView.LiveFilterEffectRecyclerViewState) {
                    filterEffectViewModel.onExpandedStateChanged(state)
                }
            }
            setContent(layoutEffectView)
        }
    }

    /**
     * Maps each LiveData stream to a UI update and relays tab and visibility changes from the
     * shared model into the effect model.
     */
    private fun initObserver() {
        effectViewModel.currentMenu.observeNonNull(lifecycleOwner) { setMenuVisibility(it) }
        effectViewModel.currentReactionCategory.observeNonNull(lifecycleOwner) {
            reactionCategoryAdapter?.notifyDataSetChanged()
        }
        effectViewModel.changeReactionPage.observeNonNull(lifecycleOwner) {
            // The page index is the category's ordinal, matching the order of the reaction
            // adapters.
            rcvReaction.scrollToPage(it.ordinal)
        }
        effectViewModel.favoriteEffectList.observeNonNull(lifecycleOwner) {
            setFavoriteEffectList(it)
        }
        effectViewModel.favoriteEffectListEditMode.observeNonNull(lifecycleOwner) {
            setFavoriteEditMode(it)
        }
        effectViewModel.updateReactionList.observeNonNull(lifecycleOwner) {
            updateReactionList(it)
        }
        effectViewModel.deleteAllEffectList.observeNonNull(lifecycleOwner) {
            // A global change refreshes every reaction page in full, because any category may
            // contain affected items.
            reactionItemListAdapters?.forEach { adapter ->
                adapter.notifyDataSetChanged()
            }
        }
        effectViewModel.updateAllReactionList.observeNonNull(lifecycleOwner) {
            reactionItemListAdapters?.forEach { adapter ->
                adapter.notifyDataSetChanged()
            }
        }
        effectViewModel.effectVisibility.observeNonNull(lifecycleOwner) {
            layoutEffectView.setVisibilityTrueVisible(it)
        }
        filterEffectViewModel.currentTab.observeNonNull(lifecycleOwner) {
            effectViewModel.onChangedTab(it)
        }
        // A single expanded flag drives both the favorite and reaction layouts through
        // setExpandedState.
        filterEffectViewModel.expandedState.observeNonNull(lifecycleOwner) {
            setExpandedState(it)
        }
        filterEffectViewModel.initTranslateYPosition.observeNonNull(lifecycleOwner) {
            // Any emission resets the panel's vertical offset to zero, whatever its value.
            layoutEffectView.translationY = 0f
        }
        filterEffectViewModel.setFilterEffectVisibility.observeNonNull(lifecycleOwner) {
            effectViewModel.onChangedFilterEffectVisibility(it)
        }
    }

    /**
     * Builds the category strip and a pager with one item-list adapter per reaction category, then
     * reports snap changes.
     */
    private fun initReactionRecyclerView() {
        reactionCategoryAdapter = LiveReactionCategoryAdapter(effectViewModel)
        rcvReactionCategory.apply {
            adapter = reactionCategoryAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            itemAnimator = null
        }
        reactionItemListAdapters = ArrayList<LiveReactionItemListAdapter>().apply {
            add(LiveReactionItemListAdapter(effectViewModel, LiveReactionCategoryType.GREET))
            add(LiveReactionItemListAdapter(effectViewModel, LiveReactionCategoryType.PRODUCT))
            add(LiveReactionItemListAdapter(effectViewModel, LiveReactionCategoryType.EMOTION))
        }
        // The elvis return cannot trigger here because the list was assigned just above.
        reactionAdapter =
            LiveReactionAdapter(layoutEffectView, filterEffectViewModel, reactionItemListAdapters ?: return)
        rcvReaction.apply {
            adapter = reactionAdapter
            // If layoutEffectView is not a ViewParent, setup stops here and no snap listener is
            // attached.
            setContent(layoutEffectView as? ViewParent ?: return)
            onSnapPositionChangeListener = object : OnSnapHelperListener {
                override fun onSnapPositionChange(position: Int, isNext: Boolean) {
                    // The snapped page position is turned back into a category, so page order and
                    // category lookup must agree.
                    val liveCategoryType = LiveReactionCategoryType.find(position)
                    LiveCyneMex.requestClickByLiveStatus(liveCategoryType.liveOnAirAceEvent, liveCategoryType.liveReadyAceEvent)
                    effectViewModel.onReactionPageChanged(position)
                }
            }
        }
    }

    /**
     * The touch listeners below handle raw MotionEvents without calling performClick, hence the
     * lint suppression.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        initFavoriteEffectRecyclerView()
        initReactionRecyclerView()
        // Dragging the favorite handle is handed to DragHandleManager together with the recycler's
        // own state listener, so a drag reports state the same way the recycler does.
        layoutFavoriteEffectExpand.setOnTouchListener { _, event ->
            DragHandleManager.onTouch(
                layoutEffectView.rootView,
                rcvFavoriteEffect,
                ivFavoriteEffectExpand,
                event,
                rcvFavoriteEffect.stateChangedListener,
            )
            // Returning true consumes every touch on the handle, so the handle never passes events
            // on.
            true
        }
        // Reaction expansion is handled by whichever page is first visible; when no
        // LiveReactionViewHolder is found, the event is left unconsumed.
        layoutReactionExpand.setOnTouchListener { _, event ->
            val layoutManager = rcvReaction.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val holder =
                rcvReaction.findViewHolderForAdapterPosition(firstVisibleItemPosition) as? LiveReactionViewHolder
            holder?.onTouchExpand(event) ?: false
        }
        ivFavorite.setOnClickListener {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_FILTER_FAV, LiveAceEvent.BROADCAST_LIVEREADY_FILTER_FAV
            )
            effectViewModel.onClickMenu(LiveEffectMenuType.FAVORITE)
            // Opening the favorites menu always returns the grid to its first cell.
            rcvFavoriteEffect.scrollToPosition(0)
        }
        ivReaction.setOnClickListener {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_FILTER_E_ALL, LiveAceEvent.BROADCAST_LIVEREADY_FILTER_E_ALL
            )
            effectViewModel.onClickMenu(LiveEffectMenuType.REACTION)
        }
        tvEdit.setOnClickListener {
            // Edit mode is inferred from the label. When it reads the "edit" string the panel is
            // not editing yet, so the tap requests edit mode (true); when it reads "done" the tap
            // requests leaving it (false).
            val isEditMode = tvEdit.text == ResourceUtils.getString(R.string.live_effect_edit)
            LiveCyneMex.requestClickByLiveStatus(
                if (isEditMode) LiveAceEvent.BROADCAST_LIVING_FILTER_E_FAV_EDIT
                else LiveAceEvent.BROADCAST_LIVING_FILTER_E_FAV_FIX,
                if (isEditMode) LiveAceEvent.BROADCAST_LIVEREADY_FILTER_E_FAV_EDIT
                else LiveAceEvent.BROADCAST_LIVEREADY_FILTER_E_FAV_FIX
            )
            effectViewModel.onClickEdit(isEditMode)
        }
        ivDelete.setOnClickListener {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_FILTER_CANCEL, LiveAceEvent.BROADCAST_LIVEREADY_FILTER_CANCEL
            )
            effectViewModel.onClickStopEffect()
        }
        tvDeleteAllFavoriteEffect.setOnClickListener {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_FILTER_E_FAV_ALL_DEL, LiveAceEvent.BROADCAST_LIVEREADY_FILTER_E_FAV_ALL_DEL
            )
            effectViewModel.onClickDeleteAllFavoriteEffect()
        }
    }

    /**
     * Applies the expanded flag to both menus, then dims the bottom controller and delete-all bar
     * when expanded and clears them when collapsed.
     */
    private fun setExpandedState(isExpanded: Boolean) {
        setFavoriteExpandedState(isExpanded)
        setReactionExpandedState(isExpanded)
        layoutBottomController.setBackgroundColor(
            ResourceUtils.getColor(
                if (isExpanded) R.color.dim_300 else R.color.transparent
            )
        )
        layoutDeleteAllFavoriteEffect.setBackgroundColor(
            ResourceUtils.getColor(
                if (isExpanded) R.color.dim_300 else R.color.transparent
            )
        )
    }

    /**
     * Redraws favorite cells so they can show their edit state, swaps the border and controller
     * for the delete-all bar, and switches the label between edit and done.
     */
    private fun setFavoriteEditMode(isEditMode: Boolean) {
        favoriteEffectListAdapter?.notifyDataSetChanged()
        viewBorder.setVisibilityTrueInvisibleFalseVisible(isEditMode)
        layoutBottomController.setVisibilityTrueInvisibleFalseVisible(isEditMode)
        layoutDeleteAllFavoriteEffect.setVisibilityTrueVisible(isEditMode)
        tvEdit.text =
            ResourceUtils.getString(if (isEditMode) R.string.live_effect_done else R.string.live_effect_edit)
        // Tabs are disabled while editing favorites and re-enabled afterwards.
        filterEffectViewModel.enableTab = !isEditMode
    }

    /**
     * An empty favorites list shows the empty message and hides the edit label; a non-empty list
     * reverses both.
     */
    private fun setFavoriteEffectList(favoriteList: ArrayList<LiveEffectResult>) {
        tvEmptyMessage.setVisibilityTrueVisible(favoriteList.isEmpty())
        tvEdit.setVisibilityTrueGone(favoriteList.isEmpty())
        favoriteEffectListAdapter?.notifyDataSetChanged()
    }

    /**
     * Expanding adds a top margin to the favorite grid and shows its background; collapsing sets
     * the margin to zero.
     */
    private fun setFavoriteExpandedState(isExpanded: Boolean) {
        rcvFavoriteEffect.setExpanded(isExpanded)
        ivFavoriteEffectExpand.isSelected = isExpanded
        layoutFavoriteEffectBackground.setVisibilityTrueVisible(isExpanded)
        (rcvFavoriteEffect.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // The layout params are modified and then reassigned, so the view picks up the new
            // margin.
            topMargin = if (isExpanded) CONTENT_ALPHA_MARGIN_VERTICAL else 0
        }.also { rcvFavoriteEffect.layoutParams = it }
    }

    /**
     * Favorite and reaction views are mutually exclusive: the menu type's isFavorite flag shows
     * one, hides the other and marks the matching icon as selected.
     */
    private fun setMenuVisibility(liveEffectMenuType: LiveEffectMenuType) {
        layoutFavoriteEffectView.setVisibilityTrueVisible(liveEffectMenuType.isFavorite)
        layoutLiveEffectReactionView.setVisibilityTrueVisible(!liveEffectMenuType.isFavorite)
        ivFavorite.isSelected = liveEffectMenuType.isFavorite
        ivReaction.isSelected = !liveEffectMenuType.isFavorite
    }

    /**
     * Only the first visible reaction page is told about the new state; other pages are not
     * updated by this call.
     */
    private fun setReactionExpandedState(isExpanded: Boolean) {
        val layoutManager = rcvReaction.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val holder =
            rcvReaction.findViewHolderForAdapterPosition(firstVisibleItemPosition) as? LiveReactionViewHolder
        holder?.setReactionExpandedState(isExpanded)
        ivReactionExpand.isSelected = isExpanded
        layoutReactionBackground.setVisibilityTrueVisible(isExpanded)
        (rcvReactionCategory.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = if (isExpanded) REACTION_CATEGORY_EXPAND_TOP_MARGIN else 0
            bottomMargin =
                if (isExpanded) REACTION_CATEGORY_EXPAND_BOTTOM_MARGIN else REACTION_CATEGORY_DEFAULT_BOTTOM_MARGIN
        }.also { rcvReactionCategory.layoutParams = it }
    }

    /**
     * Takes a category and an item position. For example, Pair(EMOTION, 3) picks the adapter at
     * EMOTION.ordinal and redraws its item 3, and safeGetItem yields null for an out-of-range
     * index.
     */
    private fun updateReactionList(reactionListDirty: Pair<LiveReactionCategoryType, Int>) {
        val reactionItemListAdapter = reactionItemListAdapters.safeGetItem(reactionListDirty.first.ordinal)
        reactionItemListAdapter?.notifyItemChanged(reactionListDirty.second)
        // The whole favorite grid is redrawn as well, whichever reaction category changed.
        rcvFavoriteEffect.adapter?.notifyDataSetChanged()
    }
}
