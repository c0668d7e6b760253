/*
 * Runs the settings panel of the live record screen. It links the panel's switches, the visibility
 * animation and a mic-volume check dialog to two activity-scoped view models and to the
 * LiveManager. User input goes to settingViewModel as events. The LiveData in settingViewModel
 * then flows back through observers that set the switches and push each mode to liveManager, so
 * the view model holds the state. The constructor runs initView before initObserver, and
 * firstVisible changes how the first visibility emission is handled.
 */
package com.navercorp.android.selective.live.ui.live.record.setting

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.viewAnimateTranslationY
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog
import com.navercorp.android.selective.common.ui.view.SmoothRatingBar
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutLiveSettingBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.record.LiveRecordViewModel
import kotlin.math.max
import kotlin.math.min

class LiveRecordSettingViewController(private val fragment: BaseFragment,
                                      private val ivSetting: ImageView,
                                      private val binding: LayoutLiveSettingBinding
) : BaseViewController(fragment) {

    private val settingViewModel: LiveRecordSettingViewModel by fragment.activityViewModels()
    private val recordViewModel: LiveRecordViewModel by fragment.activityViewModels()
    /**
     * Reading recordViewModel here resolves the activity-scoped delegate during construction, so
     * the fragment must already be attached to its activity.
     */
    private val liveManager: LiveManager = recordViewModel.liveManager

    /**
     * Cleared on the first visibility emission, which then takes a separate animation path
     * whatever its value.
     */
    private var firstVisible: Boolean = true

    private val layoutShare: ConstraintLayout = binding.layoutShare
    private val layoutCopy: ConstraintLayout = binding.layoutCopy
    private val switchFrontCameraReverse: Switch = binding.switchFrontCameraReverse
    private val ivFrontCameraReverse: ImageView = binding.ivFrontCameraReverse
    private val tvFrontCameraReverse: TextView = binding.tvFrontCameraReverse
    private val switchMic: Switch = binding.switchMic
    private val layoutCheckMicVolume: ConstraintLayout = binding.layoutCheckMicVolume
    private val layoutNetworkCheck: ConstraintLayout = binding.layoutNetworkCheck
    internal val layoutLiveSetting: ConstraintLayout = binding.layoutLiveSettingView

    init {
        initView()
        initObserver()
    }

    /**
     * The switch is disabled before it is unchecked, so the checked-change listener set in
     * initView reports isEnabled false together with the unchecked state.
     */
    private fun enableFrontCameraReverse(enable: Boolean) {
        ivFrontCameraReverse.isEnabled = enable
        tvFrontCameraReverse.isEnabled = enable
        switchFrontCameraReverse.isEnabled = enable
        if (!enable) {
            switchFrontCameraReverse.isChecked = false
            switchFrontCameraReverse.isEnabled = enable
        }
    }

    /**
     * The segment count that the audio-level listener scales against, set earlier from the
     * dialog's measured width.
     */
    private fun getNumVolumes(ratingBar: RatingBar): Int = ratingBar.numStars

    private fun initObserver() {
        // Each observer below updates the views and, through the setters, liveManager, so the
        // panel follows the view model rather than its own view state.
        settingViewModel.settingViewVisibility.observeNonNull(lifecycleOwner, this::setSettingViewVisibility)
        settingViewModel.micMode.observeNonNull(lifecycleOwner, this::setMicMode)
        settingViewModel.frontCameraReverseMode.observeNonNull(lifecycleOwner, this::setFrontCameraReverseMode)
        settingViewModel.enableFrontCameraReverse.observeNonNull(lifecycleOwner, this::enableFrontCameraReverse)
        // Camera mode changes from the record screen are forwarded so the settings view model can
        // react to them.
        recordViewModel.cameraMode
            .observeNonNull(lifecycleOwner, settingViewModel::onClickChangeCameraMode)
        // Uses plain observe, so any emission, including null, closes the panel.
        recordViewModel.hideShowingMenu.observe(lifecycleOwner) {
            settingViewModel.hideSetting()
        }
    }

    private fun initView() {
        ivSetting.setOnClickListener {
            onClickSetting()
        }

        // Share, copy and network-check rows are hidden on this record screen.
        layoutShare.gone()
        layoutCopy.gone()
        layoutNetworkCheck.gone()

        // Also fires when setFrontCameraReverseMode or enableFrontCameraReverse changes isChecked
        // in code, so the view model receives the enabled flag and can tell the two cases apart.
        switchFrontCameraReverse.setOnCheckedChangeListener { compoundButton, checked -> settingViewModel.onClickFrontCameraReverseMode(compoundButton.isEnabled, checked) }
        switchMic.setOnCheckedChangeListener { _, isChecked -> settingViewModel.onCheckMic(isChecked) }
        // CompoundButton toggles its state before calling the click listener, so isChecked here is
        // already the new state and selects the on or off event.
        switchMic.setOnClickListener {
            if (switchMic.isChecked) {
                LiveCyneMex.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_MIC_ON, LiveAceEvent.BROADCAST_LIVEREADY_MIC_ON)
            } else {
                LiveCyneMex.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_MIC_OFF, LiveAceEvent.BROADCAST_LIVEREADY_MIC_OFF)
            }
        }
        // Closes the panel before the volume check dialog opens.
        layoutCheckMicVolume.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_MIC)
            settingViewModel.hideSetting()
            showVolumeStateCheckDialog()
        }
    }

    private fun onClickSetting() {
        LiveCyneMex.requestClickByLiveStatus(LiveAceEvent.BROADCAST_LIVING_MORE, LiveAceEvent.BROADCAST_LIVEREADY_MORE)
        settingViewModel.onClickSetting()
    }

    private fun setFrontCameraReverseMode(on: Boolean) {
        switchFrontCameraReverse.isChecked = on
        liveManager.changeReverseFrontCameraMode(on)
    }

    private fun setMicMode(on: Boolean?) {
        // A null mode leaves both the switch and liveManager unchanged.
        on ?: return

        switchMic.isChecked = on
        liveManager.changeMicMode(on)
    }

    /**
     * Setting max equal to numStars makes each star one rating step.
     */
    private fun setNumVolumes(ratingBar: RatingBar, value: Int) {
        ratingBar.numStars = value
        ratingBar.max = value
    }

    private fun setSettingViewVisibility(on: Boolean) {
        // While the panel is open, the record screen counts it as a showing menu and turns off
        // pager swipe and camera scaling.
        recordViewModel.addShowingMenu(LiveMenuType.SETTING, on)
        recordViewModel.setEnableViewPagerUserSwipe(!on)
        recordViewModel.setEnableCameraScale(!on)
        if (firstVisible) {
            firstVisible = false
            // The first emission animates with a null target and then makes the layout visible.
            layoutLiveSetting.viewAnimateTranslationY(null) {
                layoutLiveSetting.visible()
            }
        } else {
            if (on) {
                // Raises the panel above its siblings before it slides in.
                layoutLiveSetting.bringToFront()
            }
            // On later emissions the layout is animated toward the on state, and the end callback
            // calls visible() only when hiding.
            layoutLiveSetting.viewAnimateTranslationY(on) {
                if (!on) {
                    layoutLiveSetting.visible()
                }
            }
        }
    }

    private fun showVolumeStateCheckDialog() {
        CustomAlertDialog.newInstance(
            R.layout.layout_live_mic_volume_check_dialog,
            dialogAction = object : CustomAlertDialog.DialogAction() {
                override fun onDismiss() {
                    super.onDismiss()
                    // Stops audio-level callbacks once the dialog closes, so the listener does not
                    // outlive the segmented bar.
                    liveManager.removeAudioLevelListener()
                }

                override fun onViewCreated(dialogView: View, fragmentDialog: DialogFragment) {
                    dialogView.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                        fragmentDialog.dismiss()
                    }
                    val segmentedBar = dialogView.findViewById<SmoothRatingBar>(R.id.volume_segmented_bar)

                    val segmentedBarLayout = dialogView.findViewById<View>(R.id.segmented_bar_layout)
                    segmentedBarLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int,
                                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            // Removes itself so the segment count is computed once, on the first
                            // layout pass. Example: a width of 1000 with 20+20 padding leaves 960,
                            // bar padding of 10+10 leaves 940, and a bar width of 20 gives 47
                            // segments after integer division.
                            view?.removeOnLayoutChangeListener(this)
                            // Fit as many volume segments as the inner width of the layout allows
                            val barWidth = dialogView.resources.getDimensionPixelSize(R.dimen.volume_bar_width)
                            val contentWidth = segmentedBarLayout.width - segmentedBarLayout.paddingLeft - segmentedBarLayout.paddingRight
                            val volumeBarPadding = segmentedBar.paddingLeft + segmentedBar.paddingRight
                            val numStars = (contentWidth - volumeBarPadding) / barWidth
                            setNumVolumes(segmentedBar, numStars)
                            // Starts the meter empty after the segment count changes.
                            segmentedBar.rating = 0f
                        }
                    })

                    // The meter is only fed when the mic switch is on; otherwise it stays at zero.
                    if (switchMic.isChecked) {
                        liveManager.setAudioLevelListener { level ->
                            val validLevel = min(max(level, 0), 100)
                            // The level is clamped to 0..100 and scaled to the segment count. With
                            // 47 segments, a level of 50 gives a rating of 23.5 and a level of 130
                            // gives 47.
                            val rating = (validLevel / 100f) * getNumVolumes(segmentedBar)
                            segmentedBar.setSmoothRating(rating)
                        }
                    }
                }
            }
        ).showDialog(fragment.requireFragmentManager())
    }
}
