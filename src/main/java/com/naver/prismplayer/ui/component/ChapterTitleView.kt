/*
 * Shows the title from each quality-options update of the bound PrismUiContext, and hides the view
 * when that title is empty. bind stores the context and subscribes, while unbind only drops the
 * stored reference.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.updateText

class ChapterTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {

    private var uiContext: PrismUiContext? = null

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.qualityOptions.subscribe {
            it.title.apply {
                // GONE rather than INVISIBLE, so an empty title takes no layout space.
                visibility = if (isEmpty()) View.GONE else View.VISIBLE
                updateText(this@ChapterTitleView, this)
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

}
