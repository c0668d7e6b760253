/*
 * Builds an ad-break label on top of AdBreakLayout: one white 15sp text view showing the
 * ad_break_text string with a shadow, added as a child at construction, with translateByOverlay
 * turned off.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent

class AdBreakTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : AdBreakLayout(context, attrs, defStyleAttr), UiComponent, EventListener {

    init {
        val textView = AppCompatTextView(context).apply {
            textSize = 15f
            setTextColor(Color.WHITE)
            text = resources.getString(R.string.ad_break_text)
            // Zero offsets with a 2-pixel radius give an even shadow around the glyphs.
            setShadowLayer(2f, 0f, 0f, Color.parseColor("#80000000"))
        }
        addView(textView)
        translateByOverlay = false
    }
}
