/*
 * Builds the live-streaming screen on top of a fragment's view binding and connects it to three
 * view models. LiveViewModel drives the pager, the page indicator, the coach mark, the network
 * banner and overlay assets. OverlayViewModel and LiveTextEditViewModel pass edit-mode and
 * text-edit events back and forth through this controller. The views are set up from the
 * constructor, but the overlay and camera layers exist only after LiveViewModel emits initOverlay
 * and the camera surface finishes its first layout. Until then every call on those layers is
 * skipped by safe calls. release() tears the overlay stack down again.
 */
package com.navercorp.android.selective.live.ui.live

import android.graphics.Point
import android.view.SurfaceView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.navercorp.android.selective.common.tools.extension.makeColorSpan
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.setPaddingTop
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.utils.AnimUtils
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentLivesBinding
import com.navercorp.android.selective.live.model.live.LivePagerIndicatorColor
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.model.live.network.LiveNetworkStatusType
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.overlay.AvCaptureMgrProviderDelegate
import com.navercorp.android.selective.live.ui.live.overlay.toMedia
import com.navercorp.android.selective.live.ui.live.overlay.OverlayModule
import com.navercorp.android.selective.live.ui.live.overlay.core.LiveMediaControllerViewModel
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayViewModel
import com.navercorp.android.selective.live.ui.live.overlay.util.DeviceInfoUtil
import com.navercorp.android.selective.live.ui.live.overlay.view.CamLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayContainerLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayMediaControllerLayout
import com.navercorp.android.selective.live.ui.live.text.LiveTextEditViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * The constructor wires up the views, then click handling, then observers, all from init. It is
 * meant to be created once the fragment's views and lifecycle owner exist.
 */
internal class LiveViewController constructor(
    private val fragment: LiveFragment,
    private val binding: FragmentLivesBinding,
) : BaseViewController(fragment) {
    /**
     * Both stay null until initOverlayLayout runs, so asset clicks, restores and release calls
     * that arrive earlier do nothing to these layers.
     */
    private var camLayout: CamLayout? = null
    private var overlayLayout: OverlayLayout? = null

    /**
     * Activity-scoped view models are shared with other fragments of the same activity. The
     * factory for OverlayViewModel is used only when the activity store has no instance yet, and
     * it is built from LiveViewModel's liveManager.
     */
    private val viewModel: LiveViewModel by fragment.activityViewModels()
    private val overlayViewModel: OverlayViewModel by fragment.activityViewModels {
        ViewModelProviderHelper.getViewModelFactory(OverlayViewModel(viewModel.liveManager))
    }
    /**
     * This one is scoped to the fragment, unlike the others, so a new fragment gets a new media
     * controller state.
     */
    private val mediaControllerViewModel: LiveMediaControllerViewModel by fragment.viewModels()

    private val textEditViewModel: LiveTextEditViewModel by fragment.activityViewModels()

    /**
     * The lazy views resolve on first access, which is inside init for most of them, so they are
     * never read before the binding is passed in.
     */
    private val layoutLiveMainCamera: SurfaceView by lazy { binding.layoutLive }
    private val layoutOverlayContainer: OverlayContainerLayout by lazy { binding.layoutOverlayContainer }
    private val viewMediaController: OverlayMediaControllerLayout by lazy { binding.viewMediaController }
    private val viewPager: LiveViewPager by lazy { binding.viewPager }
    private val dotIndicator: ConstraintLayout by lazy { binding.dotIndicator }
    private val ivIndicatorFirst: ImageView by lazy { binding.ivIndicator0 }
    private val ivIndicatorSecond: ImageView by lazy { binding.ivIndicator1 }
    private val tvNetworkStatus: TextView by lazy { binding.tvNetworkStatus }
    private val layoutCoachMark: ConstraintLayout by lazy { binding.layoutLiveCoachMark.layoutCoachMark }
    private val layoutCoachMarkContent: ConstraintLayout by lazy { binding.layoutLiveCoachMark.layoutCoachMarkContent }
    private val tvProductCoachMark: TextView by lazy { binding.layoutLiveCoachMark.tvProduct }
    private val tvTabCoachMark: TextView by lazy { binding.layoutLiveCoachMark.tvCoachMarkTab }
    private val tvTitleCoachMark: TextView by lazy { binding.layoutLiveCoachMark.tvTitle }
    private val tvSummaryCoachMark: TextView by lazy { binding.layoutLiveCoachMark.tvSummary }
    private val tvCategoryCoachMark: TextView by lazy { binding.layoutLiveCoachMark.tvCategory }
    private val tvSearchAllowCoachMark: TextView by lazy { binding.layoutLiveCoachMark.tvSearchAllow }
    private val tvRepresentImageCoachMark: TextView by lazy { binding.layoutLiveCoachMark.tvRepresentImage }

    /**
     * Forwards pager movement to LiveViewModel, which turns it into indicator, swipe and
     * studio-animation state.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // True only when the pager rests exactly on the STUDIO page. For example, STUDIO with
            // offset 0.4 mid-drag gives false, and STUDIO with offset 0f gives true.
            viewModel.setShowStudioEnterAnim(
                position == LiveViewPagerIndex.STUDIO.ordinal && positionOffset == 0f
            )
        }

        override fun onPageScrollStateChanged(state: Int) {
            viewModel.setViewPagerScrollState(state == ViewPager.SCROLL_STATE_IDLE)
        }

        override fun onPageSelected(position: Int) {
            // Maps the page position straight onto the enum's ordinal, so the adapter's page order
            // must match LiveViewPagerIndex order or this will pick the wrong value or throw for
            // an out-of-range position.
            viewModel.setViewPagerIndex(LiveViewPagerIndex.values()[position])
        }
    }

    /**
     * Holds the pending auto-hide of the network banner so a newer status or the end of the live
     * can cancel it.
     */
    private var networkStatusViewJob: Job? = null

    /**
     * Views go first so the adapter is set before any viewpagerIndex observer calls
     * setCurrentItem.
     */
    init {
        initViews()
        initClickListener()
        initObservers()
    }

    /**
     * The Boolean in the pair says whether the asset was switched on (added to the overlay) or off
     * (removed). A null pair is ignored.
     */
    private fun clickOverlayAsset(clickedAsset: Pair<LiveAssetModel, Boolean>?) {
        clickedAsset?.let {
            val liveAssetInfoModel = it.first
            val isEnabled = it.second

            if (isEnabled) {
                overlayLayout?.onAddOverlayObject(liveAssetInfoModel)
            } else {
                overlayLayout?.onRemoveOverlayObject(liveAssetInfoModel)
            }
        }
    }

    /**
     * Back handling goes in this order: an open text editor closes first, then with no child
     * fragments the live screen itself handles it, and otherwise the current pager page's fragment
     * decides. Returning true means the press was consumed.
     */
    fun onBackPressed(): Boolean {
        if(textEditViewModel.textEditVisibility.value == true) {
            textEditViewModel.onBackPressed()
            return true
        } else if (fragment.childFragmentManager.fragments.size < 1) {
            return consumeBackPressEventInLiveFragment()
        }

        return when (val adapter = viewPager.adapter) {
            is LiveViewpagerAdapter -> {
                // getItem is asked for the page at currentItem. Only BaseFragment pages can handle
                // back themselves; anything else falls back to the live screen.
                when (val childFragment = adapter.getItem(viewPager.currentItem)) {
                    is BaseFragment -> childFragment.onBackPressed()
                    else -> consumeBackPressEventInLiveFragment()
                }
            }
            else -> consumeBackPressEventInLiveFragment()
        }
    }

    /**
     * Releases the camera layer, the overlay module, the container and the overlay layer, in that
     * order. The two layers may still be null if the overlay was never built.
     */
    fun release() {
        camLayout?.release()
        OverlayModule.release()
        layoutOverlayContainer.release()
        overlayLayout?.release()
    }

    /**
     * Always reports the press as consumed after letting LiveViewModel react.
     */
    private fun consumeBackPressEventInLiveFragment(): Boolean {
        viewModel.onBackPressed()
        return true
    }

    /**
     * Uses the enum's ordinal as the drawable level, so the indicator's level-list resource has to
     * follow LivePagerIndicatorColor order.
     */
    private fun ImageView.indicatorColor(anEnum: LivePagerIndicatorColor) {
        setImageLevel(anEnum.ordinal)
    }

    private fun initClickListener() {
        layoutCoachMark.setOnClickListener {
            viewModel.onClickCoachMark()
        }
    }

    /**
     * Every observer uses observeNonNull, so callbacks fire only for non-null values.
     */
    private fun initObservers() {
        viewModel.clickedLiveAsset.observeNonNull(lifecycleOwner) { clickOverlayAsset(it) }
        viewModel.restoreLiveAsset.observeNonNull(lifecycleOwner) {
            it?.let {
                restoreOverlayAsset(it)
            }
        }
        viewModel.viewpagerIndex.observeNonNull(lifecycleOwner) {
            // A null page index is ignored. The Boolean is passed as setCurrentItem's
            // smooth-scroll flag.
            viewPager.setCurrentItem(it.first?.ordinal ?: return@observeNonNull, it.second)
        }
        viewModel.enableViewpagerMediator.observeNonNull(lifecycleOwner) {
            setViewpagerSwipeEnable(it)
        }
        viewModel.showIndicatorMediator.observeNonNull(lifecycleOwner) {
            showIndicator(it)
        }
        // This and showIndicatorMediator both drive the indicator, so whichever emits last decides
        // its visibility. Once the status is END, this observer hides it.
        viewModel.liveStatus.observeNonNull(lifecycleOwner) { liveStatus ->
            showIndicator(liveStatus != LiveStatus.END)
        }
        viewModel.indicatorColor.observeNonNull(lifecycleOwner) { setIndicatorColor(it) }
        viewModel.showCoachMark.observeNonNull(lifecycleOwner) {
            layoutCoachMark.setVisibilityTrueVisible(it)
        }
        viewModel.initOverlay.observeNonNull(lifecycleOwner) { initOverlay() }
        viewModel.showNetworkStatusBar.observeNonNull(lifecycleOwner) { showNetworkStatusBar(it) }
        viewModel.finishLive.observeNonNull(lifecycleOwner) { onFinishLive() }

        // Edit mode and the text editor both hide the pager and indicator and block swiping
        // through setViewPagerVisibility. The latest emission from either one wins.
        overlayViewModel.isEditMode.observeNonNull(lifecycleOwner) { setViewPagerVisibility(it) }
        overlayViewModel.updatedAssetModel.observeNonNull(lifecycleOwner) { viewModel.updateAssetModel(it) }
        overlayViewModel.deletedAssetModel.observeNonNull(lifecycleOwner) { viewModel.deleteAssetModel(it) }
        // The asset to edit is converted with toMedia(true) before the text editor is opened. The
        // editor's cancel or complete result then goes back to OverlayViewModel below.
        overlayViewModel.updateTextEdit.observeNonNull(lifecycleOwner) { textEditViewModel.showTextEdit(it.toMedia(true)) }

        textEditViewModel.textEditVisibility.observeNonNull(lifecycleOwner) { setViewPagerVisibility(it) }
        textEditViewModel.updateCanceledTextEdit.observeNonNull(lifecycleOwner) { overlayViewModel.onUpdateCanceledTextEdit() }
        textEditViewModel.updateCompletedTextEdit.observeNonNull(lifecycleOwner) { overlayViewModel.onUpdateCompletedTextEdit(it) }
    }

    /**
     * Waits for the camera surface's next global layout so screen metrics are ready before the
     * overlay is built. It does nothing if the host activity is not a LiveActivity, and each
     * initOverlay emission registers a new one-shot listener.
     */
    private fun initOverlay() {
        val liveActivity = fragment.activity as? LiveActivity ?: return

        layoutLiveMainCamera.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The device info update must come before initOverlayLayout, which reads the app
                // screen size from DeviceInfoUtil. The module must also exist before the layouts,
                // and media assets load only after both.
                DeviceInfoUtil.update(liveActivity)
                initOverlayModule()
                initOverlayLayout()
                viewModel.initMediaAsset()
                // Removing the listener keeps later layout passes from building a second overlay
                // stack.
                layoutLiveMainCamera.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Both layers fill the container with the same MATCH_PARENT params.
     */
    private fun initOverlayLayout() {
        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).also { params ->
            overlayLayout = OverlayLayout(context).apply {
                setViewModel(fragment, viewModel)
            }

            camLayout = CamLayout(context).apply {
                setViewModel(fragment, overlayViewModel)
            }

            layoutOverlayContainer.addView(overlayLayout, params)
            // Index 0 puts the camera layer beneath the overlay layer, because a container draws
            // its first child first and so underneath.
            layoutOverlayContainer.addView(camLayout, 0, params)
            // Taps on the overlay container are reported to LiveViewModel as screen clicks.
            layoutOverlayContainer.init {
                viewModel.onClickScreen()
            }

            // The camera layer's reset size is the full app screen, for example 1080 by 2340 on
            // such a device.
            val resetSizeX = DeviceInfoUtil.getAppScreenWidth()
            val resetSizeY = DeviceInfoUtil.getAppScreenHeight()
            val camSize = Point(resetSizeX, resetSizeY)

            camLayout?.setResetSize(camSize)

            viewMediaController.setViewModel(mediaControllerViewModel)
        }
    }

    /**
     * The delegate reads liveManager from LiveViewModel on each access rather than keeping a copy.
     */
    private fun initOverlayModule() {
        OverlayModule.init(object : AvCaptureMgrProviderDelegate {
            override val liveManager: LiveManager
                get() = viewModel.liveManager
        })
    }

    private fun initViews() {
        viewPager.apply {
            adapter = LiveViewpagerAdapter(fragment)
            addOnPageChangeListener(pageChangeListener)
        }

        // Pushes the coach mark content below the status bar, since the coach mark overlays the
        // whole screen.
        layoutCoachMarkContent.setPaddingTop(LayoutUtils.getStatusBarHeight())
        // Each coach mark string gets grayscale_100 spans from makeColorSpan with fixed number
        // pairs. The tab text chains two calls to get two spans, so these numbers must be kept in
        // step with the string resources.
        tvProductCoachMark.text = ResourceUtils.getString(R.string.live_coarch_mark_tag).makeColorSpan(
            context,
            R.color.grayscale_100,
            0,
            15
        )
        tvTabCoachMark.text = ResourceUtils.getString(R.string.live_coach_mark_tab).makeColorSpan(
            context, R.color.grayscale_100, 10, 16
        ).makeColorSpan(
            context, R.color.grayscale_100, 20, 28
        )
        tvTitleCoachMark.text = ResourceUtils.getString(R.string.live_coach_mark_title).makeColorSpan(
            context, R.color.grayscale_100, 0, 3
        )
        tvSummaryCoachMark.text = ResourceUtils.getString(R.string.live_coach_mark_summary).makeColorSpan(
            context, R.color.grayscale_100, 0, 8
        )
        tvCategoryCoachMark.text = ResourceUtils.getString(R.string.live_coach_mark_category).makeColorSpan(
            context, R.color.grayscale_100, 0, 4
        )
        tvSearchAllowCoachMark.text = ResourceUtils.getString(R.string.live_coach_mark_search_allow).makeColorSpan(
            context, R.color.grayscale_100, 0, 4
        )
        tvRepresentImageCoachMark.text = ResourceUtils.getString(R.string.live_coach_mark_main_image).makeColorSpan(
            context, R.color.grayscale_100, 0, 10
        )
    }

    /**
     * Cancels any pending auto-hide, then hides the banner with a slide-up only if it is showing,
     * so a banner left up for BAD status does not outlive the broadcast.
     */
    private fun onFinishLive() {
        networkStatusViewJob?.cancel()

        if (tvNetworkStatus.visibility == View.VISIBLE) {
            AnimUtils.animateSlideUp(tvNetworkStatus)
            tvNetworkStatus.gone()
        }
    }

    private fun restoreOverlayAsset(restoredAssets: List<LiveAssetModel>) {
        restoredAssets.forEach {
            overlayLayout?.restoreOverlayAsset(it)
        }
    }

    private fun setIndicatorColor(pair: Pair<LivePagerIndicatorColor, LivePagerIndicatorColor>) {
        ivIndicatorFirst.indicatorColor(pair.first)
        ivIndicatorSecond.indicatorColor(pair.second)
    }

    /**
     * The parameter means "something is covering the pager": when true, the pager and indicator
     * are hidden and user swiping is turned off through LiveViewModel.
     */
    private fun setViewPagerVisibility(isEditMode: Boolean) {
        viewPager.setVisibilityTrueVisible(!isEditMode)
        showIndicator(!isEditMode)
        viewModel.setEnableViewPagerUserSwipe(!isEditMode)
    }

    private fun setViewpagerSwipeEnable(it: Boolean) {
        viewPager.enableSwipe = it
    }

    /**
     * The indicator is always left disabled, so it shows state only and never takes clicks.
     */
    private fun showIndicator(show: Boolean) {
        dotIndicator.setVisibilityTrueVisible(show)
        dotIndicator.isEnabled = false
    }

    /**
     * Each call shows the banner with the message and colors from the status type, replacing
     * whatever was showing.
     */
    private fun showNetworkStatusBar(type: LiveNetworkStatusType) {
        tvNetworkStatus.apply {
            visible()
            text = ResourceUtils.getString(type.message)
            setBackgroundColor(ResourceUtils.getColor(type.backgroundColor))
            setTextColor(ResourceUtils.getColor(type.textColor))

            // A BAD status slides in from the bottom and stays up, because its pending hide is
            // cancelled and none is scheduled.
            if (type == LiveNetworkStatusType.BAD) {
                networkStatusViewJob?.cancel()
                AnimUtils.animateSlideBottom(this)
            } else {
                AnimUtils.animateFadeIn(this)
                // The old job is cancelled before the new one starts, so an earlier timer cannot
                // hide this newer message early.
                networkStatusViewJob?.cancel()
                // Hide the status bar again after a short while
                networkStatusViewJob = fragment.viewLifecycleOwner.lifecycleScope.safeLaunch(TAG) {
                    // The banner stays for 2000 ms, then starts its slide-up, and after another
                    // 100 ms is set to gone. The job runs in the view lifecycle scope, so it is
                    // cancelled if the fragment's view is destroyed.
                    delay(2000L)
                    AnimUtils.animateSlideUp(this@apply)
                    delay(100L)
                    gone()
                }
            }
        }
    }

    companion object {
        /**
         * Passed to safeLaunch as the tag for the banner's coroutine.
         */
        private const val TAG = "LiveViewController"
    }
}
