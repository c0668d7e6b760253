/*
 * Shows ad progress in PiP only while an ad stream plays. Bind seeds the bar from a paused player,
 * then each playback rate or player state change decides visibility. Buffering updates reach the
 * base class only at normal speed.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.component.advertise.AdProgressBar
import java.math.BigDecimal

/**
 * 광고 Progress가 표시되는 레이아웃
 */
class PipAdProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AdProgressBar(context, attrs, defStyleAttr) {

    private fun onStateChanged3(it: PrismPlayer.State) {
        when (it) {
            PrismPlayer.State.PLAYING -> showProgress()
            else -> {}
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        // Only when paused are the duration and the buffered and current positions copied in, each
        // converted with toInt.
        if (uiContext.playerState.get() == PrismPlayer.State.PAUSED) {
            uiContext.player?.let {
                max = it.duration.toInt()
                secondaryProgress = it.bufferedPosition.toInt()
                progress = it.currentPosition.toInt()
            }
        }

        combineSubscribe(uiContext.playbackRate, uiContext.playerState) {
            val (rate, state) = it
            if (uiContext.streamType.value != StreamType.AD) {
                visibility = View.GONE
                return@combineSubscribe
            }

            // 배수가 1.0 이상이고 음소거 상태면 숨긴다
            visibility = if (BigDecimal(rate.toString()) >= BigDecimal(1.0f.toString()) && uiContext.isMuted.value) {
                View.GONE
            } else {
                onStateChanged3(state)
                View.VISIBLE
            }

            // Stopped or finished resets and hides the progress even when the view was just made
            // visible above.
            when (state) {
                PrismPlayer.State.STOPPED,
                PrismPlayer.State.FINISHED -> {
                    resetProgress()
                    hideProgress()
                }
                else -> {}
            }
        }
    }

    override fun onBufferingChanged(visible: Boolean) {
        // Forwards only when the rate equals exactly 1.0; a rate such as 1.25, or no rate at all,
        // skips the base handling.
        val rate = uiContext?.playbackRate?.value?.let { BigDecimal(it.toString()) }
        if (rate == BigDecimal(1.0f.toString())) super.onBufferingChanged(visible)
    }

}
