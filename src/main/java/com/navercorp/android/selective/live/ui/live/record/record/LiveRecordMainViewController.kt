/*
 * Drives the recording screen's controls: it wires buttons to LiveRecordViewModel, observes that
 * view model's LiveData (and that of the setting, filter-effect and effect view models) to toggle
 * views, show dialogs and toasts, and keeps a ContinuousTimer in step with the record status.
 * Construction runs initView and then initObserver. The timer listener pushes total elapsed
 * milliseconds back into the view model, whose recordTime then updates the time text and progress
 * bar. A vertical touch strip maps finger position to a zoom level from 1 to MAX_CAMERA_SCALE and
 * forwards it to liveManager. Dialogs are kept in fields so that a return to NONE status can
 * dismiss them.
 */
package com.navercorp.android.selective.live.ui.live.record.record

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.navercorp.android.selective.common.tools.extension.animateHideUpOrReturn
import com.navercorp.android.selective.common.tools.extension.getDimen
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setHeight
import com.navercorp.android.selective.common.tools.extension.setMarginTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.extension.setOnClickListenerWithDebounce
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisibleFalseInvisible
import com.navercorp.android.selective.common.tools.timer.ContinuousTimer
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentLiveRecordBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.model.live.record.RecordStatus
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectViewModel
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.LiveEffectViewModel
import com.navercorp.android.selective.live.ui.live.record.LiveRecordViewModel
import com.navercorp.android.selective.live.ui.live.record.setting.LiveRecordSettingViewModel
import kotlin.math.abs
import kotlin.math.ceil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * All four view models are activity-scoped, so their state is shared with other fragments of the
 * same activity rather than owned by this controller.
 */
internal class LiveRecordMainViewController(
    private val fragment: LiveRecordMainFragment,
    private val binding: FragmentLiveRecordBinding
) : BaseViewController(fragment) {

    /**
     * Only the most recently shown dialog of each kind is kept, since every show reassigns the
     * field; setRecordStatus dismisses whatever is held here.
     */
    private var oneButtonsDialog: LiveOneButtonDialog? = null
    private var twoButtonDialog: LiveTwoButtonsDialog? = null
    private val filterEffectViewModel: LiveFilterEffectViewModel by fragment.activityViewModels()
    private val settingViewModel: LiveRecordSettingViewModel by fragment.activityViewModels()

    private val recordViewModel: LiveRecordViewModel by fragment.activityViewModels()
    private val effectViewModel: LiveEffectViewModel by fragment.activityViewModels()

    /**
     * Reading recordViewModel here resolves the activityViewModels delegate during construction,
     * so the fragment must already be attached to its activity when this controller is built.
     */
    private var liveManager = recordViewModel.liveManager
    private val timer: ContinuousTimer = ContinuousTimer()

    /**
     * Usable travel of the thumb: track height minus thumb width, so thumb y runs from 0 (top) to
     * this value (bottom); lazy defers the read until tvSeekBarThumb, declared below, has been
     * assigned.
     */
    private val cameraScaleSeekBarHeight by lazy {
        tvSeekBarThumb.getDimen(R.dimen.live_camera_scale_seekbar_height) -
                tvSeekBarThumb.getDimen(R.dimen.live_camera_scale_seekbar_thumb_width)
    }

    /**
     * Travel split into MAX_CAMERA_SCALE equal bands, one per zoom level; e.g. a 300px travel
     * gives 50px bands.
     */
    private val cameraScaleSeekBarSectionHeight by lazy {
        cameraScaleSeekBarHeight / MAX_CAMERA_SCALE
    }


    private val layoutStatusBarBackground: ConstraintLayout = binding.layoutStatusBarBackground
    private val ivLiveClose: ImageView = binding.ivLiveClose
    private val ivStart: ImageView = binding.ivStart
    private val ivRestart: ImageView = binding.ivRestart
    private val ivPause: ImageView = binding.ivPause
    private val pbRecord: ProgressBar = binding.pbRecord
    private val ivNext: ImageView = binding.ivNext
    private val tvRecordTime: TextView = binding.tvRecordTime
    private val ivSetting: ImageView = binding.ivSetting
    private val ivCameraMode: ImageView = binding.ivCameraMode
    private val layoutFooter: ConstraintLayout = binding.layoutFooter
    private val ivLiveStudio: ImageView = binding.ivLiveStudio
    private val viewSeekBar: ConstraintLayout = binding.viewSeekBar
    private val viewSeekBarThumb: ConstraintLayout = binding.viewSeekBarThumb
    private val tvSeekBarThumb: TextView = binding.tvSeekBarThumb
    private val layoutHeadsUp: ConstraintLayout = binding.layoutHeadsUp
    private val viewBackground: View = binding.viewBackground

    /**
     * initView runs first so the timer has its cap and listener before any recordStatus observer
     * can start it.
     */
    init {
        initView()
        initObserver()
    }

    /**
     * Clamps the touch y to [0, travel] so the thumb stays on the track and the derived scale
     * stays within 1..MAX_CAMERA_SCALE.
     */
    private fun adjustPositionY(positionY: Float): Float {
        return when {
            positionY < 0F -> 0F
            positionY > cameraScaleSeekBarHeight -> cameraScaleSeekBarHeight
            else -> positionY
        }
    }

    /**
     * A null mode is ignored. Otherwise the thumb is reset to the bottom, which maps to scale 1
     * and sends a zoom of 0 of the travel, before the camera mode switches.
     */
    private fun changeCameraMode(mode: Int?) {
        mode ?: return
        updateCameraScaleSeekBarThumbPosition(cameraScaleSeekBarHeight)
        liveManager.changeCameraMode(mode)
    }

    /**
     * NONE stops the timer and clears its parts; RECORDING starts it; any other status only stops
     * it, without the undoAll reset.
     */
    private fun handleRecordTimer(status: RecordStatus) {
        when (status) {
            RecordStatus.NONE -> {
                timer.stop()
                timer.undoAll()
            }

            RecordStatus.RECORDING -> timer.start()
            else -> timer.stop()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initCameraScaleSeekBar() {
        viewSeekBar.bringToFront()
        // DOWN moves the thumb only while the track is clickable (set from enableCameraScale);
        // MOVE always does. The listener returns View.onTouchEvent's result, which is false for a
        // non-clickable view, so a gesture that starts while scaling is disabled delivers no MOVE
        // events.
        viewSeekBar.setOnTouchListener { view, motionEvent ->
            when (motionEvent?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (view.isClickable) {
                        updateCameraScaleSeekBarThumbPosition(adjustPositionY(motionEvent.y))
                    }
                }

                MotionEvent.ACTION_MOVE -> updateCameraScaleSeekBarThumbPosition(
                    adjustPositionY(motionEvent.y)
                )
            }
            view?.onTouchEvent(motionEvent) ?: true
        }

        tvSeekBarThumb.setOnTouchListener { _, _ -> false }
    }

    /**
     * Shows the heads-up banner with the indicator hidden, then after 3 seconds, in a coroutine on
     * lifecycleScope, hides the banner and restores the indicator.
     */
    private fun initHeadsUp() {
        layoutHeadsUp.setMarginTopAsStatusBarHeight()
        recordViewModel.setShowIndicator(false)
        layoutHeadsUp.animateHideUpOrReturn(true)
        lifecycleScope.launch {
            delay(3000L)
            recordViewModel.setShowIndicator(true)
            layoutHeadsUp.animateHideUpOrReturn(false)
        }
    }

    private fun initObserver() {
        recordViewModel.showIndicator.observeNonNull(lifecycleOwner) {
            setLiveStudioVisibility(it)
        }
        recordViewModel.initOverlay.observeNonNull(lifecycleOwner) {
            initHeadsUp()
        }
        // Closes the heads-up banner at once and restores the indicator before asking for
        // confirmation; OK starts recording, just like the start button.
        recordViewModel.showStartRecordInformation.observe(lifecycleOwner) {
            recordViewModel.setShowIndicator(true)
            layoutHeadsUp.animateHideUpOrReturn(false)
            oneButtonsDialog = LiveOneButtonDialog(
                messageRes = R.string.live_record_information,
                onOkBtnClicked = { recordViewModel.onClickStartRecord() }
            )

            oneButtonsDialog?.show(fragment)
        }
        recordViewModel.cameraMode.observe(lifecycleOwner) {
            changeCameraMode(it)
        }
        recordViewModel.recordStatus.observeNonNull(lifecycleOwner) { status ->
            setRecordStatus(status)
        }
        // The emitted pair gives the next button's visibility and its activated state.
        recordViewModel.showRecordPreviewButton.observeNonNull(lifecycleOwner) { (visibilityState, activated) ->
            ivNext.setVisibilityTrueVisible(visibilityState)
            ivNext.isActivated = activated
        }
        // Time arrives in milliseconds: the text shows whole seconds and the progress bar takes
        // the raw value, e.g. 65400 gives 65 seconds of text and progress 65400.
        recordViewModel.recordTime.observeNonNull(lifecycleOwner) { time ->
            tvRecordTime.text = DateUtil.getTimeString(time / 1000)
            pbRecord.progress = time.toInt()
        }
        recordViewModel.showFinishDialog.observe(
            lifecycleOwner,
            Observer {
                // OK only reports to the view model; what finishing does is decided there.
                twoButtonDialog = LiveTwoButtonsDialog(
                    titleRes = R.string.live_record_finish_dialog_title,
                    messageRes = R.string.live_record_finish_dialog_message,
                    onOkBtnClicked = {
                        recordViewModel.onClickFinishDialogOkButton()
                    }
                )
                twoButtonDialog?.show(fragment)
            }
        )
        recordViewModel.showNotEnoughDurationToast.observe(
            lifecycleOwner,
            Observer {
                LiveToastUtils.show(ResourceUtils.getString(R.string.live_record_duration_error_message))
            }
        )
        recordViewModel.fiveSecondsLeft.observe(
            lifecycleOwner,
            Observer {
                // Highlights the time text through its activated state; only setRecordStatus with
                // NONE clears it again.
                tvRecordTime.isActivated = true
            }
        )
        recordViewModel.enableCameraScale.observe(
            lifecycleOwner,
            Observer {
                // The value is force-unwrapped, so a null emission throws here.
                viewSeekBar.isClickable = it!!
            }
        )
        // A screen click reported while the filter effect is showing is passed on to the effect
        // view model.
        recordViewModel.isClickScreenWhenFilterEffectShowing.observe(lifecycleOwner) {
            effectViewModel.onClickScreen()
        }
        recordViewModel.showTimeoutDialog.observe(lifecycleOwner) {
            oneButtonsDialog = LiveOneButtonDialog(
                messageRes = R.string.live_record_timeout_message,
                onOkBtnClicked = { recordViewModel.onClickTimeoutDialogOkButton() }
            )

            oneButtonsDialog?.show(fragment)
        }
        recordViewModel.showSaveErrorDialog.observe(lifecycleOwner) {
            oneButtonsDialog = LiveOneButtonDialog(
                messageRes = R.string.live_record_merging_fail
            )

            oneButtonsDialog?.show(fragment)
        }
        settingViewModel.settingViewVisibility.observeNonNull(
            lifecycleOwner
        ) { isVisible ->
            viewBackground.setVisibilityTrueVisible(isVisible)
        }
        // While the filter/effect panel is visible the footer is gone and the studio and setting
        // icons are hidden; hiding the panel reverses both.
        filterEffectViewModel.setFilterEffectVisibility.observeNonNull(
            lifecycleOwner
        ) { isVisible ->
            layoutFooter.setVisibilityTrueGone(isVisible)
            setLiveStudioVisibility(isVisible.not())
        }
        // A hide request from the effect view model is relayed back through recordViewModel so
        // every menu listener hears it.
        effectViewModel.hideShowingMenu.observe(lifecycleOwner) {
            recordViewModel.notifyToHideShowingMenu()
        }
    }

    /**
     * Caps the recording at 120000 ms; the listener reports total time across parts, not the
     * current part, so the view model sees cumulative progress.
     */
    private fun initTimer() {
        timer.setMaxTime(120000L)
        timer.setOnTimerUpdateListener(object : ContinuousTimer.OnTimerUpdateListener {
            override fun onFinished() {
                recordViewModel.onFinishTimer()
            }

            override fun onTimerUpdate(currentPartTimeMsec: Long, totalTimeMsec: Long) {
                recordViewModel.onTimerUpdate(totalTimeMsec)
            }

            override fun onPartsUpdate(partTimes: List<Long>) {
                // Not in used
            }

            // Clearing all parts also zeroes the progress bar, since no recordTime update follows.
            override fun onRemovedAll() {
                pbRecord.progress = 0
            }

        })
    }

    /**
     * Start, restart, pause, next and close use debounced clicks; camera mode, studio and
     * background use plain listeners. Start and restart both call onClickStartRecord and differ
     * only in which status shows them.
     */
    private fun initView() {
        initCameraScaleSeekBar()
        initTimer()

        layoutStatusBarBackground.setHeight(LayoutUtils.getStatusBarHeight())
        ivLiveClose.setMarginTopAsStatusBarHeight()
        tvRecordTime.setMarginTopAsStatusBarHeight()
        tvRecordTime.isActivated = false

        ivStart.setOnClickListenerWithDebounce {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCSHOOT_SHOOT)
            recordViewModel.onClickStartRecord()
        }
        ivRestart.setOnClickListenerWithDebounce {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCSHOOT_SHOOT)
            recordViewModel.onClickStartRecord()
        }
        ivPause.setOnClickListenerWithDebounce {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCSHOOT_PAUSE)
            recordViewModel.onClickPauseRecord()
        }
        ivNext.setOnClickListenerWithDebounce {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCSHOOT_NEXT)
            recordViewModel.onClickNext()
        }
        ivLiveClose.setOnClickListenerWithDebounce {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCSHOOT_CLOSE)
            recordViewModel.onClickClose()
        }
        ivCameraMode.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCSHOOT_CHANGE)
            recordViewModel.onClickChangeCameraMode()
        }
        ivLiveStudio.setOnClickListener {
            recordViewModel.setViewPagerIndex(LiveViewPagerIndex.STUDIO, smoothScoll = true)
        }
        // The dim background shown with the settings view closes open menus when tapped.
        viewBackground.setOnClickListener {
            recordViewModel.notifyToHideShowingMenu()
        }
    }

    /**
     * The studio icon becomes INVISIBLE rather than GONE when hidden, so its layout space is kept.
     */
    private fun setLiveStudioVisibility(isVisible: Boolean) {
        ivLiveStudio.setVisibilityTrueVisibleFalseInvisible(isVisible)
        ivSetting.setVisibilityTrueVisible(isVisible)
    }

    /**
     * Each control's visibility follows one RecordStatus check; the time text is gone only in
     * NONE. Returning to NONE also dismisses held dialogs and clears the five-seconds highlight
     * before the timer is reset.
     */
    private fun setRecordStatus(status: RecordStatus) {
        ivStart.setVisibilityTrueVisible(status.isNone())
        ivPause.setVisibilityTrueVisible(status.isStarted())
        ivRestart.setVisibilityTrueVisible(status.isPaused())
        tvRecordTime.setVisibilityTrueGone(status.isNone())

        if (status.isNone()) {
            oneButtonsDialog?.dismiss()
            twoButtonDialog?.dismiss()
            tvRecordTime.isActivated = false
        }

        handleRecordTimer(status)
    }

    /**
     * Worked example with 300px travel and 50px bands: y=120 gives ceil(2.4)=3, so scale 6+1-3=4;
     * y=0 gives 7, clamped to 6; y=300 gives 1. The camera gets the distance from the bottom (180
     * for y=120) out of the full travel.
     */
    private fun updateCameraScaleSeekBarThumbPosition(touchDownY: Float) {
        viewSeekBarThumb.y = touchDownY

        val scale = MAX_CAMERA_SCALE + 1 - ceil(
            (touchDownY / cameraScaleSeekBarSectionHeight).toDouble()
        ).toInt()

        tvSeekBarThumb.text = (if (scale > MAX_CAMERA_SCALE) MAX_CAMERA_SCALE else scale).toString()
        liveManager.changeCameraScale(
            abs(touchDownY - cameraScaleSeekBarHeight).toInt(),
            cameraScaleSeekBarHeight
        )
        // Brings the thumb back above the track, which initCameraScaleSeekBar moved to the front.
        viewSeekBarThumb.bringToFront()
    }

    companion object {

        /**
         * Highest zoom label and the number of bands the track is divided into.
         */
        private const val MAX_CAMERA_SCALE = 6
    }
}
