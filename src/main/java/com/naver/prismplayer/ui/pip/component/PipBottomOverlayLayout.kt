/*
 * Bottom overlay that, after the base binding, follows the stream type and hides itself for ad
 * streams.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.component.viewgroup.BottomOverlayLayout

/**
 * 광고 재생 중에는 숨겨지는 하단 오버레이 레이아웃.
 */
open class PipBottomOverlayLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BottomOverlayLayout(context, attrs, defStyleAttr) {

    override fun bind(uiContext: PrismUiContext) {
        super.bind(uiContext)

        uiContext.streamType.subscribe {
            // GONE rather than INVISIBLE, so the overlay takes no layout space during an ad; any
            // other stream type shows it again.
            visibility = if (it == StreamType.AD) GONE else VISIBLE
        }
    }
}
