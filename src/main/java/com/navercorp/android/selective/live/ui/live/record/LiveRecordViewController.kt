/*
 * Connects a record screen's views to its record, overlay, media-controller and text-edit view
 * models. On construction it installs the pager adapter and page listener, then subscribes to the
 * view models' LiveData. The overlay is built lazily: once initOverlay is triggered, the
 * controller waits for a layout pass of the camera surface. It then sets up OverlayModule and
 * creates the overlay and camera layers inside the container. The overlay and text-edit view
 * models are bridged both ways through this class. Back presses are routed first to the text
 * editor, then to the current pager page, and otherwise to the record view model.
 */
package com.navercorp.android.selective.live.ui.live.record

import android.graphics.Point
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentLivesBinding
import com.navercorp.android.selective.live.model.live.LivePagerIndicatorColor
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.ui.live.LiveViewPager
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.overlay.AvCaptureMgrProviderDelegate
import com.navercorp.android.selective.live.ui.live.overlay.OverlayModule
import com.navercorp.android.selective.live.ui.live.overlay.core.LiveMediaControllerViewModel
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayViewModel
import com.navercorp.android.selective.live.ui.live.overlay.util.DeviceInfoUtil
import com.navercorp.android.selective.live.ui.live.overlay.view.CamLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayContainerLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayMediaControllerLayout
import com.navercorp.android.selective.live.ui.live.text.LiveTextEditViewModel
import com.navercorp.android.selective.live.ui.live.overlay.toMedia
import android.view.SurfaceView

/**
 * The binding must already be inflated when this is constructed, because init touches the view
 * pager and registers observers right away.
 */
class LiveRecordViewController(
    private val fragment: Fragment,
    private val binding: FragmentLivesBinding,
) : BaseViewController(fragment) {

    private val viewModel: LiveRecordViewModel by fragment.activityViewModels()
    /**
     * Activity-scoped, so the factory runs only when the activity has no OverlayViewModel yet; it
     * hands over the liveManager of the activity-scoped record view model, so both work on the
     * same manager.
     */
    private val overlayViewModel: OverlayViewModel by fragment.activityViewModels {
        ViewModelProviderHelper.getViewModelFactory(
            OverlayViewModel(viewModel.liveManager)
        )
    }
    /**
     * Unlike the other view models this one is fragment-scoped, so each hosting fragment gets its
     * own instance.
     */
    private val mediaControllerViewModel: LiveMediaControllerViewModel by fragment.viewModels()
    private val textEditViewModel: LiveTextEditViewModel by fragment.activityViewModels()

    /**
     * These getters read the binding on every access instead of caching the view.
     */
    private val layoutLiveMainCamera: SurfaceView get() = binding.layoutLive
    private val layoutOverlayContainer: OverlayContainerLayout get() = binding.layoutOverlayContainer
    private val viewMediaController: OverlayMediaControllerLayout get() = binding.viewMediaController

    private val viewPager: LiveViewPager get() = binding.viewPager
    private val dotIndicator: ConstraintLayout get() = binding.dotIndicator
    private val ivIndicatorFirst: ImageView get() = binding.ivIndicator0
    private val ivIndicatorSecond: ImageView get() = binding.ivIndicator1

    /**
     * Stays null until the first global layout after initOverlay; every use goes through ?., so
     * calls made earlier are silently dropped.
     */
    private var overlayLayout: OverlayLayout? = null
    private var camLayout: CamLayout? = null

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // True only when the pager rests exactly on the STUDIO page; for example, position
            // STUDIO with offset 0.4 mid-swipe gives false, and it becomes true once the offset
            // settles at 0.
            viewModel.setShowStudioEnterAnim(position == LiveViewPagerIndex.STUDIO.ordinal
                        && positionOffset == 0f)
        }

        override fun onPageSelected(position: Int) {
            // The page position is used directly as the enum ordinal, so the adapter's page order
            // must match LiveViewPagerIndex, and a position past the last constant would throw.
            viewModel.setViewPagerIndex(LiveViewPagerIndex.values()[position], true)
        }
    }

    init {
        initViews()
        initObservers()
    }

    /**
     * The Boolean tells whether the asset was added (true) or removed (false); a null pair is
     * ignored.
     */
    private fun clickOverlayAsset(clickedAsset: Pair<LiveAssetModel, Boolean>?) {
        clickedAsset?.let {
            val clickedModel = it.first
            val isAdded = it.second
            if (isAdded) {
                overlayLayout?.onAddOverlayObject(clickedModel)
            } else {
                overlayLayout?.onRemoveOverlayObject(clickedModel)
            }
        }
    }

    /**
     * Always reports the back press as consumed after delegating it to the record view model.
     */
    private fun consumeBackPressEventInRecordFragment(): Boolean {
        viewModel.onBackPressed()
        return true
    }

    private fun initObservers() {
        viewModel.clickedLiveAsset.observeNonNull(lifecycleOwner) { clickOverlayAsset(it) }
        // The pair's second value is passed as setCurrentItem's smoothScroll flag.
        viewModel.viewpagerIndex.observeNonNull(lifecycleOwner) { viewPager.setCurrentItem(it.first.ordinal, it.second) }
        viewModel.enableViewPagerUserSwipe.observeNonNull(lifecycleOwner) { setViewpagerSwipeEnable(it) }
        viewModel.showIndicator.observeNonNull(lifecycleOwner) { showIndicator(it) }
        viewModel.indicatorColor.observeNonNull(lifecycleOwner) { setIndicatorColor(it) }
        viewModel.initOverlay.observeNonNull(lifecycleOwner) { initOverlay() }
        // Uses plain observe, so the dialog is shown even for a null emission.
        viewModel.failOpenCamera.observe(lifecycleOwner) { showFailOpenCameraDialog() }
        // Both this and the text-edit visibility below drive the same pager visibility, so
        // whichever emits last decides it.
        overlayViewModel.isEditMode.observeNonNull(lifecycleOwner) { setViewPagerVisibility(it) }
        overlayViewModel.updatedAssetModel.observeNonNull(lifecycleOwner) {
            viewModel.updateAssetModel(it)
        }
        overlayViewModel.deletedAssetModel.observeNonNull(lifecycleOwner) {
            viewModel.deleteAssetModel(it)
        }
        overlayViewModel.updateTextEdit.observeNonNull(lifecycleOwner) {
            textEditViewModel.showTextEdit(it.toMedia(true))
        }
        textEditViewModel.textEditVisibility.observeNonNull(lifecycleOwner) { setViewPagerVisibility(it) }
        textEditViewModel.updateCanceledTextEdit.observeNonNull(lifecycleOwner) {
            overlayViewModel.onUpdateCanceledTextEdit()
        }
        textEditViewModel.updateCompletedTextEdit.observeNonNull(lifecycleOwner) {
            overlayViewModel.onUpdateCompletedTextEdit(it)
        }
    }

    private fun initOverlay() {
        // Waits for the camera surface to be laid out before building the overlay, then unregisters itself.
        layoutLiveMainCamera.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // DeviceInfoUtil is refreshed first because initOverlayLayout reads the app screen
            // size from it; the listener removes itself at the end so the overlay is built once
            // per registration.
            override fun onGlobalLayout() {
                DeviceInfoUtil.update(fragment.activity)

                initOverlayModule()
                initOverlayLayout()
                viewModel.initMediaAsset()
                layoutLiveMainCamera.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })
    }

    /**
     * Both layers fill the container; the camera layer goes in at index 0, so it is drawn beneath
     * the overlay layer added just before it.
     */
    private fun initOverlayLayout() {
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        overlayLayout = OverlayLayout(context)
        camLayout = CamLayout(context).apply {
            setViewModel(fragment, overlayViewModel)
        }
        layoutOverlayContainer.addView(overlayLayout, params)
        layoutOverlayContainer.addView(camLayout, 0, params)
        // Taps on the container are forwarded to the record view model.
        layoutOverlayContainer.init {
            viewModel.onClickScreen()
        }

        // With a 1080 by 2340 app screen, for example, Point(1080, 2340) is passed to the camera
        // layer as its reset size.
        val screenWidth = DeviceInfoUtil.getAppScreenWidth()
        val screenHeight = DeviceInfoUtil.getAppScreenHeight()
        val screenSize = Point(screenWidth, screenHeight)
        camLayout?.setResetSize(screenSize)
        viewMediaController.setViewModel(mediaControllerViewModel)
    }

    private fun initOverlayModule() {
        OverlayModule.init(object : AvCaptureMgrProviderDelegate {
            override val liveManager: LiveManager get() {
                return viewModel.liveManager
            }
        })
    }

    private fun initViews() {
        viewPager.adapter = LiveRecordViewPagerAdapter(fragment)
        viewPager.addOnPageChangeListener(pageChangeListener)
    }

    private fun restoreOverlayAsset(assetList: List<LiveAssetModel>) {
        for (assetModel in assetList) overlayLayout?.restoreOverlayAsset(assetModel)
    }

    private fun ImageView.indicatorColor(anEnum: LivePagerIndicatorColor) {
        // Picks the drawable level by enum ordinal, so a level-list drawable's levels must follow
        // LivePagerIndicatorColor's order; ordinal 1 selects the level 1 entry.
        setImageLevel(anEnum.ordinal)
    }

    private fun setIndicatorColor(pair: Pair<LivePagerIndicatorColor, LivePagerIndicatorColor>) {
        ivIndicatorFirst.indicatorColor(pair.first)
        ivIndicatorSecond.indicatorColor(pair.second)
    }

    /**
     * Edit mode hides the pager and the dot indicator together, and leaving it shows both again.
     */
    private fun setViewPagerVisibility(isEditMode: Boolean) {
        viewPager.setVisibilityTrueVisible(!isEditMode)
        showIndicator(!isEditMode)
    }

    private fun setViewpagerSwipeEnable(it: Boolean) {
        viewPager.enableSwipe = it
    }

    private fun showFailOpenCameraDialog() {
        LiveOneButtonDialog(
            messageRes = R.string.live_record_open_camera,
            onOkBtnClicked = { viewModel.onClickFailOpenCameraDialogOkButton() }
        ).show(fragment)
    }

    private fun showIndicator(show: Boolean) {
        dotIndicator.setVisibilityTrueVisible(show)
        // The indicator is disabled after every visibility change, so it stays display-only.
        dotIndicator.isEnabled = false
    }

    /**
     * Returns true when the press is handled here; the text editor has priority, then the visible
     * pager page, and the record view model takes every remaining case.
     */
    fun onBackPressed(): Boolean {
        if (textEditViewModel.textEditVisibility.value == true) {
            textEditViewModel.onBackPressed()
            return true
        }

        // With no child fragments there is no page to ask, so the record view model handles it.
        if (fragment.childFragmentManager.fragments.size < 1) {
            return consumeBackPressEventInRecordFragment()
        }

        // The current page fragment decides when it is a BaseFragment, and its result is returned
        // unchanged, so it may also be false.
        return when (val adapter = viewPager.adapter) {
            !is LiveRecordViewPagerAdapter -> consumeBackPressEventInRecordFragment()
            else -> when (val item = adapter.getItem(viewPager.currentItem)) {
                is BaseFragment -> item.onBackPressed()
                else -> consumeBackPressEventInRecordFragment()
            }
        }
    }

    /**
     * Uses ?. for the two layers, so it does not throw if the overlay was never built.
     */
    fun release() {
        camLayout?.release()
        OverlayModule.release()
        layoutOverlayContainer.release()
        overlayLayout?.release()
    }
}
