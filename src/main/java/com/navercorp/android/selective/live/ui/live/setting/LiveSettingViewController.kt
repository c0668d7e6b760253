/*
 * Runs the settings panel of a live broadcast. It wires click and switch listeners on the share,
 * copy, front-camera mirroring, mic, network-check and mic-volume rows, and keeps those views in
 * step with two activity-scoped view models. User actions go to LiveSettingViewModel or
 * LiveViewModel. The LiveData they emit comes back through observers that set switches, enable
 * rows, animate the panel and push camera and mic changes into LiveManager. The constructor calls
 * initView before initObserver, so every listener is attached before any observer is registered.
 */
package com.navercorp.android.selective.live.ui.live.setting

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.viewAnimateTranslationY
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog
import com.navercorp.android.selective.common.ui.view.SmoothRatingBar
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutLiveSettingBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.live.LiveManager

/**
 * ivSetting is the button that opens the panel and is passed in separately from the binding; every
 * other view comes from binding.
 */
internal class LiveSettingViewController(
    private val fragment: BaseFragment,
    private val ivSetting: ImageView,
    private val binding: LayoutLiveSettingBinding,
) : BaseViewController(fragment) {
    private val settingViewModel by fragment.activityViewModels<LiveSettingViewModel>()
    private val viewModel by fragment.activityViewModels<LiveViewModel>()
    /**
     * Read once at construction, so resolving the activity-scoped view model here needs the
     * fragment to be attached to its activity already.
     */
    private val liveManager: LiveManager = viewModel.liveManager
    /**
     * Makes the first settingViewVisibility value act as initial placement of the panel rather
     * than a show or hide toggle.
     */
    private var firstVisible = true

    private val layoutShare: ConstraintLayout by lazy { binding.layoutShare }
    private val ivShare: ImageView by lazy { binding.ivShare }
    private val tvShare: TextView by lazy { binding.tvShare }

    private val layoutCopy: ConstraintLayout by lazy { binding.layoutCopy }
    private val ivCopy: ImageView by lazy { binding.ivCopy }
    private val tvCopy: TextView by lazy { binding.tvCopy }

    private val switchFrontCameraReverse: Switch by lazy { binding.switchFrontCameraReverse }
    private val ivFrontCameraReverse: ImageView by lazy { binding.ivFrontCameraReverse }
    private val tvFrontCameraReverse: TextView by lazy { binding.tvFrontCameraReverse }

    private val switchMic: Switch by lazy { binding.switchMic }

    private val layoutCheckMicVolume: ConstraintLayout by lazy { binding.layoutCheckMicVolume }

    private val layoutNetworkCheck: ConstraintLayout by lazy { binding.layoutNetworkCheck }
    private val ivNetworkCheck: ImageView by lazy { binding.ivNetworkCheck }
    private val tvNetworkCheck: TextView by lazy { binding.tvNetworkCheck }

    private val layoutLiveSetting: ConstraintLayout by lazy { binding.layoutLiveSettingView }

    init {
        initView()
        initObserver()
    }

    private fun enableCopyShareUrl(enabled: Boolean) {
        ivCopy.isEnabled = enabled
        tvCopy.isEnabled = enabled
        layoutCopy.isClickable = enabled
    }

    /**
     * isEnabled is set to false before the switch is unchecked, so the checked-change listener
     * fired by that uncheck passes enabled = false to the view model, which can tell it apart from
     * a user tap.
     */
    private fun enableFrontCameraReverse(enabled: Boolean) {
        ivFrontCameraReverse.isEnabled = enabled
        tvFrontCameraReverse.isEnabled = enabled
        switchFrontCameraReverse.isEnabled = enabled

        if (!enabled) {
            switchFrontCameraReverse.isChecked = false
            switchFrontCameraReverse.isEnabled = enabled
        }
    }

    private fun enableNetworkCheck(enabled: Boolean) {
        ivNetworkCheck.isEnabled = enabled
        tvNetworkCheck.isEnabled = enabled
        layoutNetworkCheck.isClickable = enabled
    }

    private fun enableShareDialog(enabled: Boolean) {
        ivShare.isEnabled = enabled
        tvShare.isEnabled = enabled
        layoutShare.isClickable = enabled
    }

    /**
     * Reads back the segment count written by setNumVolumes.
     */
    private fun getNumVolumes(volume: RatingBar) = volume.numStars

    /**
     * numStars and max are kept equal so that a rating of N fills exactly N segments.
     */
    private fun setNumVolumes(volume: RatingBar, numVolumes: Int) {
        volume.numStars = numVolumes
        volume.max = numVolumes
    }

    private fun initObserver() {
        settingViewModel.settingViewVisibility.observeNonNull(lifecycleOwner) { setSettingViewVisibility(it) }
        settingViewModel.micMode.observeNonNull(lifecycleOwner) { setMicMode(it) }
        settingViewModel.frontCameraReverseMode.observeNonNull(lifecycleOwner) { setFrontCameraReverseMode(it) }
        settingViewModel.showShareDialog.observeNonNull(lifecycleOwner) { showShareDialog(it) }
        settingViewModel.enableFrontCameraReverse.observeNonNull(lifecycleOwner) { enableFrontCameraReverse(it) }
        // An empty share URL starts the live-info requests, and the URL they produce returns
        // through the shareUrl observer below.
        settingViewModel.shareUrlEmpty.observeNonNull(lifecycleOwner) { viewModel.startRequestLiveInfoHandler() }

        viewModel.liveStatus.observeNonNull(lifecycleOwner) { setViewVisibility(it) }
        // These observers forward LiveViewModel events into the settings view model, so the panel
        // reacts to menu hiding, live restore, camera mode and new share URLs.
        viewModel.hideShowingMenu.observeNonNull(lifecycleOwner) { settingViewModel.hideSetting() }
        viewModel.restoreLive.observeNonNull(lifecycleOwner) { settingViewModel.restartLive(it) }
        viewModel.cameraMode.observeNonNull(lifecycleOwner) { settingViewModel.onClickChangeCameraMode(it) }
        viewModel.shareUrl.observeNonNull(lifecycleOwner) { settingViewModel.shareUrl = it }
    }

    private fun initView() {
        ivSetting.setOnClickListener {
            onClickSetting()
        }

        layoutShare.setOnClickListener {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_SHARE,
                LiveAceEvent.BROADCAST_LIVEREADY_SHARE
            )
            // The current title is passed as it stands and may be null if no title has been
            // posted.
            settingViewModel.onClickShare(viewModel.title.value)
        }
        layoutCopy.setOnClickListener {
            settingViewModel.onClickCopyShareUrl()
        }
        switchFrontCameraReverse.setOnCheckedChangeListener { v, isChecked ->
            settingViewModel.onClickFrontCameraReverseMode(v.isEnabled, isChecked)
        }
        // On a user tap both mic listeners fire. The checked-change one updates the view model,
        // and the click one only logs analytics. setMicMode changes the checked state
        // programmatically, which triggers only the first, so observed updates log nothing.
        switchMic.setOnCheckedChangeListener { _, isChecked ->
            settingViewModel.onCheckMic(isChecked)
        }
        switchMic.setOnClickListener {
            // By the time the click listener runs, the switch already holds its new state, so
            // checked selects the MIC_ON events.
            if (switchMic.isChecked) LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_MIC_ON,
                LiveAceEvent.BROADCAST_LIVEREADY_MIC_ON
            )
            else LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_MIC_OFF,
                LiveAceEvent.BROADCAST_LIVEREADY_MIC_OFF
            )
        }
        layoutNetworkCheck.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_NETWORK)

            // Asks for a network recommendation for the resolution LiveManager is currently using.
            viewModel.findRecommendNetworkType(liveManager.resolutionType)
        }
        layoutCheckMicVolume.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_MIC)

            // The panel is hidden before the volume dialog opens so the two are not on screen
            // together.
            settingViewModel.hideSetting()
            showVolumeStateCheckDialog()
        }
    }

    private fun onClickSetting() {
        // Clicks are ignored while the countdown runs or while LiveViewModel blocks clicks, and in
        // that case no analytics event is sent.
        if (!viewModel.isCountDownStarted() && !viewModel.needBlockClick()) {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_MORE,
                LiveAceEvent.BROADCAST_LIVEREADY_MORE
            )

            settingViewModel.onClickSetting()
        }
    }

    /**
     * If the value changes, setting isChecked re-enters the switch listener, so the view model
     * receives its own value back through onClickFrontCameraReverseMode.
     */
    private fun setFrontCameraReverseMode(isChecked: Boolean) {
        switchFrontCameraReverse.isChecked = isChecked
        liveManager.changeReverseFrontCameraMode(isChecked)
    }

    /**
     * Updates the switch first, then applies the same state to the broadcast audio in LiveManager.
     */
    private fun setMicMode(isChecked: Boolean?) {
        if (isChecked == null) return

        switchMic.isChecked = isChecked
        liveManager.changeMicMode(isChecked)
    }

    /**
     * While the panel is open, it is registered as a showing menu and both pager swiping and
     * camera scaling are disabled. All three are restored when it closes.
     */
    private fun setSettingViewVisibility(isShown: Boolean) {
        viewModel.addShowingMenu(LiveMenuType.SETTING, isShown)
        viewModel.setEnableViewPagerUserSwipe(!isShown)
        viewModel.setEnableCameraScale(!isShown)

        // The first value only animates with a null target and makes the panel visible, whatever
        // isShown holds, then returns early.
        if (firstVisible) {
            firstVisible = false
            layoutLiveSetting.viewAnimateTranslationY(null) {
                layoutLiveSetting.visible()
            }
            return
        }

        // Bringing the panel to front only when showing keeps it drawn above sibling views during
        // the slide-in.
        if (isShown) {
            layoutLiveSetting.bringToFront()
        }

        layoutLiveSetting.viewAnimateTranslationY(isShown) {
            if (!isShown) {
                layoutLiveSetting.visible()
            }
        }
    }

    /**
     * While on air, copy and share are enabled and network check is disabled. Before going on air
     * it is the reverse. A visible panel is raised again when the status changes while on air.
     */
    private fun setViewVisibility(status: LiveStatus) {
        if (layoutLiveSetting.visibility == View.VISIBLE && status.isLiveOnAir()) {
            layoutLiveSetting.bringToFront()
        }

        enableCopyShareUrl(status.isLiveOnAir())
        enableShareDialog(status.isLiveOnAir())
        enableNetworkCheck(!status.isLiveOnAir())
    }

    /**
     * An empty URL is ignored. Otherwise a plain-text ACTION_SEND goes through the system chooser,
     * with the title as subject and the URL as body.
     */
    private fun showShareDialog(shareUrl: String) {
        if (shareUrl.isEmpty()) return

        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, viewModel.title.value)
            putExtra(Intent.EXTRA_TEXT, shareUrl)
        }
        fragment.startActivity(Intent.createChooser(shareIntent, null))
    }

    /**
     * Opens the mic volume dialog. The segment bar is sized from its laid-out width and, if the
     * mic is on, is driven by live audio levels until the dialog is dismissed.
     */
    private fun showVolumeStateCheckDialog() {
        val dialogFragment =
            CustomAlertDialog.newInstance(
                R.layout.layout_live_mic_volume_check_dialog,
                dialogAction = object : CustomAlertDialog.DialogAction() {
                    override fun onViewCreated(
                        dialogView: View,
                        dialogFragment: DialogFragment
                    ) {
                        dialogView.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                            dialogFragment.dismiss()
                        }

                        val volumeBar =
                            dialogView.findViewById<SmoothRatingBar>(R.id.volume_segmented_bar)
                        val segmentedBarLayout = dialogView.findViewById<View>(R.id.segmented_bar_layout)
                        // The container width is unknown until layout, so the segment count is
                        // computed on the first layout pass. The listener then removes itself so
                        // later layouts do not reset the bar.
                        segmentedBarLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                view: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {
                                view.removeOnLayoutChangeListener(this)
                                // Fit as many volume segments as the available width allows
                                val volumeWidth = dialogView.resources.getDimensionPixelSize(R.dimen.volume_bar_width)
                                val containerPadding = view.paddingLeft + view.paddingRight
                                val containerWidth = view.width - containerPadding
                                val ratingPadding = volumeBar.paddingLeft + volumeBar.paddingRight
                                // For example, a 600 px container with 20 px of padding on each
                                // side leaves 560. Rating padding of 10 px on each side leaves
                                // 540. With a 30 px segment width that gives 18 segments. Integer
                                // division drops any leftover pixels.
                                val numVolumes = (containerWidth - ratingPadding) / volumeWidth
                                setNumVolumes(volumeBar, numVolumes)
                                volumeBar.rating = 0.0f
                            }
                        })

                        // The level listener is attached only when the mic switch is on. With the
                        // mic off, the bar stays at the zero rating set above.
                        if(switchMic.isChecked) {
                            liveManager.setAudioLevelListener {
                                // The level is clamped to 0..100 and scaled to a fraction of the
                                // segment count. A level of 50 on 18 segments gives a rating of
                                // 9.0, and a level of 150 is clamped to fill all 18.
                                val volume = it.coerceIn(0, 100) / 100.0f
                                val rating = getNumVolumes(volumeBar) * volume
                                volumeBar.setSmoothRating(rating)
                            }
                        }
                    }

                    // Removing the listener on dismiss stops LiveManager from updating a bar that
                    // is gone. It runs even when no listener was attached.
                    override fun onDismiss() {
                        super.onDismiss()

                        liveManager.removeAudioLevelListener()
                    }
                })
        dialogFragment.showDialog(fragment.requireFragmentManager())
    }
}
