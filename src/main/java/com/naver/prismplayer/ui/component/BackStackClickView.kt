/*
 * A clickable image view that pops the hosting activity's fragment back stack on each click, then
 * runs the normal click handling. Binding only stores the UI context and unbinding clears it.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent

open class BackStackClickView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {

    private var uiContext: PrismUiContext? = null

    init {
        // Being clickable lets touch handling reach performClick even when no click listener is
        // set.
        isClickable = true
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        (context as? AppCompatActivity)?.supportFragmentManager?.popBackStack()
        return super.performClick()
    }
}
