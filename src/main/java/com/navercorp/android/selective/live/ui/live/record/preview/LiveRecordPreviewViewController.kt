/*
 * Shows a preview of a recorded video at the given path and lets the user scrub through it, play
 * or pause it, and register it. A player manager plays the file into the video view. Its
 * play-start event sets the time labels, the seek bar range and a linear ValueAnimator that moves
 * the seek bar in step with playback. State events start, pause or rewind that animator. The
 * constructor sets up the manager first, then the click handlers, then the view model's visibility
 * observer. isUserPause records a pause made with the play button so that letting go of the seek
 * bar does not resume playback. releaseViews finishes the player and cancels the animator.
 */
package com.navercorp.android.selective.live.ui.live.record.preview

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels

import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.video.VideoView
import com.navercorp.android.selective.common.tools.extension.animateFadeInOrOut
import com.navercorp.android.selective.common.tools.extension.animateHideDownOrReturn
import com.navercorp.android.selective.common.tools.extension.animateHideUpOrReturn
import com.navercorp.android.selective.common.tools.extension.getTimeString
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setMarginTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.extension.setOnClickListenerWithDebounce
import com.navercorp.android.selective.live.databinding.FragmentLiveRecordPreviewBinding
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.mediapicker.preview.video.LivePrismPlayerManager

class LiveRecordPreviewViewController(
    private val fragment: LiveRecordPreviewFragment,
    private val binding: FragmentLiveRecordPreviewBinding,
    private val videoPath: String,
): BaseViewController(fragment) {

    companion object {
        private const val TAG: String = "LiveRecordPreviewViewController"
    }

    // viewModel
    private val previewViewModel: LiveRecordPreviewViewModel by fragment.viewModels()

    private val viewVideo: VideoView = binding.viewVideo
    private val seekBar: AppCompatSeekBar = binding.seekbar
    /**
     * Runs from 0 to 100 until initSeekBarAnimator replaces it with a range equal to the video
     * duration in milliseconds.
     */
    private var seekBarAnimator: ValueAnimator = ValueAnimator.ofInt(0, 100)
    private val tvDurationTime: TextView = binding.tvDurationTime
    private val tvPlayTime: TextView = binding.tvPlayTime
    private val ivPlay: ImageView = binding.ivPlay
    private val layoutBottom: ConstraintLayout = binding.layoutBottom
    private val tvRegister: TextView = binding.tvRegister
    private val layoutHeader: ConstraintLayout = binding.layoutHeader
    private val layoutVideoPreview: ConstraintLayout = binding.layoutVideoPreview
    private val ivBack: ImageView = binding.ivBack

    private var manager: LivePrismPlayerManager? = null
    /**
     * Set to true only by the play button's pause branch and to false by its two play branches.
     * The seek bar's stop-tracking handler reads it.
     */
    private var isUserPause: Boolean = false
    private var isTrackingTouch: Boolean = false

    init {
        initPrismPlayerManager()
        initViews()
        initObservers()
    }

    private fun initObservers() {
        // The same boolean is passed to all three animations, so the bottom bar, the play icon and
        // the header always show or hide together.
        previewViewModel.controllerVisibility.observeNonNull(lifecycleOwner) {
            layoutBottom.animateHideDownOrReturn(it)
            ivPlay.animateFadeInOrOut(it)
            layoutHeader.animateHideUpOrReturn(it)
        }
    }

    private fun initPrismPlayerManager() {
        manager = LivePrismPlayerManager(viewVideo, lifecycleOwner, videoPath).apply {
            addEventListener(object : EventListener {
                override fun onPlayStarted() {
                    super.onPlayStarted()
                    initTimes()
                    initSeekBar()
                    initSeekBarAnimator()
                    // Duration is in milliseconds and registration needs more than 5 s and less
                    // than 2 min, so 5000 ms or 120000 ms leaves the register button deactivated.
                    // The duration is known only once the prepared video plays.
                    val durationRange = 5001L..<(120 * 1000L) // 5초 초과 ~ 2분 미만
                    // For example, a 3000 ms clip falls outside the range and the button is
                    // deactivated. A 60000 ms clip leaves it as initViews set it. Nothing here
                    // sets it back to activated.
                    if (manager?.duration !in durationRange) {
                        tvRegister.isActivated = false
                    }
                }

                override fun onRenderedFirstFrame() {
                }

                override fun onStateChanged(state: PrismPlayer.State) {
                    super.onStateChanged(state)
                    when (state) {
                        PrismPlayer.State.PLAYING -> {
                            ivPlay.isSelected = true
                            // start() restarts the animator from zero, and then it jumps to the
                            // player's position. This lets playback that resumes after a pause or
                            // a seek continue where the player is. A null position counts as 0.
                            startSeekBarAnimation(startTime = manager?.currentPlayTime ?: 0)
                        }
                        PrismPlayer.State.PAUSED -> {
                            ivPlay.isSelected = false
                            // pause() keeps the animator's position, but the next PLAYING event
                            // realigns it from the player anyway.
                            stopSeekBarAnimation()
                        }
                        PrismPlayer.State.FINISHED -> {
                            ivPlay.isSelected = false
                            // Rewinds both the animator and the player to 0 and stops the player,
                            // so the seek bar and the video show the start again.
                            seekBarAnimator.setCurrentPlayTime(0)
                            manager?.seekTo(0)
                            manager?.stopPlayer()
                        }
                        else -> {
                            // 더 처리할 것이 없음.
                        }
                    }
                }
            })
            init()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initSeekBar() {
        // Progress uses the same millisecond unit as the duration, so a progress value can be
        // passed to seekTo directly.
        val duration: Long = manager?.duration ?: 0
        seekBar.max = duration.toInt()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Holds the last position the user dragged to, so the stop-tracking handler can apply
            // it.
            var currentPosition: Long = 0
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val value = progress.toLong()
                // Runs for user drags and for animator updates alike, so the play-time label
                // follows both.
                tvPlayTime.text = value.getTimeString()
                if (fromUser) {
                    currentPosition = value
                    // Seeks on every drag step, so the video frame follows the thumb while the
                    // player is stopped.
                    manager?.seekTo(currentPosition)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                manager?.stopPlayer()
                isTrackingTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isTrackingTouch = false
                // If the user had paused, the animator and player are aligned to the dropped
                // position and stay stopped. Otherwise playback resumes and the PLAYING handler
                // realigns the animator.
                if (isUserPause) {
                    seekBarAnimator.setCurrentPlayTime(currentPosition)
                    manager?.seekTo(currentPosition)
                    manager?.stopPlayer()
                } else {
                    manager?.startPlayer()
                }
            }
        })
    }

    private fun initSeekBarAnimator() {
        val duration = manager?.duration ?: 0
        // Detaches the old animator from the seek bar before it is replaced, because a new one is
        // built on each play start.
        seekBarAnimator.removeAllUpdateListeners()
        // Because the animator is linear over the duration, its value equals the elapsed
        // milliseconds. With a 30000 ms clip, 12000 ms into play the value is 12000.
        seekBarAnimator = ValueAnimator.ofInt(0, manager?.duration?.toInt() ?: 0).apply {
            setDuration(duration)
            interpolator = LinearInterpolator()
            addUpdateListener {
                if (it.duration > 0) {
                    val value = it.animatedValue as Int
                    // Skips redundant sets. These changes arrive with fromUser false, so they
                    // never cause a seek.
                    if (seekBar.progress != value) {
                        seekBar.progress = value
                    }
                }
            }
        }
    }

    private fun initTimes() {
        tvPlayTime.text = 0L.getTimeString()
        tvDurationTime.text = manager?.duration.getTimeString()
    }

    private fun initViews() {
        layoutHeader.setMarginTopAsStatusBarHeight()
        ivPlay.setOnClickListener {
            // The branches are checked in order. A paused player resumes. A finished or idle
            // player starts playback again. Anything else, such as playing, counts as a user
            // pause.
            when {
                manager?.isPlayerPaused == true -> {
                    isUserPause = false
                    manager?.startPlayer()
                }

                manager?.isPlayerFinished == true || manager?.isPlayerIdle == true -> {
                    isUserPause = false
                    manager?.startPlayback()
                }

                else -> {
                    isUserPause = true
                    manager?.stopPlayer()
                }
            }
        }
        ivBack.setOnClickListenerWithDebounce {
            fragment.activity?.finish()
        }
        tvRegister.setOnClickListenerWithDebounce {
            LiveLogger.iWithNelo(TAG,"숏클립 영상 촬영 프리뷰 > 등록 버튼 클릭 $videoPath")
            previewViewModel.onClickRecordRegister(videoPath, manager?.duration)
        }

        // Activated by default. onPlayStarted may deactivate it once the duration is known.
        tvRegister.isActivated = true
        layoutVideoPreview.setOnClickListener {
            previewViewModel.onClickPreview()
        }
    }

    private fun startSeekBarAnimation(startTime: Long = 0) {
        // The start call is skipped when the duration is 0, but the play time is still set.
        if (seekBarAnimator.duration > 0) {
            seekBarAnimator.start()
        }
        if (startTime >= 0) {
            seekBarAnimator.setCurrentPlayTime(startTime)
        }
    }

    private fun stopSeekBarAnimation() {
        // Pausing instead of cancelling keeps the animator's current value.
        seekBarAnimator.pause()
    }

    /**
     * With the manager set to null, any later manager?. calls in the listeners do nothing.
     */
    fun releaseViews() {
        manager?.finish()
        manager = null
        seekBarAnimator.cancel()
    }
}
