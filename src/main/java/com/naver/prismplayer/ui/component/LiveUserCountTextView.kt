/*
 * bind stores the context and sets the text from the combined statusMessage and isLive stream.
 * Visibility is recomputed on that stream and on playbackRate changes. updateVisibility reads
 * current values from the stored context, so it does nothing once unbind clears it.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.combineSubscribe

/**
 * 라이브 플레이어의 시청자 수를 보여주는 텍스트 뷰
 *
 * 표시할 텍스트가 있고 라이브 재생 중이며 재생 속도가 1 이상일 때만 노출된다.
 */
open class LiveUserCountTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {
    private var uiContext: PrismUiContext? = null

    private fun updateVisibility() {
        uiContext?.run {
            this@LiveUserCountTextView.visibility = if (
                statusMessage.value.isNotEmpty()
                && isLive.value
                && playbackRate.value.toFloat() >= 1F
                ) View.VISIBLE else View.GONE
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        combineSubscribe(
            uiContext.statusMessage,
            uiContext.isLive
        ) {
            this@LiveUserCountTextView.text = it.first
            updateVisibility()
        }

        // Rate changes only affect visibility; the text is left as last set.
        uiContext.playbackRate.subscribe {
            updateVisibility()
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }
}
