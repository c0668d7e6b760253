/*
 * Runs the panel where the user chooses whether search is allowed, with its state held in the
 * activity-scoped LiveViewModel rather than in this controller. Row clicks write the chosen
 * SearchAllowType to the view model and ask it to close the panel. Observers then repaint the row
 * highlight from searchAllowType and animate the panel from showSearchAllowList. The init block
 * sets click listeners and observers before the first animation call.
 */
package com.navercorp.android.selective.live.ui.live.search

import androidx.fragment.app.activityViewModels
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.viewAnimateTranslationY
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutSearchAllowBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.livestandby.LiveMainFragment

class LiveSearchAllowListViewController(
    fragment: LiveMainFragment,
    private val binding: LayoutSearchAllowBinding
) : BaseViewController(fragment) {

    /**
     * Activity scope gives this controller the same LiveViewModel instance as other fragments of
     * the activity, so the panel state is shared with them.
     */
    private val viewModel by fragment.activityViewModels<LiveViewModel>()

    private val layoutSearchAllow by lazy {
        binding.searchAllow
    }

    private val layoutAllowItem by lazy {
        binding.layoutItemAllow
    }

    private val layoutNotAllowItem by lazy {
        binding.layoutItemNotAllow
    }

    private val tvAllowTitle by lazy {
        binding.tvAllowTitle
    }

    private val tvNotAllowTitle by lazy {
        binding.tvNotAllowTitle
    }

    private val ivAllowCheck by lazy {
        binding.ivAllowCheck
    }

    private val ivNotAllowCheck by lazy {
        binding.ivNotAllowCheck
    }

    init {

        initView()
        initObserver()
        // The panel is made visible in this call's completion callback.
        layoutSearchAllow.viewAnimateTranslationY(null) {
            layoutSearchAllow.visible()
        }
    }

    /**
     * Exactly one row is highlighted at a time. For true, the allow title turns red_100 and shows
     * its check, while the other title reverts to grayscale_1000 with its check gone.
     */
    private fun changeItemStatus(isAllow :Boolean) {
        if(isAllow) {
            tvAllowTitle.setTextColor(ResourceUtils.getColor(R.color.red_100))
            tvNotAllowTitle.setTextColor(ResourceUtils.getColor(R.color.grayscale_1000))
            ivAllowCheck.visible()
            ivNotAllowCheck.gone()
        } else {
            tvNotAllowTitle.setTextColor(ResourceUtils.getColor(R.color.red_100))
            tvAllowTitle.setTextColor(ResourceUtils.getColor(R.color.grayscale_1000))
            ivAllowCheck.gone()
            ivNotAllowCheck.visible()
        }
    }

    private fun initObserver() {
        viewModel.showSearchAllowList.observeNonNull(lifecycleOwner) {
            setSearchAllowListVisibility(it)
        }

        // Any request to hide open menus also closes this panel through the view model.
        viewModel.hideShowingMenu.observeNonNull(lifecycleOwner) {
            viewModel.hideSearchAllowList()
        }

        viewModel.searchAllowType.observeNonNull(lifecycleOwner) { searchType ->
            when(searchType) {
                SearchAllowType.ALLOW -> changeItemStatus(true)

                SearchAllowType.NOT_ALLOW -> changeItemStatus(false)
            }
        }
    }

    private fun initView() {

        // Clicks never touch the rows directly. The searchAllowType observer repaints them after
        // the type is set.
        layoutAllowItem.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_SON)
            viewModel.setSearchAllowType(SearchAllowType.ALLOW)
            viewModel.hideSearchAllowList()
        }

        layoutNotAllowItem.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_SOFF)
            viewModel.setSearchAllowType(SearchAllowType.NOT_ALLOW)
            viewModel.hideSearchAllowList()
        }
    }

    /**
     * This registers or unregisters the panel as the SEARCH_ALLOW menu and toggles pager swiping
     * the opposite way. For example, true blocks swiping and false enables it again.
     */
    private fun setSearchAllowListVisibility(visibility: Boolean) {
        with(viewModel) {
            addShowingMenu(LiveMenuType.SEARCH_ALLOW, visibility)
            setEnableViewPagerUserSwipe(visibility.not())
        }

        if (visibility) {
            layoutSearchAllow.viewAnimateTranslationY(true)
        } else {
            // On hide, the view stays visible after the animation, so hiding depends on the
            // translation, not on the view's visibility.
            layoutSearchAllow.viewAnimateTranslationY(false) {
                layoutSearchAllow.visible()
            }
        }
    }
}
