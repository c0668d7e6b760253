/*
 * A play and pause image button: its selected state mirrors whether the bound player is playing,
 * and a click pauses, plays, requests a replay button or calls the Listener, depending on that
 * state. bind reads the player state once and then follows playerState updates, while unbind only
 * clears the stored context. The listener is dropped on detach, so setListener must be called
 * again after the view is reattached. performClick always dispatches a view event first and then
 * branches.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.ReplayButtonType
import com.naver.prismplayer.ui.listener.ViewEvent

/**
 * 쇼핑라이브에서 사용되는 재생 및 일시정지 버튼입니다.
 */
internal class ShoppingLiveCustomPlayControlButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {
    interface Listener {
        /**
         * 재생이 끝난 상태에서 버튼을 누른 경우 호출됩니다.
         */
        fun onReplayRequested()
    }

    private var boundUiContext: PrismUiContext? = null

    private var listener: Listener? = null

    init {
        isClickable = true
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    @SuppressWarnings("checkResult")
    override fun bind(uiContext: PrismUiContext) {
        boundUiContext = uiContext
        // 플레이어 상태와 PlayState 바인딩
        val player = uiContext.player
        // Sets the selection from the current state so the icon is right before the first
        // emission; a null player counts as not playing.
        isSelected = player != null && player.state == PrismPlayer.State.PLAYING
        // Any state other than the three listed keeps the previous selection.
        uiContext.playerState.subscribe { state ->
            isSelected = when (state) {
                PrismPlayer.State.PLAYING -> true
                PrismPlayer.State.PAUSED -> false
                PrismPlayer.State.FINISHED -> false
                else -> isSelected
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        boundUiContext = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listener = null
    }

    /**
     * 재생 버튼을 누른 경우입니다.
     */
    override fun performClick(): Boolean {
        // 클릭 이벤트를 전달합니다.
        boundUiContext?.dispatchUiEvent { it.onViewEvent(ViewEvent(this, -11)) }
        // This branch follows isSelected, not a fresh read of the player state, so it relies on
        // the playerState subscription made in bind.
        if (isSelected) {
            // 재생 중이였다면 일시 정지합니다.
            boundUiContext?.player?.pause()
        } else {
            when {
                // An IDLE player is not started here; instead the shared isReplayPending flag is
                // set and UI listeners are told to show a REPLAY button.
                boundUiContext?.player?.state == PrismPlayer.State.IDLE -> {
                    // 재시도 버튼이 필요한 상태입니다.
                    boundUiContext?.isReplayPending?.set(true)
                    boundUiContext?.dispatchUiEvent { eventListener ->
                        eventListener.onReplayButtonChanged(true, ReplayButtonType.REPLAY)
                    }
                }

                // FINISHED is handed to the Listener; nothing happens if no listener was set or it
                // was cleared on detach.
                boundUiContext?.player?.state == PrismPlayer.State.FINISHED -> {
                    // 재생이 끝난 경우 리스너에 전달합니다.
                    listener?.onReplayRequested()
                }

                else -> {
                    // 처음 재생 시 또는 일시 정지한 경우 재생합니다.
                    boundUiContext?.player?.play()
                }
            }
        }
        // Every branch reaches this call, so click listeners and accessibility click events still
        // fire.
        return super.performClick()
    }
}
