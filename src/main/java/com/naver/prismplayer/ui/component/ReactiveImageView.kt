/*
 * An image view whose picture follows the playback rate. Two drawables read from XML are chosen by
 * bind's playbackRate subscription: one for rates of at least 1.0 and the other for slower rates.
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

open class ReactiveImageView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, set, defStyleAttr), UiComponent {

    private var incompleteDrawable: Drawable? = null
    private var completeDrawable: Drawable? = null

    init {
        val typedArray = context.obtainStyledAttributes(set, R.styleable.ReactiveImageView)
        // getDrawable returns null when an attribute is absent, and a null in either field
        // disables switching in bind.
        incompleteDrawable = typedArray.getDrawable(R.styleable.ReactiveImageView_incompleteDrawable)
        completeDrawable = typedArray.getDrawable(R.styleable.ReactiveImageView_completeDrawable)
        typedArray.recycle()
    }

    override fun bind(uiContext: PrismUiContext) {
        uiContext.playbackRate.subscribe {
            if (completeDrawable != null && incompleteDrawable != null) {
                // A rate of exactly 1.0 counts as complete, and 0.9 counts as incomplete.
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
