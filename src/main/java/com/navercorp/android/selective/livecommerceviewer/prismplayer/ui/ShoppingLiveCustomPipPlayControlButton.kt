/*
 * A play/pause button for PIP that plays Lottie animations from a pair of asset files and tracks
 * the playing state in isSelected. bind seeds isSelected, resets the icon on stream or time-shift
 * changes, and animates on outside player state changes. performClick animates at once and sets
 * userClickPending so the next state callback skips its own animation. Depending on the player
 * state, it then pauses, plays, requests a replay or runs the finished action.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PrismPlayer.State
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.ReplayButtonType
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.listener.ViewEvent
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide

/**
 * PIP 재생제어 시 lottie 애니메이션을 사용하는 재생/일시정지 버튼
 */
class ShoppingLiveCustomPipPlayControlButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr), UiComponent, UiEventListener {

    private var playerUiContext: PrismUiContext? = null

    // 유저 클릭인지 아닌지 구분용
    private var userClickPending: Boolean = false

    /**
     * first plays when applyIconAnimation gets true, second when it gets false.
     */
    private val defaultIconPair = Pair(
        "prismplayer_pause_to_play_animation_icon.json",
        "prismplayer_pause_animation_icon.json"
    )

    private var currentIconPair: Pair<String, String> = defaultIconPair

    init {
        isClickable = true
    }

    @Suppress("SameParameterValue")
    private fun applyIconAnimation(isPlay: Boolean, speed: Float = 1F) {
        // Loads the chosen file and stops any running animation before playing at the given speed.
        setAnimation(if (isPlay) currentIconPair.first else currentIconPair.second)
        cancelAnimation()
        setSpeed(speed)
        playAnimation()
    }

    /**
     * Runs in place of play() when a click lands while the player is FINISHED; if null, such
     * clicks only animate.
     */
    private var finishedAction: (() -> Unit)? = null

    fun setFinishedAction(action: () -> Unit) {
        finishedAction = action
    }

    override fun bind(uiContext: PrismUiContext) {
        playerUiContext = uiContext
        if (uiContext.player?.liveLatencyMode == LiveLatencyMode.LOW_LATENCY) {
            hide()
        }
        // Seeded before subscribing so the first state callback compares against the player's real
        // state.
        isSelected = uiContext.player?.state == State.PLAYING
        // The destructured values go unused: any change clears isActivated, restores the default
        // pair and shows the static play_control_button drawable.
        uiContext.streamType.combineSubscribe(uiContext.isTimeShiftEnabled) { pair ->
            val (streamType, isEnableTimeShift) = pair
            if (isActivated) {
                isActivated = false
            }
            currentIconPair = defaultIconPair
            setImageResource(com.naver.prismplayer.ui.R.drawable.play_control_button)
        }
        // 상태 변화가 유저 클릭에 의한 것이 아닐 때만 아이콘 애니메이션 적용
        uiContext.playerState.subscribe { state: State ->
            val selected = when (state) {
                State.PLAYING -> true
                State.PAUSED, State.FINISHED -> false
                // Returns early, so a click pending across buffering still suppresses the
                // animation at the next state.
                State.BUFFERING -> return@subscribe
                else -> isSelected
            }
            // Example: paused (isSelected false), then PLAYING without a click, gives selected
            // true, so applyIconAnimation(true, 0F) loads the first file.
            if (selected != isSelected && !userClickPending) {
                applyIconAnimation(!isSelected, 0F)
            }
            isSelected = selected
            userClickPending = false
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.playerUiContext = null
        isSelected = false
    }

    override fun performClick(): Boolean {
        // Notifies listeners with view event -11 before touching the player.
        playerUiContext?.dispatchUiEvent { it.onViewEvent(ViewEvent(this, -11)) }
        userClickPending = true
        setImageDrawable(null)
        // Example: while playing (isSelected true), this loads the first file and then pauses.
        // isSelected changes only when the state callback arrives.
        applyIconAnimation(isSelected)
        if (isSelected) {
            playerUiContext?.player?.pause()
        } else {
            when (playerUiContext?.player?.state) {
                // Nothing plays here: it marks a replay pending, which the centre overlay also
                // reads, and tells listeners the replay button changed.
                State.IDLE -> {
                    playerUiContext?.isReplayPending?.set(true)
                    playerUiContext?.dispatchUiEvent {
                        it.onReplayButtonChanged(true, ReplayButtonType.REPLAY)
                    }
                }

                State.FINISHED -> {
                    finishedAction?.invoke()
                }

                else -> playerUiContext?.player?.play()
            }
        }
        return super.performClick()
    }
}
