/*
 * Shows the PiP finished message when playback reaches FINISHED or the live status becomes STOPPED
 * or ENDED, by subscribing to both streams in bind. Both handlers write the same visibility, so
 * the latest update wins, and of the two, only the player-state handler ever hides the view.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.UiComponent

/**
 * PIP 상태 메시지 표시용 텍스트 뷰입니다.
 *
 * **역할**
 * - 영상이 종료되었거나 라이브가 STOPPED/ENDED 상태일 때 안내 문구를 표시.
 */
class PipMsgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {

    override fun bind(uiContext: PrismUiContext) {
        uiContext.playerState.subscribe {
            if (it == PrismPlayer.State.FINISHED) {
                visibility = VISIBLE
                setText(R2.string.pip_finished_message)
            } else {
                visibility = GONE
            }
        }
        // Other live statuses fall to Unit and leave visibility as it is, so a message shown for
        // FINISHED is not cleared by this handler.
        uiContext.liveStatus.subscribe {
            when (it.liveStatus) {
                LiveStatus.STOPPED, LiveStatus.ENDED -> {
                    visibility = VISIBLE
                    setText(R2.string.pip_finished_message)
                }

                else -> Unit
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {}
}
