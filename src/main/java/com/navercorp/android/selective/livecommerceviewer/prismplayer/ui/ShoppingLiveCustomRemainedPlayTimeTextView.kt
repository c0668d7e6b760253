/*
 * A text view that shows the remaining play time from progress events and resets it to zero when
 * the player finishes. bind stores the context and subscribes to playerState, while unbind only
 * clears the stored context. Progress updates apply only while the player's isPlayingContent is
 * true. The FINISHED reset does not depend on that flag.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.TimeFormatUtil
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextFitWidth

/**
 * player ui 의 RemainedPlayTimeTextView 를 쇼핑라이브 플레이어에서 변경 할 수 있게 별도로 커스텀하였습니다.
 */
@SuppressLint("AppCompatCustomView")
internal class ShoppingLiveCustomRemainedPlayTimeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent, UiEventListener {
    private var boundUiContext: PrismUiContext? = null
    private val timeFormatter = TimeFormatUtil()

    @SuppressWarnings("checkResult")
    override fun bind(uiContext: PrismUiContext) {
        // The context must be stored before progress events arrive, because onProgressChanged
        // checks the player through it.
        boundUiContext = uiContext
        // PlayState 를 확인해 재생이 끝나면 남은 시간을 0 으로 표시합니다.
        uiContext.playerState.subscribe { state ->
            when (state) {
                // 시청이 종료된 경우 0 으로 변경합니다.
                PrismPlayer.State.FINISHED -> setTextFitWidth(
                    timeFormatter.formatDurationMillis(0L)
                )

                else -> Unit
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        boundUiContext = null
    }

    /**
     * 음소거 상태인 경우에만 처리한다.
     */
    override fun onProgressChanged(currentPosition: Long, duration: Long) {
        if (boundUiContext?.player?.isPlayingContent == true) {
            // Remaining time is the duration minus the position. For example, a duration of 60000
            // and a position of 15000 give 45000 ms to format.
            setTextFitWidth(timeFormatter.formatDurationMillis(duration - currentPosition))
        }
    }
}
