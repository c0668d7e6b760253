/*
 * Drives a bottom-sheet product list over the live broadcast screen by binding its RecyclerView,
 * header titles and helper views to the product list view model. LiveData events from that model
 * become sheet state changes, title emphasis, programmatic scrolls and toasts. User clicks go back
 * to the model after an analytics event is sent, and attachmentType decides both which title is
 * emphasised and which event a click sends. Construction runs initView, which assigns the lateinit
 * adapter and behavior, before initObserver, so every observer can use them. Collapsing the sheet
 * reports back to the model through hide().
 */
package com.navercorp.android.selective.live.ui.live.product

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setHeight
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.listener.SingleClickListener
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutLiveProductListBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.LiveMainViewController
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.livestandby.LiveMainFragment

class LiveProductListViewController(
    fragment: LiveMainFragment,
    private val parentView: LiveMainViewController,
    private val binding: LayoutLiveProductListBinding,
) : BaseViewController(fragment) {

    private val layoutProductListEmpty = binding.layoutProductListEmpty
    private val tvMainProductTitle = binding.tvMainProductTitle
    private val tvSubProductTitle = binding.tvSubProductTitle
    private val rcvProduct = binding.rcvProduct
    private val layoutLiveProductListView = binding.layoutLiveProductListView
    private val ivModalHandle = binding.scrollHandler
    private val tvRehearsalGuide = binding.tvRehearsalGuide
    private val dividerRehearsalGuide = binding.dividerRehearsalGuide
    private val dividerLiveProductTitle = binding.dividerLiveProductTitle
    private val dividerSubProductTitle = binding.dividerSubProductTitle
    private val viewSpace = binding.viewSpace
    private val viewOverlay = binding.viewOverlay

    /**
     * activityViewModels is lazy, but the next line reads it during construction, so the fragment
     * must already be attached to its activity when this controller is built.
     */
    private val viewModel by fragment.activityViewModels<LiveViewModel>()
    private val productListViewModel = viewModel.productListViewModel

    /**
     * Both are assigned in initView; anything touching them must run after initView has been
     * called.
     */
    private lateinit var behavior: LockableBottomSheetBehavior<ConstraintLayout>
    private lateinit var adapter: LiveProductListAdapter

    /**
     * Order matters: observers call adapter and behavior, which initView creates.
     */
    init {
        initView()
        initObserver()
    }

    /**
     * True when the list can move in either direction; scrollToPosition uses it to decide go-top
     * visibility after a programmatic jump.
     */
    private fun canScrollVertically(recyclerView: RecyclerView): Boolean {
        return recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)
    }

    /**
     * A null attachmentType falls through the elvis to subAction, so an unset type is treated as a
     * sub product list.
     */
    private fun doActionAttachmentType(mainAction: () -> Unit, subAction: () -> Unit) {
        productListViewModel.attachmentType.value?.also { attachmentType ->
            if (attachmentType.isMain()) mainAction() else subAction()
        } ?: subAction()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initBehavior() {
        // The layout params of layoutLiveProductListView must hold a behavior of this lockable
        // type for from() to succeed.
        behavior = LockableBottomSheetBehavior.from(binding.layoutLiveProductListView)
        behavior.isGestureInsetBottomIgnored = true

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Fires for user drags and also when setLiveProductListVisibility(false) sets
                    // the collapsed state, so hide() may be called for a hide the model already
                    // requested.
                    BottomSheetBehavior.STATE_COLLAPSED -> productListViewModel.hide()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The spacer shrinks from the full root height toward expandedOffset as the sheet
                // opens. With root height 2000, expandedOffset 200 and slideOffset 0.5: 2000 -
                // 1000 = 1000, plus 100, gives 1100. At offset 1 it is 0 + 200 = 200. Below
                // collapsed the library reports negative offsets, which make the spacer taller
                // than the root.
                val backgroundHeight = binding.root.height - binding.root.height * slideOffset
                val expendedHeight = behavior.expandedOffset * slideOffset
                viewSpace.setHeight((backgroundHeight + expendedHeight).toInt())
            }
        })

        // Sheet swiping starts disabled. Touching the handle enables it and it stays enabled until
        // the overlay is touched. Both listeners return false, so the touch still reaches the
        // views' normal handling.
        behavior.isSwipeEnabled = false
        ivModalHandle.setOnTouchListener { _, _ ->
            behavior.isSwipeEnabled = true
            false
        }
        viewOverlay.setOnTouchListener { _, _ ->
            behavior.isSwipeEnabled = false
            false
        }
    }

    private fun initClickListener() {
        // The empty placeholder sends the "_2" analytics events, while the adapter's add button
        // sends the plain ones; both then make the same onClickAddProduct request.
        layoutProductListEmpty.setOnClickListener(SingleClickListener(SINGLE_CLICK_DURATION) {
            doActionAttachmentType(
                mainAction = {
                    LiveCyneMex.requestClickByLiveStatus(
                        LiveAceEvent.BROADCAST_LIVING_ADD_ITEM_2,
                        LiveAceEvent.BROADCAST_ITEM_ADD_ITEM_2
                    )
                },
                subAction = {
                    LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_OTHER_ITEM_ADDITEM_2)
                }
            )
            productListViewModel.onClickAddProduct()
        })

        // Only the model is told here; bold styling and dividers change later, when attachmentType
        // emits and setTitleFocusChanged runs.
        tvMainProductTitle.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_ITEM)
            productListViewModel.onClickMainProductTitle()
        }

        tvSubProductTitle.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_OTHER_ITEM_OTHER_ITEM)
            productListViewModel.onClickSubProductTitle()
        }

        // Jumps instantly with no smooth scroll; the scroll listener then hides this button
        // because the list is at its top.
        binding.ivGoTop.setOnClickListener {
            rcvProduct.scrollToPosition(0)
        }
    }

    private fun initObserver() {
        // Position 0 is rebound so the adapter's first item reflects the new top menu button
        // state.
        productListViewModel.changeTopMenuButtonState.observe(lifecycleOwner) {
            adapter.notifyItemChanged(0)
        }

        productListViewModel.productListVisibility.observe(lifecycleOwner) {
            setLiveProductListVisibility(it)
        }

        productListViewModel.productListEmpty.observe(lifecycleOwner) {
            notifyEmptyProductList(it)
        }

        // The emitted value is destructured into main and sub counts, in that order.
        productListViewModel.updateProductList.observeNonNull(lifecycleOwner) { (mainProductSize, subProductSize) ->
            updateProductList(mainProductSize, subProductSize)
        }

        // The emitted value is passed through to the parent unchanged, while the order event
        // ignores its value.
        productListViewModel.showAddProductFragment.observe(lifecycleOwner) {
            parentView.startAddProductFragment(it)
        }

        productListViewModel.showOrderProductFragment.observe(lifecycleOwner) {
            parentView.startOrderProductFragment()
        }

        productListViewModel.attachmentType.observeNonNull(lifecycleOwner) {
            setTitleFocusChanged(it)
        }

        productListViewModel.scrollToTop.observe(lifecycleOwner) {
            scrollToPosition(0)
        }

        productListViewModel.scrollToBottom.observe(lifecycleOwner) {
            scrollToPosition(adapter.itemCount - 1)
        }

        productListViewModel.showHealthFoodOverSeasShippingProductToast.observeNonNull(lifecycleOwner) {
            showHealthFoodOverSeasShippingProductToast(it)
        }

        // Live status only affects z-order here; see setAllViewVisibility.
        viewModel.liveStatus.observeNonNull(lifecycleOwner) {
            setAllViewVisibility(it)
        }

        viewModel.isRehearsalOnAir.observeNonNull(lifecycleOwner) { rehearsal ->
            setRehearsalGuideVisibility(rehearsal)
        }
    }

    /**
     * The adapter gets the model itself plus a listener whose clicks mirror the empty
     * placeholder's flow with different analytics events.
     */
    private fun initRecyclerView(viewModel: LiveProductListViewModel) {
        adapter = LiveProductListAdapter(
            viewModel,
            object : LiveProductListAdapter.OnTopMenuClickListener {
                override fun onClickAddBtn() {
                    doActionAttachmentType(
                        mainAction = {
                            LiveCyneMex.requestClickByLiveStatus(
                                LiveAceEvent.BROADCAST_LIVING_ADD_ITEM,
                                LiveAceEvent.BROADCAST_ITEM_ADD_ITEM
                            )
                        },
                        subAction = {
                            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_OTHER_ITEM_ADDITEM)
                        }
                    )
                    productListViewModel.onClickAddProduct()
                }

                override fun onClickOrderChangeBtn() {
                    doActionAttachmentType(
                        mainAction = {
                            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_LIST_CHANGE)
                        },
                        subAction = {
                            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_OTHER_ITEM_LIST_CHANGE)
                        }
                    )
                    productListViewModel.onClickOrderProductBtn()
                }
            })
        val manager = LinearLayoutManager(rcvProduct.context)

        rcvProduct.adapter = adapter
        rcvProduct.layoutManager = manager
        // With no item animator, the notifyItemChanged and notifyDataSetChanged calls used here
        // redraw without change animations.
        rcvProduct.itemAnimator = null

        rcvProduct.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The go-top button shows whenever the list is scrolled away from its first row
                // and hides once it is back at the top.
                if (!rcvProduct.canScrollVertically(-1)) {
                    setVisibilityGoTopBtn(false)
                } else {
                    setVisibilityGoTopBtn(true)
                }
            }
        })
    }

    /**
     * Titles start at count 0 so they have text before the first updateProductList event arrives.
     */
    private fun initView() {
        initRecyclerView(productListViewModel)
        initBehavior()
        initClickListener()
        setMainProductCount(0)
        setSubProductCount(0)
    }

    private fun notifyEmptyProductList(empty: Boolean) {
        layoutProductListEmpty.setVisibilityTrueVisible(empty)

        // An empty list has nothing to scroll back to, so the go-top button is forced hidden; the
        // placeholder is shown or hidden by the line above.
        if (empty) {
            setVisibilityGoTopBtn(false)
        }
    }

    private fun scrollToPosition(position: Int) {
        // post defers the jump until queued layout work has run, so a scroll sent right after a
        // list update lands on the newly laid-out items.
        rcvProduct.post {
            rcvProduct.scrollToPosition(position)
            setVisibilityGoTopBtn(canScrollVertically(rcvProduct))
        }
    }

    private fun setAllViewVisibility(status: LiveStatus) {
        // Only a visible sheet during an on-air status is raised above its siblings; in every
        // other case z-order is left unchanged.
        if (layoutLiveProductListView.isVisible && status.isLiveOnAir()) {
            layoutLiveProductListView.bringToFront()
        }
    }

    private fun setLiveProductListVisibility(visibility: Boolean) {
        // Showing opens the sheet to half height, never fully expanded.
        if (visibility) {
            behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        } else {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    private fun setMainProductCount(count: Int) {
        val mainProductTitle =
            ResourceUtils.getString(R.string.live_product_title, count)
        tvMainProductTitle.text = mainProductTitle
    }

    private fun setRehearsalGuideVisibility(visibility: Boolean) {
        tvRehearsalGuide.setVisibilityTrueVisible(visibility)
        dividerRehearsalGuide.setVisibilityTrueVisible(visibility)
    }

    private fun setSubProductCount(count: Int) {
        val subProductTitle =
            ResourceUtils.getString(R.string.live_sub_product_title, count)
        tvSubProductTitle.text = subProductTitle
    }

    /**
     * Emphasis works by copying the current title text into a SpannableString with a bold span
     * over its whole length; the other title is reset with toString, which drops its spans.
     * Because it copies existing text, it must run after the counts are set. Both the first item
     * and the whole list are rebound afterwards.
     */
    private fun setTitleFocusChanged(attachmentType: LiveProductAttachmentType) {
        adapter.notifyItemChanged(0)

        if (attachmentType.isMain()) {
            dividerLiveProductTitle.setVisibilityTrueVisible(true)
            dividerSubProductTitle.setVisibilityTrueVisible(false)

            val mainProductTitle = SpannableString(tvMainProductTitle.text)
            mainProductTitle.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                tvMainProductTitle.text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvMainProductTitle.text = mainProductTitle
            tvMainProductTitle.setTextColor(ResourceUtils.getColor(R.color.grayscale_1000))

            // toString turns the title back into plain text, removing bold left from an earlier
            // selection.
            tvSubProductTitle.text = tvSubProductTitle.text.toString()
            tvSubProductTitle.setTextColor(ResourceUtils.getColor(R.color.grayscale_800))
        } else {
            dividerSubProductTitle.setVisibilityTrueVisible(true)
            dividerLiveProductTitle.setVisibilityTrueVisible(false)

            tvMainProductTitle.text = tvMainProductTitle.text.toString()
            tvMainProductTitle.setTextColor(ResourceUtils.getColor(R.color.grayscale_800))

            val subProductTitle = SpannableString(tvSubProductTitle.text)
            subProductTitle.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                tvSubProductTitle.text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvSubProductTitle.text = subProductTitle
            tvSubProductTitle.setTextColor(ResourceUtils.getColor(R.color.grayscale_1000))
        }
        adapter.notifyDataSetChanged()
    }

    private fun setVisibilityGoTopBtn(visibility: Boolean) {
        binding.ivGoTop.setVisibilityTrueVisible(visibility)
    }

    /**
     * The count is formatted into the toast message; the remaining arguments are passed through to
     * LiveToastUtils as given.
     */
    private fun showHealthFoodOverSeasShippingProductToast(overSeasHealthFoodCount: Int) {
        LiveToastUtils.showFullSize(
            ResourceUtils.getString(
                R.string.live_health_food_over_seas_shipping_product_count_toast_message,
                overSeasHealthFoodCount
            ),
            LiveToastUtils.Position.BOTTOM,
            R.dimen.live_health_food_over_seas_shipping_product_toast_bottom_margin,
            1,
            Gravity.START,
        )
    }

    /**
     * Setting the counts replaces both titles with plain text, so emphasis is reapplied for the
     * current attachment type. If that type is null, both titles stay plain.
     */
    private fun updateProductList(mainProductSize: Int, subProductSize: Int) {
        setMainProductCount(mainProductSize)
        setSubProductCount(subProductSize)
        productListViewModel.attachmentType.value?.let { setTitleFocusChanged(it) }
        // A full rebind follows, and it repeats when setTitleFocusChanged has already rebound the
        // list.
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Duration handed to SingleClickListener for the empty placeholder only; the title and
         * go-top listeners are plain.
         */
        private const val SINGLE_CLICK_DURATION = 1000L
    }
}
