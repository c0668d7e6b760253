/*
 * Runs the broadcast-resolution picker panel, which has a 1080p row and a 720p row, by wiring its
 * views to a LiveResolutionViewModel built over the shared LiveViewModel's liveManager. A click on
 * a row sends the chosen type to that view model. Its resolutionType LiveData then sets which
 * row's title, check and recommend views are enabled, and reports the change back to
 * LiveViewModel. A network-check result arriving as recommendResolutionType selects a resolution,
 * places the recommend badge and picks Dolby or plain messages. While the panel is shown, its
 * visibility LiveData also turns off pager swipe and camera scaling on the shared view model.
 */
package com.navercorp.android.selective.live.ui.live.resolution

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setOnClickListenerWithDebounce
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.extension.viewAnimateTranslationY
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutLiveResolutionBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.ui.live.LiveActivity
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController

class LiveResolutionViewController(
    viewModelStoreOwner: ViewModelStoreOwner,
    private val fragment: Fragment,
    private val binding: LayoutLiveResolutionBinding
) : BaseViewController(fragment) {
    internal val viewModel: LiveViewModel by fragment.activityViewModels()
    /**
     * Reading viewModel.liveManager here resolves the activity-scoped view model during
     * construction, so the fragment must already be attached to an activity when this controller
     * is built.
     */
    private val resolutionViewModel = ViewModelProviderHelper.createViewModel(
        viewModelStoreOwner,
        LiveResolutionViewModel(viewModel.liveManager)
    )

    /**
     * Only the first visibility emission takes the special animation path in setVisibility,
     * whatever value it carries.
     */
    private var firstVisible = true

    private val layoutResolution1080PType: ConstraintLayout by lazy { binding.layout1080p }

    private val tv1080PTitle: TextView by lazy { binding.tv1080pTitle }

    private val iv1080PRecommend: ImageView by lazy { binding.iv1080pRecommend }

    private val iv1080PCheck: ImageView by lazy { binding.iv1080pCheck }

    private val tv1080Message: TextView by lazy { binding.tv1080pMessage }

    private val layoutResolution720PType: ConstraintLayout by lazy { binding.layout720p }

    private val tv720PTitle: TextView by lazy { binding.tv720pTitle }

    private val iv720PRecommend: ImageView by lazy { binding.iv720pRecommend }

    private val iv720PCheck: ImageView by lazy { binding.iv720pCheck }

    private val tv720pMessage: TextView by lazy { binding.tv720pMessage }

    internal val layoutLiveResolution: ConstraintLayout by lazy { binding.layoutLiveResolution }

    /**
     * This runs after the property initializers above, so both view models exist before any
     * observer is registered; the lazy view fields resolve on first use in initView.
     */
    init {
        initView()
        initObserver()
    }

    /**
     * setResolutionTypeViews passes true to exactly one of this and enableResolution720P, so only
     * the selected row shows as enabled.
     */
    private fun enableResolution1080P(enabled: Boolean) {
        tv1080PTitle.isEnabled = enabled
        iv1080PCheck.setVisibilityTrueVisible(enabled)
        iv1080PRecommend.isEnabled = enabled
    }

    private fun enableResolution720P(enabled: Boolean) {
        tv720PTitle.isEnabled = enabled
        iv720PCheck.setVisibilityTrueVisible(enabled)
        iv720PRecommend.isEnabled = enabled
    }

    private fun stopNetworkCheck() {
        resolutionViewModel.onClickResolutionType(LiveResolutionType.RESOLUTION_720P)
        iv1080PRecommend.gone()
        iv720PRecommend.visible()
    }

    /**
     * The pair holds the recommended type first and a Dolby flag second. Both badge calls use the
     * same is1080P() result, so the badges follow a single recommendation. For example,
     * (RESOLUTION_1080P, true) selects 1080p through onClickResolution and sets both rows to the
     * with_dolby messages.
     */
    internal fun finishNetworkCheck(data: Pair<LiveResolutionType, Boolean>) {
        val resolutionType = data.first
        val isDolby = data.second

        resolutionViewModel.onClickResolution(resolutionType)
        iv1080PRecommend.setVisibilityTrueVisible(resolutionType.is1080P())
        iv720PRecommend.setVisibilityTrueGone(resolutionType.is1080P())

        // The message text depends only on the Dolby flag, never on which resolution was
        // recommended.
        val res1080pMsgId = if (isDolby) {
            R.string.live_resolution_1080p_message_with_dolby
        } else {
            R.string.live_resolution_1080p_message
        }
        tv1080Message.text = ResourceUtils.getString(res1080pMsgId)

        val res720pMsgId = if (isDolby) {
            R.string.live_resolution_720p_message_with_dolby
        } else {
            R.string.live_resolution_720p_message
        }
        tv720pMessage.text = ResourceUtils.getString(res720pMsgId)
    }

    private fun initObserver() {
        with(resolutionViewModel) {
            resolutionViewVisibility.observeNonNull(lifecycleOwner) { setVisibility(it) }
            resolutionType.observeNonNull(lifecycleOwner) { setResolutionTypeViews(resolutionType = it) }
        }
        with(viewModel) {
            // Any emission from hideShowingMenu closes this panel, whatever menu triggered it.
            hideShowingMenu.observeNonNull(lifecycleOwner) { resolutionViewModel.hideResolutionView() }
            recommendResolutionType.observeNonNull(lifecycleOwner) { finishNetworkCheck(it) }

            // On restore, the saved resolution is applied through setResolution rather than a
            // click handler.
            restoreLive.observeNonNull(lifecycleOwner) {
                resolutionViewModel.setResolution(it.resolution)
            }
            finishReserveRehearsalLive.observeNonNull(lifecycleOwner) {
                resolutionViewModel.onFinishReserveRehearsalLive()
            }
        }
    }

    private fun initView() {
        // The analytics event is sent before the selection is made; the debounce keeps rapid taps
        // from repeating both.
        layoutResolution1080PType.setOnClickListenerWithDebounce {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_FHD)
            onClick1080P()
        }

        layoutResolution720PType.setOnClickListenerWithDebounce {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_HD)
            resolutionViewModel.onClickResolutionType(LiveResolutionType.RESOLUTION_720P)
        }
    }

    private fun onClick1080P() {
        // A visible 720p badge means the network check recommended 720p, so choosing 1080p first
        // needs confirmation and only the OK button applies it. If the host activity is not a
        // LiveActivity, the method returns with no dialog and no change.
        if (iv720PRecommend.isVisible) {
            val dialog = LiveTwoButtonsDialog(
                messageRes = R.string.live_not_smooth_message,
                okBtnRes = R.string.live_alert_yes,
                cancelBtnRes = R.string.live_no,
                onOkBtnClicked = {
                    resolutionViewModel.onClickResolutionType(LiveResolutionType.RESOLUTION_1080P)
                }
            )
            val activity = fragment.activity as? LiveActivity ?: return
            dialog.show(activity)
        } else {
            resolutionViewModel.onClickResolutionType(LiveResolutionType.RESOLUTION_1080P)
        }
    }

    private fun setResolutionTypeViews(resolutionType: LiveResolutionType) {
        enableResolution1080P(resolutionType == LiveResolutionType.RESOLUTION_1080P)
        // Every type other than RESOLUTION_1080P counts as the 720p row being selected.
        enableResolution720P(resolutionType != LiveResolutionType.RESOLUTION_1080P)
        viewModel.onResolutionChanged(resolutionType)
    }

    /**
     * While the panel is visible, RESOLUTION is registered as a showing menu, and pager swipe and
     * camera scaling are turned off; both are turned back on when it hides.
     */
    private fun setVisibility(visible: Boolean) {
        viewModel.addShowingMenu(LiveMenuType.RESOLUTION, visible)
        viewModel.setEnableViewPagerUserSwipe(!visible)
        viewModel.setEnableCameraScale(!visible)
        if (firstVisible) {
            firstVisible = false
            // The first call passes null to the animation and makes the layout visible on
            // completion, whatever value it received.
            layoutLiveResolution.viewAnimateTranslationY(null) {
                layoutLiveResolution.visible()
            }
        } else {
            layoutLiveResolution.viewAnimateTranslationY(visible) {
                // Only on hide does the completion callback run, making the layout visible and
                // calling onHideResolutionView on the shared view model.
                if (visible.not()) {
                    layoutLiveResolution.visible()
                    viewModel.onHideResolutionView()
                }
            }
        }
    }
}
