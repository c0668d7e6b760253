/*
 * Drives a bottom panel offering 1080p and 720p broadcast resolution. It builds a
 * LiveResolutionSettingViewModel around the LiveManager owned by the activity-scoped
 * LiveViewModel. Observers on that view model slide the panel in or out and mark the current
 * resolution row. Clicking a row records an analytics click and applies the type, which also
 * closes the panel, then asks LiveViewModel to refresh the complete button. While the panel is
 * open, LiveViewModel gets the menu registered and has pager swiping and camera scaling disabled.
 */
package com.navercorp.android.selective.live.ui.live.resolution

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.navercorp.android.selective.common.tools.extension.invisible
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setOnClickListenerWithDebounce
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.viewAnimateTranslationY
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.live.databinding.LayoutLiveResolutionSettingBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController

class LiveResolutionSettingViewController(
    fragment: Fragment,
    private val binding: LayoutLiveResolutionSettingBinding
) : BaseViewController(fragment) {

    private val viewModel: LiveViewModel by fragment.activityViewModels()
    /**
     * Reading viewModel here resolves the activity-scoped delegate during construction, so the
     * fragment must already be attached to its activity when this controller is created.
     */
    private val resolutionViewModel = ViewModelProviderHelper.createViewModel(
        fragment,
        LiveResolutionSettingViewModel(viewModel.liveManager)
    )

    private val layout1080p: ConstraintLayout by lazy { binding.layout1080p }
    private val iv1080pCheck: ImageView by lazy { binding.iv1080pCheck }
    private val tv1080p: TextView by lazy { binding.tv1080p }

    private val layout720p: ConstraintLayout by lazy { binding.layout720p }
    private val iv720pCheck: ImageView by lazy { binding.iv720pCheck }
    private val tv720p: TextView by lazy { binding.tv720p }
    private val layoutLiveResolutionSetting: ConstraintLayout by lazy { binding.layoutLiveResolutionSetting }

    private fun check1080P(enable: Boolean) {
        tv1080p.isEnabled = enable
        iv1080pCheck.setVisibilityTrueVisible(enable)
    }

    private fun check720P(enable: Boolean) {
        tv720p.isEnabled = enable
        iv720pCheck.setVisibilityTrueVisible(enable)
    }

    /**
     * At most one row is marked; a type other than these two clears both rows.
     */
    private fun setResolutionTypeViews(resolutionType: LiveResolutionType) {
        check1080P(resolutionType == LiveResolutionType.RESOLUTION_1080P)
        check720P(resolutionType == LiveResolutionType.RESOLUTION_720P)
    }

    /**
     * Show requests are dropped while a countdown has started, but hide requests always go through
     * so the panel can still close.
     */
    private fun setVisibility(visible: Boolean) {
        if (visible && viewModel.isCountDownStarted()) {
            return
        }
        viewModel.addShowingMenu(LiveMenuType.RESOLUTION_SETTING, visible)
        viewModel.setEnableViewPagerUserSwipe(visible.not())
        viewModel.setEnableCameraScale(visible.not())

        // Start off-screen so the panel slides up from the bottom
        if (visible && layoutLiveResolutionSetting.translationY == 0f) {
            layoutLiveResolutionSetting.translationY = LayoutUtils.getScreenHeight().toFloat()
        }
        // On hide, the panel is made invisible only in the animation's end callback, so it stays
        // visible while sliding out.
        layoutLiveResolutionSetting.viewAnimateTranslationY(visible) {
            if (visible.not()) {
                layoutLiveResolutionSetting.invisible()
            }
        }
    }

    init {
        initView()
        initObserver()
    }

    fun initObserver() {
        // The visibility flag starts false, so the first delivery calls setVisibility(false),
        // which registers the menu as not showing and enables swiping and camera scaling.
        resolutionViewModel.showResolutionSettingView.observeNonNull(lifecycleOwner, ::setVisibility)
        // Any emission closes the panel, whatever value it carries.
        viewModel.hideShowingMenu.observeNonNull(lifecycleOwner) { resolutionViewModel.hideResolutionSetting() }

        // The first delivery marks the row for the type LiveManager held when the settings view
        // model was created.
        resolutionViewModel.resolutionType.observeNonNull(lifecycleOwner, ::setResolutionTypeViews)
    }

    fun initView() {
        // Clicks are logged first, then the type is applied and the panel hidden, and only then is
        // the complete button re-evaluated, after the resolution has changed.
        layout1080p.setOnClickListenerWithDebounce {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_FHD)
            resolutionViewModel.onClickResolutionType(LiveResolutionType.RESOLUTION_1080P)
            viewModel.changeCompleteButtonStatusIfNeed()
        }

        layout720p.setOnClickListenerWithDebounce {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_HD)
            resolutionViewModel.onClickResolutionType(LiveResolutionType.RESOLUTION_720P)
            viewModel.changeCompleteButtonStatusIfNeed()
        }
    }
}
