/*
 * Shows a title for the bound player context: the current title during content, a fixed
 * ad-playback notice during ads, and the next item's title when the finish behavior turns to
 * NEXT_VIDEO.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.VideoFinishBehavior
import com.naver.prismplayer.ui.extensions.bindText
import com.naver.prismplayer.ui.subscribe

class PopupTitleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {

    private var uiContext: PrismUiContext? = null

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // Title updates rewrite the text even while an ad plays; the next stream type change then
        // replaces it again.
        uiContext.title.subscribe {
            bindText(it)
        }
        uiContext.streamType.subscribe {
            bindText(
                when (it) {
                    StreamType.CONTENT -> {
                        // Coming back to content restores the latest title value.
                        uiContext.title.value
                    }
                    StreamType.AD, StreamType.OUT_STREAM_AD -> {
                        "광고 재생 중"
                    }
                }
            )
        }

        // Any other finish behavior leaves the text as it is.
        uiContext.finishBehavior.subscribe {
            if (it == VideoFinishBehavior.NEXT_VIDEO) {
                bindText(uiContext.nextItem.value.title)
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }
}
