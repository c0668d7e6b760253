/*
 * Drives one video page of the media picker preview: it builds a player manager for the item's
 * path, links the player's events to a play button, a seek bar and time labels, and listens to two
 * view models shared with enclosing fragments. Seek bar progress is in milliseconds and is
 * advanced by a linear ValueAnimator kept in step with the player; the animator is rebuilt when
 * playback starts, paused on pause and moved with setCurrentPlayTime on seeks. The player is
 * initialized only after this page becomes the selected preview, and finished when another page is
 * selected. releaseViews finishes and drops the manager and cancels the animator.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.preview.video

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.view.animation.LinearInterpolator
import android.widget.SeekBar

import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.common.tools.extension.animateFadeInOrOut
import com.navercorp.android.selective.common.tools.extension.animateHideDownOrReturn
import com.navercorp.android.selective.common.tools.extension.getTimeString
import com.navercorp.android.selective.common.tools.extension.invisible
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setOnClickListenerWithDebounce
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.live.databinding.FragmentVideoPreviewBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.mediapicker.LiveMediaPickerViewModel
import com.navercorp.android.selective.live.ui.live.mediapicker.preview.LiveMediaPreviewViewModel
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailActivity

class LiveVideoPreviewViewController(
    fragment: LiveVideoPreviewFragment,
    private val binding: FragmentVideoPreviewBinding,
    private var item: BaseMediaViewItem
) : BaseViewController(fragment) {

    /**
     * Grandparent fragment, resolved on first use; requireParentFragment throws if the fragment is
     * not nested two levels deep, so this must not be read before the fragment is attached.
     */
    private val pickerOwner: ViewModelStoreOwner by lazy(LazyThreadSafetyMode.NONE) {
        fragment.requireParentFragment().requireParentFragment()
    }
    /**
     * Scoped to the grandparent's store, so every preview page shares one picker view model with
     * that fragment; extras and factory come from the owner when it offers defaults, else empty
     * extras and this fragment's factory.
     */
    private val pickerViewModel: LiveMediaPickerViewModel by fragment.createViewModelLazy(
        viewModelClass = LiveMediaPickerViewModel::class,
        storeProducer = { pickerOwner.viewModelStore },
        extrasProducer = {
            (pickerOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        factoryProducer = {
            (pickerOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        }
    )
    private val previewOwner: ViewModelStoreOwner by lazy(LazyThreadSafetyMode.NONE) {
        fragment.requireParentFragment()
    }
    /**
     * Same scoping one level up, so sibling pages under the same parent share one preview view
     * model.
     */
    private val previewViewModel: LiveMediaPreviewViewModel by fragment.createViewModelLazy(
        viewModelClass = LiveMediaPreviewViewModel::class,
        storeProducer = { previewOwner.viewModelStore },
        extrasProducer = {
            (previewOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        factoryProducer = {
            (previewOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        }
    )

    private val layoutSelect by lazy { binding.layoutMediaSelect }
    private val viewSelect by lazy { binding.viewMediaSelect }
    private val viewVideo by lazy { binding.viewVideo }
    private val shutter by lazy { binding.shutter }

    /**
     * Set by initPrismPlayerManager and cleared by releaseViews, so every use goes through a safe
     * call.
     */
    var manager: LivePrismPlayerManager? = null

    private val seekBar by lazy { binding.seekbar }
    private var isTrackingTouch = false
    /**
     * True only after the play button paused playback; onStopTrackingTouch reads it to decide
     * whether playback resumes after a drag.
     */
    private var isUserPause = false
    /**
     * Placeholder until initSeekBarAnimator replaces it with an animator spanning the real
     * duration.
     */
    private var seekBarAnimator: ValueAnimator = ValueAnimator.ofInt(0, 100)

    private val tvDurationTime by lazy { binding.tvDurationTime }
    private val tvPlayTime by lazy { binding.tvPlayTime }
    private val ivPlay by lazy { binding.ivPlay }

    private val layoutVideoPreview by lazy { binding.layoutVideoPreview }

    private val layoutBottom by lazy { binding.layoutBottom }
    private val layoutMenu by lazy { binding.layoutMenu }
    private val tvRegister by lazy { binding.tvRegister }

    private val isShortClip by lazy {
        fragment.requireActivity() is ShortClipDetailActivity
    }

    /**
     * The manager must exist before observers are added, because their handlers call it.
     */
    init {
        initPrismPlayerManager()
        initViews()
        initObservers()
    }

    private fun initObservers() {
        // Events for other items are ignored; the matching one replaces the stored item so later
        // select clicks pass its current state.
        pickerViewModel.mediaSelectChanged.observeNonNull(lifecycleOwner) {
            if (item.path == it.path) {
                item = it
                viewSelect.isSelected = it.isSelected
            }
        }

        previewViewModel.previewSelected.observeNonNull(lifecycleOwner) {
            // Another page became the preview: this player is finished, progress goes back to zero
            // and the shutter returns, so the page shows its cover if swiped back to.
            if (item.path != it.path) {
                manager?.finish()

                seekBar.progress = 0
                seekBarAnimator.setCurrentPlayTime(0)

                ivPlay.isSelected = false
                shutter.animateFadeInOrOut(true)

                stopSeekBarAnimation()
            } else {
                // Delayed 100 ms and checked again, so if the selection moves on within that
                // window this player is never started. If init returns false the shutter is hidden
                // at once; otherwise it stays until the first frame renders.
                Handler().postDelayed({
                    if (previewViewModel.previewSelected.value?.path == it.path) {
                        val result = manager?.init()
                        result?.takeIf { r -> !r }?.let { shutter.animateFadeInOrOut(false) }
                    }
                }, 100)
            }
        }

        // One flag drives the bottom bar, the play button and the select button so they show and
        // hide together.
        previewViewModel.controllerVisibility.observeNonNull(lifecycleOwner) {
            layoutBottom.animateHideDownOrReturn(it)

            ivPlay.animateFadeInOrOut(it)
            viewSelect.animateFadeInOrOut(it)
        }

        // This and the next observer both write the register button's activated state, so
        // whichever value arrives last wins.
        pickerViewModel.selectedMediaCount.observeNonNull(lifecycleOwner) {
            tvRegister.isActivated = it > 0
        }

        previewViewModel.selectVisibility.observeNonNull(lifecycleOwner) {
            tvRegister.isActivated = it
        }
    }

    private fun initPrismPlayerManager() {
        // A null path is passed as an empty string.
        val playerManager = LivePrismPlayerManager(viewVideo, lifecycleOwner, item.path ?: "")
        playerManager.addEventListener(object : EventListener {
            // Duration is read from the manager here, so the labels, seek bar range and animator
            // are set up at this point rather than in init.
            override fun onPlayStarted() {
                super.onPlayStarted()
                // 실제 재생이 시작될 때 seekbar 와 텍스트 초기화
                initTimes()
                initSeekBar()
                initSeekBarAnimator()
            }

            override fun onRenderedFirstFrame() {
                // The shutter fades out only once a frame is drawn.
                shutter.animateFadeInOrOut(false)
            }

            override fun onStateChanged(state: PrismPlayer.State) {
                super.onStateChanged(state)
                when (state) {
                    PrismPlayer.State.PLAYING -> {
                        ivPlay.isSelected = true
                        // seekbar 재시작
                        startSeekBarAnimation(manager?.currentPlayTime ?: 0L)
                    }

                    PrismPlayer.State.PAUSED -> {
                        ivPlay.isSelected = false
                        // seekbar 멈춤
                        stopSeekBarAnimation()
                    }

                    PrismPlayer.State.FINISHED -> {
                        ivPlay.isSelected = false

                        // At the end both the animator and the player go back to the start and the
                        // player is stopped.
                        seekBarAnimator.setCurrentPlayTime(0)

                        manager?.seekTo(0)
                        manager?.stopPlayer()
                    }

                    else -> Unit
                }
            }

        })
        manager = playerManager
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initSeekBar() {
        // Milliseconds truncated to Int as the seek bar maximum; zero without a manager.
        val duration = manager?.duration ?: 0L
        seekBar.max = duration.toInt()

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Last position the user dragged to, used when the drag ends.
            var currentPosition = 0L
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The label follows every change, whether it comes from the animator or the user.
                tvPlayTime.text = progress.toLong().getTimeString()

                //유저 터치에 의한 progress 변화
                if (fromUser) {
                    currentPosition = progress.toLong()
                    manager?.seekTo(currentPosition)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                manager?.stopPlayer()
                isTrackingTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isTrackingTouch = false
                // A user who paused before dragging stays paused at the dropped position, with the
                // animator moved there too; otherwise playback restarts, and the PLAYING state
                // restarts the animator from the player's time.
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
        val duration = manager?.duration ?: 0L

        // Listeners are removed from the old animator before it is replaced, so it no longer
        // writes progress.
        seekBarAnimator.removeAllUpdateListeners()
        // For a 15000 ms video the animator runs from 0 to 15000 linearly over 15000 ms, so its
        // value equals the elapsed milliseconds and maps straight onto seek bar progress.
        seekBarAnimator =
            ValueAnimator.ofInt(0, manager?.duration?.toInt() ?: 0).setDuration(duration)
                .apply {
                    interpolator = LinearInterpolator()
                }

        seekBarAnimator.addUpdateListener {
            // With zero duration the seek bar is left alone; progress is written only when it
            // changes, which skips redundant onProgressChanged calls.
            if (it.duration > 0L) {
                val newProgress = (it.animatedValue as Int)
                if (seekBar.progress != newProgress) {
                    seekBar.progress = newProgress
                }
            }
        }
    }

    private fun initTimes() {
        tvPlayTime.text = 0L.getTimeString()
        tvDurationTime.text = (manager?.duration).getTimeString()
    }

    private fun initViews() {
        // Hidden at first; controllerVisibility shows it later.
        layoutBottom.invisible()

        // The short clip loader shows the menu and any other loader shows the select control, so
        // exactly one of the two is visible.
        layoutMenu.setVisibilityTrueVisible(pickerViewModel.loaderType == MediaLoaderType.SHORT_CLIP)
        layoutSelect.setVisibilityTrueVisible(pickerViewModel.loaderType != MediaLoaderType.SHORT_CLIP)

        layoutSelect.setOnClickListener {
            pickerViewModel.onClickSelect(item)
        }

        viewSelect.isSelected = item.isSelected

        // Both starting paths also call onClickPreview, the same call as tapping the video area,
        // and clear isUserPause; pausing sets it.
        ivPlay.setOnClickListener {
            if (isShortClip) {
                LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_MPLAY)
            }

            // 일시정지 상태면 이어서 재생, 종료 또는 대기 상태면 재생 시작, 그 외에는 일시정지
            if (manager?.isPlayerPaused == true) {
                isUserPause = false
                manager?.startPlayer()
                previewViewModel.onClickPreview()
            } else if ((manager?.isPlayerFinished == true) || (manager?.isPlayerIdle == true)) {
                isUserPause = false
                manager?.startPlayback()
                previewViewModel.onClickPreview()
            } else {
                isUserPause = true
                manager?.stopPlayer()
            }
        }

        layoutVideoPreview.setOnClickListener {
            previewViewModel.onClickPreview()
        }

        // The click event is sent whether or not the button is activated; when activated the
        // current preview is added, otherwise a toast is requested for it.
        tvRegister.setOnClickListenerWithDebounce {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_MOK)

            if (tvRegister.isActivated) {
                pickerViewModel.onClickAddAtPreviewMode(previewViewModel.previewSelected.value)
            } else {
                pickerViewModel.showInvalidToast(previewViewModel.previewSelected.value)
            }
        }
    }

    private fun stopSeekBarAnimation() {
        // Pausing keeps the animator's position, but startSeekBarAnimation sets the time
        // explicitly anyway.
        seekBarAnimator.pause()
    }

    /**
     * start() begins at zero and setCurrentPlayTime then jumps to the given time, e.g. resuming at
     * 4200 ms puts the bar at 4200; a zero-duration animator is not started but still has its time
     * set.
     */
    private fun startSeekBarAnimation(startTime: Long = 0L) {
        if (seekBarAnimator.duration > 0L)
            seekBarAnimator.start()

        if (startTime >= 0L)
            seekBarAnimator.setCurrentPlayTime(startTime)
    }

    /**
     * After this the manager is null, so every handler that calls it does nothing.
     */
    fun releaseViews() {
        manager?.finish()
        manager = null
        seekBarAnimator.cancel()
    }
}
