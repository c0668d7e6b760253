/*
 * Shows a Lottie-animated play/pause toggle bound to a PrismUiContext and keeps it in step with
 * the player. On bind, the button is selected when the player is playing. It chooses the stop or
 * pause animation pair from the stream type, the time-shift flag and the live flag. It replays a
 * transition when the player state changes from outside. performClick plays the animation itself
 * and sets pendingClick so the next state update does not animate again. The button size is
 * recomputed on bind, on configuration change and on playback-rate change.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.listener.ReplayButtonType
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.DisplayUtils

open class AnimationPlayControlButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr), UiComponent, UiEventListener {

    /**
     * startAnimation plays the first asset of a pair when given true and the second when given
     * false.
     */
    private val pauseAnimations = "prismplayer_pause_to_play_animation_icon.json" to "prismplayer_pause_animation_icon.json"
    private val stopAnimations = "prismplayer_stop_to_play_animation_icon.json" to "prismplayer_stop_animation_icon.json"

    private var uiContext: PrismUiContext? = null
    /**
     * Replaced by the stream-type subscription in bind, and holds the pause pair until it first
     * runs.
     */
    private var currentAnimations: Pair<String, String> = pauseAnimations

    // 클릭으로 이미 애니메이션을 시작했으면 다음 상태 변경에서 다시 시작하지 않는다.
    private var pendingClick = false

    private var portraitSize: Int
    private var landscapeSize: Int
    private var animationEnabled: Boolean = false

    init {
        // Both sizes default to 72dp, and the XML attributes below can override them.
        portraitSize = DisplayUtils.dpToPx(resources.displayMetrics, 72.0f)
        landscapeSize = DisplayUtils.dpToPx(resources.displayMetrics, 72.0f)

        setClickable(true)
        // An attribute missing from XML keeps the default set just above, and recycle releases the
        // TypedArray once the values are read.
        context.obtainStyledAttributes(attrs, R.styleable.AnimationPlayControlButton).apply {
            animationEnabled = getBoolean(R.styleable.AnimationPlayControlButton_animationEnabled, animationEnabled)
            portraitSize = getDimensionPixelSize(R.styleable.AnimationPlayControlButton_portraitSize, portraitSize)
            landscapeSize = getDimensionPixelSize(R.styleable.AnimationPlayControlButton_landscapeSize, landscapeSize)
            recycle()
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        updateButtonSize()

        // Selected means playing, and this seeds the value before the first playerState emission.
        isSelected = uiContext.player?.state == PrismPlayer.State.PLAYING

        combineSubscribe(uiContext.streamType, uiContext.isTimeShiftEnabled) {
            // The live look needs live CONTENT without time shift, so live CONTENT with time shift
            // enabled falls back to the pause pair.
            val liveBtn = uiContext.isLive.value && !it.second && it.first == StreamType.CONTENT

            if (isActivated != liveBtn) {
                isActivated = liveBtn && animationEnabled
            }

            currentAnimations = if (liveBtn && animationEnabled) {
                stopAnimations
            } else {
                pauseAnimations
            }

            // Puts back the static drawable whenever the animation pair may have changed.
            setImageResource(R.drawable.play_control_button)
        }

        uiContext.playerState.subscribe { newState ->
            val newPlayerState = when (newState) {
                PrismPlayer.State.PLAYING -> true
                PrismPlayer.State.PAUSED -> false
                PrismPlayer.State.BUFFERING -> return@subscribe
                else -> isSelected
            }

            // Only state changes not caused by a click animate here, at speed 0, because a click
            // has already started its own animation.
            if (newPlayerState != isSelected && !pendingClick) {
                startAnimation(!isSelected, 0.0f)
            }
            isSelected = newPlayerState

            // Cleared on the first non-buffering state, so each click suppresses one update.
            pendingClick = false
        }

        uiContext.playbackRate.subscribe {
            updateButtonSize()
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
        isSelected = false
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateButtonSize()
    }

    override fun performClick(): Boolean {
        uiContext?.run {
            eventDispatcher?.dispatchViewEvent(
                this@AnimationPlayControlButton,
                -11
            )
        }
        pendingClick = true
        // Drops the static drawable so the Lottie composition is drawn instead.
        setImageDrawable(null)
        // While buffering, the button counts as playing, so the click pauses.
        if (uiContext?.playerState?.value == PrismPlayer.State.BUFFERING) {
            isSelected = true
        }
        // The animation follows the selection before the player reacts, and isSelected changes
        // later through the playerState subscription.
        startAnimation(isSelected)

        if (isSelected) {
            uiContext?.player?.pause()
        } else {
            // From IDLE, play flags a pending replay and notifies listeners instead of calling
            // play.
            if (uiContext?.playerState?.value == PrismPlayer.State.IDLE) {
                uiContext?.run {
                    isReplayPending.set(true)
                    dispatchUiEvent {
                        it.onReplayButtonChanged(true, ReplayButtonType.REPLAY)
                    }
                }
            } else {
                uiContext?.player?.play()
            }
        }
        return super.performClick()
    }

    private fun startAnimation(isPlay: Boolean, speed: Float = 1.0f) {
        val animation = if (isPlay) {
            currentAnimations.first
        } else {
            currentAnimations.second
        }

        setAnimation(animation)
        // Stops any running animation before the new speed is set and playback restarts from the
        // loaded asset.
        cancelAnimation()

        setSpeed(speed)

        playAnimation()
    }

    private fun updateButtonSize() {
        // Landscape always uses landscapeSize, and portrait picks a size from the current playback
        // rate.
        val size = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeSize
        } else {
            if (uiContext?.playbackRate?.value != 1.0f) {
                portraitSize
            } else {
                landscapeSize
            }
        }

        // If the view has no layoutParams yet, nothing is resized.
        layoutParams?.width = size
        layoutParams?.height = size
    }
}
