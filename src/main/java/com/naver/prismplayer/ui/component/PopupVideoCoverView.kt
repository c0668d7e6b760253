/*
 * Extends the base cover view so that how visible it is follows the player volume.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.subscribe

class PopupVideoCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoCoverView(context, attrs, defStyleAttr), UiComponent {

    override fun bind(uiContext: PrismUiContext) {
        super.bind(uiContext)
        // Volume is used directly as alpha, so a volume of 0.5 gives a half-transparent cover; at
        // exactly zero the cover is fully transparent and stops taking clicks.
        uiContext.volume.subscribe {
            alpha = it.toFloat()
            isClickable = it.toFloat() != 0f
        }
    }
}
