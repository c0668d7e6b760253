/*
 * Runs a panel with filter, effect and camera-adjust tabs for the camera screen. A click on the
 * toolbar icon is logged and then passed to LiveFilterEffectViewModel, unless the common view
 * model blocks clicks or a countdown is running. That view model's visibility and current-tab
 * LiveData then drive the panel's slide animation and the tab highlighting. Each show or hide is
 * reported back to the common view model, and its hideShowingMenu event closes the panel. The
 * "new" badges are stored in DefaultPreference and are cleared for good once their tab is opened.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.viewAnimateTranslationY
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.preference.DefaultPreference
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.live.databinding.LayoutLiveFilterEffectBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.effect.LiveFilterEffectType
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.LiveCommonViewModel
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController

class LiveFilterEffectViewController(
    viewModelStoreOwner: ViewModelStoreOwner,
    fragment: Fragment,
    private val ivFilterEffect: ImageView,
    private val viewModel: LiveCommonViewModel,
    private val binding: LayoutLiveFilterEffectBinding
) : BaseViewController(fragment) {

    /**
     * Created through the helper on the given store owner and built from the common view model's
     * liveManager, so the panel's tab and visibility state live in that store.
     */
    private val filterEffectViewModel: LiveFilterEffectViewModel =
        ViewModelProviderHelper.createViewModel(
            viewModelStoreOwner,
            LiveFilterEffectViewModel(viewModel.liveManager)
        )

    private val tvFilter by lazy { binding.tvFilter }
    private val viewFilterDot by lazy { binding.viewFilterDot }
    private val tvEffect by lazy { binding.tvEffect }
    private val viewEffectDot by lazy { binding.viewEffectDot }
    private val viewEffectNewDot by lazy { binding.viewEffectNewDot }
    private val tvCameraAdjust by lazy { binding.tvCameraAdjust }
    private val viewCameraAdjustDot by lazy { binding.viewCameraAdjustDot }
    private val viewCameraAdjustNewDot by lazy { binding.viewCameraAdjustNewDot }

    private val layoutLiveFilterEffect by lazy { binding.layoutLiveFilterEffectView }

    /**
     * Only the first visibility emission is animated with null, and the layout is made visible in
     * its callback; every later emission passes the boolean through.
     */
    private var firstVisible = true
    /**
     * Only true when the common view model is a LiveViewModel, and it picks which analytics event
     * the icon click sends.
     */
    private val isLiveMode: Boolean by lazy { viewModel is LiveViewModel }

    /**
     * Views go before observers, so the badge visibility read from preferences is already set when
     * setTabViews first runs and may hide it.
     */
    init {
        initViews()
        initObserver()
    }

    /**
     * An unwritten preference counts as true, so a badge stays visible until setTabViews stores
     * false for its tab.
     */
    private fun initEffectNewMark() {
        viewEffectNewDot.setVisibilityTrueVisible(DefaultPreference.getBoolean(
                "live_effect_new",
                true
            )
        )
        viewCameraAdjustNewDot.setVisibilityTrueVisible(DefaultPreference.getBoolean(
                "live_camera_adjust_new",
                true
            )
        )
    }

    private fun initObserver() {
        filterEffectViewModel.setFilterEffectVisibility.observeNonNull(lifecycleOwner) { visible ->
            setFilterEffectVisibility(visible)
        }
        filterEffectViewModel.currentTab.observeNonNull(lifecycleOwner) { filterEffectType ->
            setTabViews(filterEffectType)
        }
        // Any emission closes the panel and its payload is ignored, so another menu opening hides
        // this one.
        viewModel.hideShowingMenu.observeNonNull(lifecycleOwner) {
            filterEffectViewModel.hideFilterEffect()
        }
    }

    private fun initViews() {
        initEffectNewMark()
        // The click is logged before the guard in onClickFilterEffect, so it is logged even when
        // nothing opens.
        ivFilterEffect.setOnClickListener {
            if (isLiveMode) {
                LiveCyneMex.requestClickByLiveStatus(
                    LiveAceEvent.BROADCAST_LIVING_FILTER,
                    LiveAceEvent.BROADCAST_LIVEREADY_FILTER
                )
            } else {
                LiveCyneMex.requestClick(
                    LiveAceEvent.SHORT_CLIP_SCSHOOT_FILTER
                )
            }
            onClickFilterEffect()
        }
        // Tab clicks always use the live-status events, whatever isLiveMode is.
        tvFilter.setOnClickListener {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_FILTER_F,
                LiveAceEvent.BROADCAST_LIVEREADY_FILTER_F
            )
            filterEffectViewModel.onClickFilter()
        }
        tvEffect.setOnClickListener {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_FILTER_E,
                LiveAceEvent.BROADCAST_LIVEREADY_FILTER_E
            )
            filterEffectViewModel.onClickEffect()
        }
        tvCameraAdjust.setOnClickListener {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_ADJUST,
                LiveAceEvent.BROADCAST_LIVEREADY_ADJUST
            )
            filterEffectViewModel.onClickCameraAdjust()
        }
    }

    private fun onClickFilterEffect() {
        // A click is dropped while the common view model blocks clicks or a countdown has started.
        if (!viewModel.needBlockClick() && !viewModel.isCountDownStarted()) {
            filterEffectViewModel.onClickFilterEffect()
        }
    }

    /**
     * Example: visible = true registers FILTER_EFFECT as a showing menu, disables pager swiping
     * and hides the indicator, and false reverses all three.
     */
    private fun setFilterEffectVisibility(visible: Boolean) {
        viewModel.addShowingMenu(LiveMenuType.FILTER_EFFECT, visible)
        viewModel.setEnableViewPagerUserSwipe(!visible)
        viewModel.setShowIndicator(visible.not())
        // The flag is cleared before the animation, so even a first emission of false only takes
        // this branch once.
        if (firstVisible) {
            firstVisible = false
            layoutLiveFilterEffect.viewAnimateTranslationY(null) {
                layoutLiveFilterEffect.visible()
            }
        } else {
            layoutLiveFilterEffect.viewAnimateTranslationY(visible)
        }
    }

    /**
     * Example: an effect tab selects tvEffect and shows its dot, deselects filter and camera
     * adjust and hides their dots, then stores false for live_effect_new and hides that badge.
     */
    private fun setTabViews(filterEffectType: LiveFilterEffectType) {
        tvFilter.isSelected = filterEffectType.isFilter()
        viewFilterDot.setVisibilityTrueVisible(filterEffectType.isFilter())
        tvEffect.isSelected = filterEffectType.isEffect()
        viewEffectDot.setVisibilityTrueVisible(filterEffectType.isEffect())
        tvCameraAdjust.isSelected = filterEffectType.isCameraAdjust()
        viewCameraAdjustDot.setVisibilityTrueVisible(filterEffectType.isCameraAdjust())
        if (filterEffectType.isEffect()) {
            DefaultPreference.setBoolean("live_effect_new", false)
            viewEffectNewDot.gone()
        }
        if (filterEffectType.isCameraAdjust()) {
            DefaultPreference.setBoolean("live_camera_adjust_new", false)
            viewCameraAdjustNewDot.gone()
        }
        // Once both tab badges are hidden, the overall "new" badge is cleared as well
        if (viewEffectNewDot.visibility == View.GONE && viewCameraAdjustNewDot.visibility == View.GONE) {
            // This flag is only ever set to false here and is never read in this class.
            DefaultPreference.setBoolean("live_filter_effect_new", false)
        }
    }
}
