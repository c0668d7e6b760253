/*
 * Runs the camera adjustment panel of the live filter effect screen, linking five adjustment
 * options (brightness, exposure, contrast, saturation and white balance), one shared seek bar and
 * a press-and-hold "original" button to LiveCameraAdjustViewModel. Observers are registered first,
 * then the views are set up. A click logs an event through LiveCyneMex and tells the view model
 * which type is chosen. The view model's currentType pair then comes back through
 * setCameraAdjustType, which marks the chosen option, puts that type's stored value on the seek
 * bar and swaps its drawable. Seek bar positions are shifted by BASE_CAMERA_ADJUST_PROGRESS, so
 * the view model gets signed values from -100 to 100.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.cameraadust

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutLiveCameraAdjustBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.LiveCameraAdjustInfo
import com.navercorp.android.selective.live.model.live.filtereffect.cameraadjust.LiveCameraAdjustType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectViewModel
import com.navercorp.android.selective.live.ui.live.live.LiveManager

class LiveCameraAdjustViewController(
    fragment: Fragment,
    private val binding: LayoutLiveCameraAdjustBinding,
    liveManager: LiveManager,
) : BaseViewController(fragment) {

    /**
     * Scoped to the activity, so this panel reads the same visibility, tab and translation signals
     * as the rest of the filter effect screen.
     */
    private val filterEffectViewModel by fragment.activityViewModels<LiveFilterEffectViewModel>()
    /**
     * Created against the activity with the given liveManager, so this panel shares its view model
     * through the activity.
     */
    private val cameraAdjustViewModel: LiveCameraAdjustViewModel =
        ViewModelProviderHelper.createViewModel(fragment.requireActivity(), LiveCameraAdjustViewModel(liveManager))

    private val seekBarWidth: Int by lazy {
        // Usable track width is the screen width minus five start margins, e.g. 1080 - 5 * 40 =
        // 880 px.
        LayoutUtils.getScreenWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.color_filter_seekbar_start_margin) * 5
    }

    private val seekBarThumbWidth: Int by lazy {
        ResourceUtils.getDimensionPixelSize(R.dimen.color_filter_thumb_width)
    }

    private val seekBarTextViewWidth: Int by lazy {
        ResourceUtils.getDimensionPixelSize(R.dimen.color_filter_alpha_textview_width)
    }

    private val seekBarStartMargin: Int by lazy {
        ResourceUtils.getDimensionPixelSize(R.dimen.color_filter_seekbar_start_margin)
    }

    private val tvAlpha: TextView by lazy { binding.tvCameraAdjustAlpha }
    private val sbAlpha: SeekBar by lazy { binding.sbCameraAdjust }

    private val layoutBrightness: ConstraintLayout by lazy { binding.layoutBrightness }
    private val layoutExposure: ConstraintLayout by lazy { binding.layoutExposure }
    private val layoutContrast: ConstraintLayout by lazy { binding.layoutContrast }
    private val layoutSaturation: ConstraintLayout by lazy { binding.layoutSaturation }

    private val tvWhiteBalance: TextView by lazy { binding.tvWhiteBalance }
    private val ivWhiteBalance: ImageView by lazy { binding.ivWhiteBalance }

    private val ivOriginal: ImageView by lazy { binding.ivOriginal }
    private val layoutLiveCameraAdjustView: ConstraintLayout by lazy { binding.layoutLiveCameraAdjustView }

    init {
        initObserver()
        initView()
    }

    /**
     * Each option reports a pair of events, one for the living state and one for the live-ready
     * state, and then hands its type to the view model. Selection is not changed here; it changes
     * only when currentType emits.
     */
    private fun initClickListener() {
        layoutBrightness.setOnClickListener {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_AD_B,
                LiveAceEvent.BROADCAST_LIVEREADY_AD_B,
            )
            cameraAdjustViewModel.onClickCameraAdjustType(LiveCameraAdjustType.BRIGHTNESS)
        }

        layoutExposure.setOnClickListener {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_AD_EX,
                LiveAceEvent.BROADCAST_LIVEREADY_AD_EX,
            )
            cameraAdjustViewModel.onClickCameraAdjustType(LiveCameraAdjustType.EXPOSURE)
        }

        layoutContrast.setOnClickListener {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_AD_CON,
                LiveAceEvent.BROADCAST_LIVEREADY_AD_CON,
            )
            cameraAdjustViewModel.onClickCameraAdjustType(LiveCameraAdjustType.CONTRAST)
        }

        layoutSaturation.setOnClickListener {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_AD_COL,
                LiveAceEvent.BROADCAST_LIVEREADY_AD_COL,
            )
            cameraAdjustViewModel.onClickCameraAdjustType(LiveCameraAdjustType.SATURATION)
        }

        tvWhiteBalance.setOnClickListener {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_AD_WB,
                LiveAceEvent.BROADCAST_LIVEREADY_AD_WB,
            )
            cameraAdjustViewModel.onClickCameraAdjustType(LiveCameraAdjustType.WHITE_BALANCE)
        }

        // The white balance icon repeats the text's handler, so tapping either view selects
        // WHITE_BALANCE.
        ivWhiteBalance.setOnClickListener {
            LiveCyneMex.requestClickByLiveStatus(
                LiveAceEvent.BROADCAST_LIVING_AD_WB,
                LiveAceEvent.BROADCAST_LIVEREADY_AD_WB,
            )
            cameraAdjustViewModel.onClickCameraAdjustType(LiveCameraAdjustType.WHITE_BALANCE)
        }
    }

    private fun initObserver() {
        cameraAdjustViewModel.cameraAdjustVisibility.observeNonNull(lifecycleOwner) { isVisible ->
            layoutLiveCameraAdjustView.setVisibilityTrueVisible(isVisible)
        }

        cameraAdjustViewModel.currentType.observeNonNull(lifecycleOwner) { cameraAdjustType ->
            setCameraAdjustType(cameraAdjustType)
        }

        // Changes from the filter effect screen are only forwarded; the camera adjust view model
        // decides from them what cameraAdjustVisibility should be.
        filterEffectViewModel.setFilterEffectVisibility.observeNonNull(lifecycleOwner) { isVisible ->
            cameraAdjustViewModel.onChangedFilterEffectVisibility(isVisible)
        }

        filterEffectViewModel.currentTab.observeNonNull(lifecycleOwner) { tabType ->
            cameraAdjustViewModel.onChangedTab(tabType)
        }

        // The emitted value is ignored; every emission moves the panel back to its untranslated
        // vertical position.
        filterEffectViewModel.initTranslateYPosition.observeNonNull(lifecycleOwner) {
            layoutLiveCameraAdjustView.translationY = 0f
        }
    }

    private fun initSeekBar() {
        // Before any type is applied, the label shows the neutral value, which matches progress
        // 100 out of 200.
        tvAlpha.text = DEFAULT_PROGRESS_TEXT
        sbAlpha.max = MAX_PROGRESS

        sbAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is not checked, so a progress set in code by setCameraAdjustType also
            // reaches the view model, not only user drags.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar == null) return

                setTvAlpha(progress)
                // The seek bar runs 0..MAX_PROGRESS with BASE_CAMERA_ADJUST_PROGRESS as the neutral value
                cameraAdjustViewModel.onProgressChanged(progress - BASE_CAMERA_ADJUST_PROGRESS)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initTouchListener() {
        // ACTION_DOWN turns on the unadjusted preview, and the preview stays on only while the
        // finger is down.
        ivOriginal.setOnTouchListener { _, motionEvent ->
            when (motionEvent?.action) {
                MotionEvent.ACTION_DOWN -> {
                    LiveCyneMex.requestClickByLiveStatus(
                        LiveAceEvent.BROADCAST_LIVING_ORIGINAL,
                        LiveAceEvent.BROADCAST_LIVEREADY_ORIGINAL,
                    )
                    cameraAdjustViewModel.onTouchOriginal(true)
                    ivOriginal.isSelected = true
                }

                // CANCEL is handled as well as UP, so the preview does not stay on when a parent
                // takes over the gesture.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    cameraAdjustViewModel.onTouchOriginal(false)
                    ivOriginal.isSelected = false
                }

                else -> {}
            }
            // Returning true for every event consumes ACTION_DOWN; without that, the view would
            // not receive the later UP or CANCEL, and the preview would never turn off.
            true
        }
    }

    private fun initView() {
        initSeekBar()
        initClickListener()
        initTouchListener()
    }

    /**
     * The pair holds the chosen type and the stored values for all types. Only the chosen type's
     * value is shown, and the white balance type gets its own progress drawable.
     */
    private fun setCameraAdjustType(pair: Pair<LiveCameraAdjustType, LiveCameraAdjustInfo>) {
        val (cameraAdjustType, cameraAdjustInfo) = pair

        layoutBrightness.isSelected = cameraAdjustType.isBrightness
        layoutExposure.isSelected = cameraAdjustType.isExposure
        layoutContrast.isSelected = cameraAdjustType.isContrast
        layoutSaturation.isSelected = cameraAdjustType.isSaturation

        tvWhiteBalance.isSelected = cameraAdjustType.isWhiteBalance
        ivWhiteBalance.isSelected = cameraAdjustType.isWhiteBalance

        // Converts the signed stored value into a seek bar position, e.g. a stored -30 becomes
        // progress 70. If the position changes, the seek bar listener sends -30 back to the view
        // model.
        sbAlpha.progress = cameraAdjustInfo.getProgress(cameraAdjustType) + BASE_CAMERA_ADJUST_PROGRESS
        sbAlpha.progressDrawable = ContextCompat.getDrawable(
            context,
            if (cameraAdjustType.isWhiteBalance) R.drawable.camera_adjust_white_balance_seekbar_progress else R.drawable.camera_adjust_seekbar_progress
        )

        // Reads the position back from the seek bar instead of using the computed value, so the
        // label shows the value after the seek bar has clamped it to 0..MAX_PROGRESS.
        setTvAlpha(sbAlpha.progress)
    }

    /**
     * The thumb's left edge moves over the track width minus the thumb width, and the label is
     * shifted left by half of the amount it is wider than the thumb. For example, with margin 40,
     * track 880, thumb 60, label 100 and progress 150: 40 + 820 * 150 / 200 - 20 = 635 px.
     */
    private fun setTvAlpha(progress: Int) {
        tvAlpha.also { alphaText ->
            // Keeps the value label centered above the seek bar thumb
            alphaText.translationX = (
                    seekBarStartMargin
                            + (seekBarWidth - seekBarThumbWidth).toFloat() * progress / MAX_PROGRESS
                            - (seekBarTextViewWidth - seekBarThumbWidth) / 2
                    )
            // Shows the signed value, e.g. progress 150 is shown as "50" and progress 0 as "-100".
            alphaText.text = (progress - BASE_CAMERA_ADJUST_PROGRESS).toString()
        }
    }

    companion object {
        /**
         * With a base of 100, this maximum gives a symmetric range of -100..100 around the neutral
         * midpoint.
         */
        private const val MAX_PROGRESS = 200
        /**
         * The neutral midpoint of the seek bar. It is subtracted before values go to the view
         * model and to the label, and added back when a stored value is shown.
         */
        const val BASE_CAMERA_ADJUST_PROGRESS = 100
        private const val DEFAULT_PROGRESS_TEXT = "0"
    }
}
