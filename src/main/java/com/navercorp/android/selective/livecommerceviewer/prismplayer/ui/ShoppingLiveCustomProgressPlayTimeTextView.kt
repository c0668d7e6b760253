/*
 * A text view that shows the elapsed play position from progress events, formatted by
 * TimeFormatUtil and sized to fit its text. It only holds the bound context. onProgressChanged
 * reads the player through that context and updates only while isPlayingContent is true, so after
 * unbind, or with no player, the last text stays.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.TimeFormatUtil
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextFitWidth

/**
 * player ui의 ProgressPlayTime 를 쇼핑라이브 플레이어에서 변경 할 수 있게 별도로 커스텀하였습니다.
 */
@SuppressLint("AppCompatCustomView")
internal class ShoppingLiveCustomProgressPlayTimeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent, UiEventListener {
    private var boundUiContext: PrismUiContext? = null
    private val timeFormatter = TimeFormatUtil()

    override fun bind(uiContext: PrismUiContext) {
        boundUiContext = uiContext
    }

    override fun unbind(uiContext: PrismUiContext) {
        boundUiContext = null
    }

    /**
     * 음소거 상태인 경우에만 처리한다.
     */
    override fun onProgressChanged(currentPosition: Long, duration: Long) {
        // The comparison with true treats a null context or a null player as false.
        if (boundUiContext?.player?.isPlayingContent == true) {
            setTextFitWidth(timeFormatter.formatDurationMillis(currentPosition))
        }
    }
}
