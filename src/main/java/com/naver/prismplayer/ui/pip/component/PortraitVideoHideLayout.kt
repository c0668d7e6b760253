/*
 * A frame layout that hides itself for portrait or square video: it is visible only while the
 * first component of videoResolution exceeds the second, so (1280, 720) shows it and (720, 1280)
 * or (720, 720) hides it.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.subscribe

open class PortraitVideoHideLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {
    override fun bind(uiContext: PrismUiContext) {
        uiContext.videoResolution.subscribe {
            visibility = if (it.first > it.second) VISIBLE else GONE
        }
    }

    override fun unbind(uiContext: PrismUiContext) {}
}
