/*
 * A text view whose text size switches with the playback rate between two sizes read from XML.
 * Both sizes are stored in pixels. bind's subscription applies endTextSize at rate 1.0 or above
 * and startTextSize below it.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.subscribe

open class ReactiveTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {

    private var startTextSize = 0F
    private var endTextSize = 0F

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReactiveTextView)
        // getDimension converts the attribute to pixels; the 0F default marks it unset.
        startTextSize = typedArray.getDimension(R.styleable.ReactiveTextView_startTextSize, startTextSize)
        endTextSize = typedArray.getDimension(R.styleable.ReactiveTextView_endTextSize, endTextSize)
        typedArray.recycle()
    }

    override fun bind(uiContext: PrismUiContext) {
        uiContext.playbackRate.subscribe { speed ->
            if (endTextSize == 0F || startTextSize == 0F) {
                return@subscribe
            } else {
                val targetSize: Float =
                    if (speed >= 1.0f) {
                        endTextSize
                    } else {
                        startTextSize
                    }
                // The unit is given as PX because the stored sizes are already pixels; the default
                // sp unit would scale them again.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSize)
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {

    }
}
