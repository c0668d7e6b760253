/*
 * Drives the short-clip preview screen: it plays the picked video with a seek bar and play button,
 * fills in the attached product, title and description, and relays the shared view model's
 * dialogs, toasts and loading overlay. LiveData observers on the shared view model build a new
 * LivePrismPlayerManager whenever a video path arrives. The player's state callbacks move the play
 * button and a ValueAnimator that advances the seek bar, while seek bar drags call back into the
 * player. The fields manager, isUserPause and seekBarAnimator are shared by the button, the seek
 * bar and the player callbacks. releaseViews tears the player, animator and thumbnail image down.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.preview

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.animation.LinearInterpolator
import android.widget.SeekBar
import androidx.lifecycle.LifecycleOwner
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.metadata.MetadataEntry
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.videoadvertise.AdEvent
import com.navercorp.android.selective.common.tools.extension.addPaddingTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.extension.animateFadeInOrOut
import com.navercorp.android.selective.common.tools.extension.getTimeString
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.viewsGoneAll
import com.navercorp.android.selective.common.tools.extension.viewsVisibleAll
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.glide.loadGlideWithRoundedCornerType
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentShortClipPreviewBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.tools.clearGlideResources
import com.navercorp.android.selective.live.ui.live.mediapicker.preview.video.LivePrismPlayerManager
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailViewModel
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class ShortClipPreviewViewController(
    private val fragment: ShortClipPreviewFragment,
    private val binding: FragmentShortClipPreviewBinding,
    private val sharedViewModel: ShortClipDetailViewModel
) {

    companion object {
        /**
         * Log tag passed to every LiveLogger call in this class.
         */
        private const val TAG = "ShortClipPreviewViewController"
        /**
         * Format with three two-digit fields, used for the play-time label under the seek bar.
         */
        const val timeFormatHour = "%02d:%02d:%02d"
    }

    /**
     * Read once at construction, so the controller must be created after the fragment's view
     * exists, since Fragment.getViewLifecycleOwner throws while the view is null.
     */
    private val viewLifecycleOwner: LifecycleOwner = fragment.viewLifecycleOwner

    /**
     * Replaced each time the view model delivers a new video path, and set to null by
     * releaseViews; every use goes through ?. so calls after release do nothing.
     */
    var manager: LivePrismPlayerManager ?= null

    /**
     * True while a finger is down on the seek bar, between onStartTrackingTouch and
     * onStopTrackingTouch.
     */
    private var isTrackingTouch = false

    /**
     * Set only by the play button: true when the user paused, false when they started playback;
     * onStopTrackingTouch reads it to choose between staying paused and resuming after a drag.
     */
    private var isUserPause = false

    /**
     * Placeholder until onPlayStarted rebuilds it with the real clip duration in
     * initSeekBarAnimator.
     */
    private var seekBarAnimator: ValueAnimator = ValueAnimator.ofInt(0, 100)

    init {
        LiveLogger.iWithNelo(TAG, "ShortClipPreviewViewController init")
        // Click listeners are set before the observers are added, so they are already in place if
        // an observer delivers a current value straight away.
        initViews()
        initObservers()
    }

    private fun initBottomView() {
        LiveLogger.iWithNelo(TAG, "ShortClipPreviewViewController initBottomView")
        binding.tvConfirm.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_PVIEWOK)
            // The save itself is left to the shared view model; its outcome comes back through the
            // dialog, toast and loading observers below.
            sharedViewModel.saveShortClip()
        }
    }

    private fun initHeaderView() {
        LiveLogger.iWithNelo(TAG, "ShortClipPreviewViewController initHeaderView")
        // Pushes the content below the status bar.
        binding.layoutContents.addPaddingTopAsStatusBarHeight()

        binding.ivClose.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_PVIEWX)
            sharedViewModel.finishPreviewFragment()
        }
    }

    private fun initObservers() {
        sharedViewModel.videoInfo.observeNonNull(fragment.viewLifecycleOwner) {
            // A null or empty path builds no player, so any existing manager keeps playing.
            if (!it?.path.isNullOrEmpty()) {
                initPrismPlayerManager(it?.path)
            }
        }

        sharedViewModel.shortClipInfo.observeNonNull(fragment.viewLifecycleOwner) {
            // Only the first product is shown; the list size drives the count label in
            // initProductView.
            if (!it.products.isNullOrEmpty()) {
                initProductView(it.products[0], it.products.size)
            }

            binding.tvDescription.text = it.description

            binding.tvTitle.text = it.title
        }

        sharedViewModel.showLoadingDialog.observeNonNull(viewLifecycleOwner) {
            showLoadingDialog(it)
        }

        sharedViewModel.showCancelDialog.observe(viewLifecycleOwner) {
            showUploadCancelDialog()
        }

        sharedViewModel.showOneBtnDialog.observe(viewLifecycleOwner) { dialogInfo ->

            val message = dialogInfo.messageStr
            val messageRes = dialogInfo.messageRes
            val subMessageRes = dialogInfo.subMessageRes
            LiveOneButtonDialog(
                messageRes = messageRes,
                messageStr = message,
                subMessageRes = subMessageRes,
                onOkBtnClicked = {
                    dialogInfo.onOkBtnClicked.invoke()
                }
            ).show(fragment)
        }

        sharedViewModel.showTwoBtnDialog.observe(viewLifecycleOwner) { dialogInfo ->
            val message = dialogInfo.messageStr
            val messageRes = dialogInfo.messageRes
            val subMessageRes = dialogInfo.subMessageRes
            LiveTwoButtonsDialog(
                messageRes = messageRes,
                messageStr = message,
                subMessageRes = subMessageRes,
                onOkBtnClicked = {
                    dialogInfo.onOkBtnClicked.invoke()
                },
            ).show(fragment.activity ?: return@observe)
        }

        sharedViewModel.showToast.observe(viewLifecycleOwner) {
            LiveToastUtils.show(it)
        }
    }

    private fun initPlayerManager() {
        LiveLogger.iWithNelo(TAG, "ShortClipPreviewViewController initPrismPlayerManager initPlayerManager")

        // Fades the shutter in to cover the video area while the player starts; it is faded out
        // again either on init failure below or on the first rendered frame.
        binding.shutter.animateFadeInOrOut(true)
        // init runs 100 ms later on the main thread rather than right away; releaseViews does not
        // cancel this posted task, so it reads manager at run time and does nothing if it is null.
        Handler(Looper.getMainLooper()).postDelayed({
            LiveLogger.iWithNelo(TAG, "ShortClipPreviewViewController initPrismPlayerManager postDelayed")
            manager?.apply {
                // When init returns false the shutter is removed here at once; when it succeeds
                // the shutter stays until onRenderedFirstFrame.
                if (!init()) {
                    binding.shutter.animateFadeInOrOut(false)
                    LiveLogger.iWithNelo(TAG, "ShortClipPreviewViewController initPrismPlayerManager shutter animated")
                }
                setScaleMode(2)
            }
        }, 100)
    }

    private fun initPrismPlayerManager(path: String?) {
        LiveLogger.iWithNelo(TAG, "ShortClipPreviewViewController initPrismPlayerManager path = $path")
        // Releases the previous player before the new one replaces it, so two managers never hold
        // the video view together.
        manager?.finish()
        manager =LivePrismPlayerManager(binding.viewVideo, fragment.viewLifecycleOwner, path.orEmpty()).apply {
            // Most overrides just call the default implementation; only onError, onPlayStarted,
            // onRenderedFirstFrame and onStateChanged add behaviour.
            addEventListener(object : EventListener {
                override fun onAdEvent(state: AdEvent) {
                    super.onAdEvent(state)
                }

                override fun onAudioFocusChange(focusChange: Int) {
                    super.onAudioFocusChange(focusChange)
                }

                override fun onAudioSessionId(sessionId: Int) {
                    super.onAudioSessionId(sessionId)
                }

                override fun onAudioTrackChanged(audioTrack: AudioTrack2) {
                    super.onAudioTrackChanged(audioTrack)
                }

                override fun onCueText(cueText: String) {
                    super.onCueText(cueText)
                }

                override fun onDimensionChanged(dimension: MediaDimension) {
                    super.onDimensionChanged(dimension)
                }

                override fun onError(e: PrismPlayerException) {
                    LiveLogger.iWithNelo(
                        TAG,
                        "[onError] ShortClip Player callback ${e.message}",
                    )
                    super.onError(e)
                }

                override fun onLiveLatencyChanged(
                    mode: LiveLatencyMode,
                    message: String
                ) {
                    super.onLiveLatencyChanged(mode, message)
                }

                override fun onLiveMetadataChanged(metadata: Any) {
                    super.onLiveMetadataChanged(metadata)
                }

                override fun onLiveStatusChanged(
                    state: LiveStatus,
                    status: LiveStatus?
                ) {
                    super.onLiveStatusChanged(state, status)
                }

                override fun onLoaded() {
                    super.onLoaded()
                }

                override fun onMediaTextChanged(mediaText: MediaText?) {
                    super.onMediaTextChanged(mediaText)
                }

                override fun onMetadataChanged(metadata: List<MetadataEntry>) {
                    super.onMetadataChanged(metadata)
                }

                override fun onMultiTrackChanged(multitrack: MultiTrack) {
                    super.onMultiTrackChanged(multitrack)
                }

                override fun onPlayStarted() {
                    super.onPlayStarted()
                    LiveLogger.iWithNelo(TAG, "[onPlayStarted] ShortClip Player callback ")
                    // Duration is known once playback starts, so the seek bar max and the animator
                    // are set up here and rebuilt on every play start.
                    initSeekBar()
                    initSeekBarAnimator()
                }

                override fun onPlaybackParamsChanged(
                    oldParams: PlaybackParams,
                    newParams: PlaybackParams
                ) {
                    super.onPlaybackParamsChanged(oldParams, newParams)
                }

                override fun onPlaybackSpeedChanged(
                    speed: Int
                ) {
                    super.onPlaybackSpeedChanged(speed)
                }

                override fun onPrivateEvent(
                    event: String,
                    data: Any?
                ) {
                    super.onPrivateEvent(event, data)
                }

                override fun onProgress(
                    position: Long,
                    playTime: Long,
                    duration: Long
                ) {
                    super.onProgress(position, playTime, duration)
                }

                override fun onRenderedFirstFrame() {
                    // Hides the shutter faded in by initPlayerManager once real video is on
                    // screen.
                    binding.shutter.animateFadeInOrOut(false)
                }

                override fun onSeekFinished(
                    position: Long,
                    seekPositionEnabled: Boolean
                ) {
                    super.onSeekFinished(position, seekPositionEnabled)
                }

                override fun onSeekStarted(
                    requestSec: Long,
                    position: Long,
                    seekTouchFlag: Boolean
                ) {
                    super.onSeekStarted(requestSec, position, seekTouchFlag)
                }

                override fun onStateChanged(state: PrismPlayer.State) {
                    super.onStateChanged(state)
                    LiveLogger.iWithNelo(TAG, "[onStateChanged] ShortClip Player callback " + state.name)
                    when (state) {
                        PrismPlayer.State.FINISHED -> {
                            binding.ivPlay.isSelected = false
                            // Rewinds both the animator and the player to 0 and stops, so the bar
                            // and the next play start from the beginning.
                            seekBarAnimator.currentPlayTime = 0L
                            manager?.seekTo(0)
                            manager?.stopPlayer()
                        }

                        PrismPlayer.State.PLAYING -> {
                            binding.ivPlay.isSelected = true
                            // start() restarts the animator from 0, so passing the player's
                            // current time makes the bar jump to where playback resumes, e.g.
                            // after a pause at 6000 the bar continues from 6000 rather than 0.
                            startSeekBarAnimation(manager?.currentPlayTime ?: 0L)
                        }

                        PrismPlayer.State.PAUSED -> {
                            binding.ivPlay.isSelected = false
                            // pause keeps the animator's position, so the bar freezes where
                            // playback stopped.
                            stopSeekBarAnimation()
                        }

                        else -> {

                        }
                    }
                }

                override fun onTimelineChanged(reasonTimelineChanged: Boolean) {
                    super.onTimelineChanged(reasonTimelineChanged)
                }

                @Deprecated("use [onVideoTrackChanged]")
                override fun onVideoQualityChanged(videoQuality: VideoQuality) {
                    super.onVideoQualityChanged(videoQuality)
                }

                override fun onVideoSizeChanged(
                    width: Int,
                    height: Int,
                    unappliedRotationDegrees: Int,
                    pixelWidthAspectRatio: Float
                ) {
                    super.onVideoSizeChanged(
                        width,
                        height,
                        unappliedRotationDegrees,
                        pixelWidthAspectRatio
                    )
                }

                override fun onVideoTrackChanged(track: VideoQuality2) {
                    super.onVideoTrackChanged(track)
                }
            })
        }
        initPlayerManager()
    }

    private fun initProductView(product: LiveShoppingProductResult, totalCount: Int) {

        // Count views appear only for two or more products; a single product hides them.
        if (totalCount > 1) {
            viewsVisibleAll(binding.tvView, binding.divider, binding.tvProductCount)
            binding.tvProductCount.text = totalCount.toString()
        } else {
            viewsGoneAll(binding.tvView, binding.divider, binding.tvProductCount)
        }

        // Only the left corners are rounded, by 4 dp.
        binding.ivThumbnail.loadGlideWithRoundedCornerType(
            url = product.image,
            cornerDp = 4,
            cornerType = RoundedCornersTransformation.CornerType.LEFT
        )

        // Uses the pair as first = price, second = discount; the discount view is hidden when its
        // text is blank.
        product.getProductPriceInfo().let {
            binding.tvProductDiscountPercent.let { discountPercent ->
                discountPercent.setVisibilityTrueVisible(it.second.stringValue.isNotBlank())
                discountPercent.text = it.second.stringValue
            }
            binding.tvProductName.text = product.title
            binding.tvProductPrice.text = it.first.stringValue
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initSeekBar() {
        binding.tvPlayTime.text = 0L.getTimeString(formatString = timeFormatHour)
        // The max uses the same value that initSeekBarAnimator sets as the animator's duration in
        // milliseconds, so the animated value and the bar's progress advance one unit per
        // millisecond of playback.
        binding.seekbar.max = (manager?.duration ?: 0L).toInt()
        binding.seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Last position the user dragged to; onStopTrackingTouch reuses it to restore the
            // paused position.
            var currentPosition = 0L
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Runs for both animator updates and user drags, so the time label follows either.
                binding.tvPlayTime.text = progress.toLong().getTimeString(formatString = timeFormatHour)
                // Only drags seek the player; updates set by the animator have fromUser false and
                // must not feed back into seekTo.
                if (fromUser) {
                    currentPosition = progress.toLong()
                    manager?.seekTo(currentPosition)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Playback is held while the finger is down so the player and animator don't move
                // the bar away under the drag.
                manager?.stopPlayer()
                isTrackingTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isTrackingTouch = false
                // A clip the user had paused stays paused at the dragged spot, with the animator
                // moved there too; otherwise playback resumes and the PLAYING callback resyncs the
                // bar.
                if (isUserPause) {
                    seekBarAnimator.currentPlayTime = currentPosition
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
        // Listeners are detached from the old animator before it is replaced, so it no longer
        // writes to the seek bar.
        seekBarAnimator.removeAllUpdateListeners()
        // Linear from 0 to the duration over the same number of milliseconds: for a 15000 ms clip,
        // currentPlayTime 6000 yields animatedValue 6000 and seek bar progress 6000.
        seekBarAnimator = ValueAnimator.ofInt(0, manager?.duration?.toInt() ?: 0)
        seekBarAnimator.duration = duration
        seekBarAnimator.interpolator = LinearInterpolator()
        seekBarAnimator.addUpdateListener {
            // With a zero duration (duration unknown) the bar is left alone.
            if (it.duration > 0) {
                val progress = it.animatedValue as Int
                progress.let {
                    // Skips the write when the value has not moved, which is frequent because
                    // updates arrive every frame while progress changes per millisecond.
                    if (binding.seekbar.progress == it) return@let
                    binding.seekbar.progress = it
                }
            }
        }
    }

    private fun initViews() {
        LiveLogger.iWithNelo(TAG, "ShortClipPreviewViewController initViews")
        binding.ivPlay.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_PSEEK)
            // Branch order matters: a paused player resumes, a finished or idle one starts
            // playback anew, and any other state is treated as playing and is paused by the user.
            when {
                manager?.isPlayerPaused == true -> {
                    isUserPause = false
                    manager?.startPlayer()
                }

                manager?.isPlayerFinished == true ||
                manager?.isPlayerIdle == true -> {
                    isUserPause = false
                    manager?.startPlayback()
                }

                else -> {
                    isUserPause = true
                    manager?.stopPlayer()
                }
            }
        }
        initHeaderView()
        initBottomView()
    }

    private fun showLoadingDialog(flag: Boolean) {
        if (flag) {
            // Animation starts before the overlay shows and is cancelled after it is hidden, so it
            // never runs on a hidden view.
            binding.ivLoadingIcon.playAnimation()
            binding.layoutLoading.visible()
        } else {
            binding.layoutLoading.gone()
            binding.ivLoadingIcon.cancelAnimation()
        }
    }

    private fun showUploadCancelDialog() {
        LiveTwoButtonsDialog(
            messageRes = R.string.short_clip_upload_cancel_title,
            cancelBtnRes = R.string.common_no,
            onCancelBtnClicked = {
                sharedViewModel.showLoadingDialog(true)
            },
        ).show(fragment.activity ?: return)
    }

    private fun startSeekBarAnimation(startTime : Long = 0L) {
        // Not started while the duration is 0 or less, so it stays idle before a real duration is
        // set.
        if(seekBarAnimator.duration > 0L){
            seekBarAnimator.start()
        }
        // Set after start() because start() puts the animator back at its beginning; negative
        // times leave it there.
        if(startTime >= 0L){
            seekBarAnimator.currentPlayTime = startTime
        }
    }

    private fun stopSeekBarAnimation(){
        // pause keeps the current fraction; the next PLAYING state restarts and repositions it
        // through startSeekBarAnimation.
        seekBarAnimator.pause()
    }

    fun releaseViews() {
        // Finishing and nulling the manager makes any later button, seek bar or posted callback a
        // no-op.
        manager?.finish()
        manager = null
        seekBarAnimator.cancel()
        // Frees the image Glide loaded into the product thumbnail in initProductView.
        binding.ivThumbnail.clearGlideResources()
    }
}
