/*
 * Connects the reserved-live list panel to two activity-scoped view models. It wires the add
 * button and sets up the RecyclerView with a vertical layout manager that tolerates exceptions and
 * a load-more trigger. It then observes LiveData to show, hide, scroll and refresh the panel.
 * Click events raised by the list go from LiveReserveListViewModel straight to LiveViewModel
 * handlers, while LiveViewModel's show, hide and rehearsal-finished signals go back into
 * LiveReserveListViewModel. updateLiveList uses the lateinit adapter, so init must run
 * initRecyclerView before initObserver.
 */
package com.navercorp.android.selective.live.ui.live.presetting

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setLoadMore
import com.navercorp.android.selective.common.tools.extension.viewAnimateTranslationY
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutLiveListBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.view.MaxHeightRecyclerView

class LiveReserveListViewController(
    fragment: BaseFragment,
    private val binding: LayoutLiveListBinding,
) : BaseViewController(fragment) {

    /**
     * Both view models are scoped to the host activity, so anything else in that activity that
     * asks for them gets these same instances.
     */
    private val viewModel: LiveViewModel by fragment.activityViewModels()

    private val reserveListViewModel: LiveReserveListViewModel by fragment.activityViewModels()

    private val rcvLiveList: MaxHeightRecyclerView by lazy { binding.rcvLiveList }

    private val tvAddReserveLive: TextView by lazy { binding.tvAddReserveLive }

    private val layoutLiveListView: ConstraintLayout by lazy { binding.layoutLiveListView }

    private lateinit var adapter: LiveReserveListAdapter

    /**
     * Only the first visibility change uses the animation path that makes the layout visible once
     * the animation ends; every later change passes the flag directly.
     */
    private var firstVisible = true

    companion object {
        private const val TAG = "LiveReserveListViewController"
    }

    init {
        initView()
        initRecyclerView()
        initObserver()
    }

    private fun initObserver() = with(reserveListViewModel) {
        reserveListVisibility.observeNonNull(lifecycleOwner, ::setReserveListVisibility)
        scrollToListTop.observeNonNull(lifecycleOwner) { scrollToTop() }
        updateList.observeNonNull(lifecycleOwner) { updateLiveList() }
        reservedLiveStartClicked.observeNonNull(lifecycleOwner, viewModel::onClickReservedLiveStart)
        reservedLiveClicked.observeNonNull(lifecycleOwner, viewModel::onClickReservedLive)
        resolution1080pAvailableReservedLiveStartClick.observeNonNull(
            lifecycleOwner,
            viewModel::onClick1080pAvailableReservedLiveStart,
        )
        reservedLiveRehearsalStartClicked
            .observeNonNull(lifecycleOwner, viewModel::onClickReservedLiveRehearsalStart)
        scrollToPosition.observeNonNull(lifecycleOwner, ::scrollToPosition)

        with(viewModel) {
            // This uses plain observe rather than observeNonNull, so any emission, null included,
            // asks the reserve view model to show the list.
            showReserveList.observe(lifecycleOwner) {
                reserveListViewModel.showReserveList()
            }
            finishReserveRehearsalLive.observeNonNull(lifecycleOwner, reserveListViewModel::findReservedLive)
            hideShowingMenu.observeNonNull(lifecycleOwner) {
                reserveListViewModel.hideReserveList()
            }
        }
    }

    private fun initRecyclerView() {
        adapter = LiveReserveListAdapter(
            viewModel = viewModel,
            reserveListViewModel = reserveListViewModel,
        )
        val linearLayoutManager =
            object : LinearLayoutManager(rcvLiveList.context) {
                // Any exception thrown while laying out children is logged with its stack trace
                // and swallowed, so that layout pass is skipped instead of crashing the screen.
                override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                    try {
                        super.onLayoutChildren(recycler, state)
                    } catch (exception: Exception) {
                        LiveLogger.eWithNelo(
                            TAG,
                            "예약 목록 > viewholder 업데이트 하는 중 Exception 발생 ${Log.getStackTraceString(exception)}",
                        )
                    }
                }

                // Returning false without calling super means a child asking to be brought on
                // screen, for example on focus, never scrolls the list.
                override fun requestChildRectangleOnScreen(
                    parent: RecyclerView,
                    child: View,
                    rect: Rect,
                    immediate: Boolean,
                    focusedChildVisible: Boolean,
                ) = false
            }.apply {
                orientation = LinearLayoutManager.VERTICAL
            }

        rcvLiveList.adapter = adapter
        rcvLiveList.layoutManager = linearLayoutManager
        // With no item animator, notifyDataSetChanged in updateLiveList rebinds rows without
        // change animations.
        rcvLiveList.itemAnimator = null
        rcvLiveList.setLoadMore {
            reserveListViewModel.loadMore()
        }
    }

    private fun initView() {
        tvAddReserveLive.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_M_RESERVE)
            viewModel.onClickAddReserveLive()
        }
    }

    /**
     * The scroll runs 200 ms later on the main looper. The target is shifted by one, so for
     * position 3 the list lands on item 4, with its top offset by reserve_live_top_margin pixels.
     */
    private fun scrollToPosition(position: Int) {
        Handler(Looper.getMainLooper()).postDelayed(
            {
                (rcvLiveList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    position + 1,
                    ResourceUtils.getDimensionPixelOffset(R.dimen.reserve_live_top_margin),
                )
            },
            200,
        )
    }

    /**
     * The cast relies on the LinearLayoutManager set in initRecyclerView, and the scroll is
     * delayed by the same 200 ms as scrollToPosition.
     */
    private fun scrollToTop() {
        Handler(Looper.getMainLooper()).postDelayed(
            {
                (rcvLiveList.layoutManager as LinearLayoutManager).scrollToPosition(0)
            },
            200,
        )
    }

    private fun setReserveListVisibility(visible: Boolean) {
        // A request is dropped only when it asks to show the list during a countdown or while on
        // air. For example, visible true with isLiveOnAir true does nothing, while visible false
        // is always applied so the panel can still close.
        if (!(visible && (viewModel.isCountDownStarted() || viewModel.isLiveOnAir()))) {
            // While the list is shown it is registered as an open menu, and both view-pager
            // swiping and camera scaling are turned off; hiding reverses all three.
            viewModel.addShowingMenu(LiveMenuType.RESERVE_LIST, visible)
            viewModel.setEnableViewPagerUserSwipe(!visible)
            viewModel.setEnableCameraScale(!visible)
            if (firstVisible) {
                firstVisible = false
                // On the first call the animation gets null instead of the flag, and the layout is
                // made visible only in afterAnimation.
                layoutLiveListView.viewAnimateTranslationY(b = null, afterAnimation = {
                    layoutLiveListView.visible()
                })
            } else {
                layoutLiveListView.viewAnimateTranslationY(visible)
            }
        }
    }
    private fun updateLiveList() {
        adapter.notifyDataSetChanged()
    }
}
