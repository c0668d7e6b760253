/*
 * Swaps between two XML-supplied drawables based on the playback rate. The view shows the complete
 * drawable at rate 1.0 or above and the incomplete one below it. bind subscribes to the ui
 * context's playbackRate, and each emitted rate picks the image.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.subscribe

open class ReactiveImageButton @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, set, defStyleAttr), UiComponent {

    private var incompleteDrawable: Drawable? = null
    private var completeDrawable: Drawable? = null

    init {
        val typedArray = context.obtainStyledAttributes(set, R.styleable.ReactiveImageButton)
        // Both drawables are required; if either attribute is missing, bind's subscription never
        // changes the image.
        incompleteDrawable = typedArray.getDrawable(R.styleable.ReactiveImageButton_incompleteDrawable)
        completeDrawable = typedArray.getDrawable(R.styleable.ReactiveImageButton_completeDrawable)
        typedArray.recycle()
    }

    override fun bind(uiContext: PrismUiContext) {
        uiContext.playbackRate.subscribe {
            if (completeDrawable != null && incompleteDrawable != null) {
                // For example, rate 0.5 shows incompleteDrawable, while 1.0 or 2.0 shows
                // completeDrawable.
                val drawable = if (it >= 1.0f) {
                    completeDrawable
                } else {
                    incompleteDrawable
                }
                setImageDrawable(drawable)
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {

    }
}
