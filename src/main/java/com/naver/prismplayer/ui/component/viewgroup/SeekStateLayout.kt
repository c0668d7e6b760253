/*
 * Toggles this constraint layout between GONE and VISIBLE from two UI event callbacks. The
 * hideWhenSeeking attribute, true by default, chooses which callback hides it.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.listener.UiEventListener

open class SeekStateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiEventListener {
    private var hideWhenSeeking: Boolean = true

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SeekStateLayout)
        hideWhenSeeking = a.getBoolean(R.styleable.SeekStateLayout_hideWhenSeeking, hideWhenSeeking)
        a.recycle()
    }

    /**
     * With hideWhenSeeking true this hides the layout and onNextClicked shows it again; false
     * swaps the two.
     */
    override fun onCleared2() {
        visibility = if (hideWhenSeeking) View.GONE else View.VISIBLE
    }

    override fun onNextClicked() {
        visibility = if (hideWhenSeeking) View.VISIBLE else View.GONE
    }
}
