/*
 * Once bound, repositions the bar each time the context's selectedIndex emits, setting the bottom
 * margin and both side margins and reassigning the layout params so the parent lays it out again.
 * Params of any other type keep their margins.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.utils.toHeight
import com.naver.prismplayer.ui.subscribe
import kotlin.jvm.JvmOverloads

open class FloatingAdProgressBar @JvmOverloads constructor(
        context: Context, attr: AttributeSet? = null,
        defStyle: Int = android.R.attr.progressBarStyleHorizontal
) : AdProgressBar(context, attr, defStyle) {
    /**
     * Computed once, on first use, from the display metrics, then reused for both sides.
     */
    private val horizontalMargin by lazy {
        resources.displayMetrics.toHeight(15.0f)
    }

    override fun bind(uiContext: PrismUiContext) {
        super.bind(uiContext)

        uiContext.selectedIndex.subscribe { index ->
            layoutParams = layoutParams.apply {
                // Both terms use integer division: index 400 with height 10 gives 200 - 5 = 195.
                // Height is 0 until the view has been laid out.
                val bottomMargin = index / 2 - height / 2
                // The branches repeat the same assignments because each params class is matched
                // separately.
                when (this) {
                    is LinearLayout.LayoutParams -> {
                        this.bottomMargin = bottomMargin
                        this.leftMargin = horizontalMargin
                        this.rightMargin = horizontalMargin
                    }
                    is RelativeLayout.LayoutParams -> {
                        this.bottomMargin = bottomMargin
                        this.leftMargin = horizontalMargin
                        this.rightMargin = horizontalMargin
                    }
                    is FrameLayout.LayoutParams -> {
                        this.bottomMargin = bottomMargin
                        this.leftMargin = horizontalMargin
                        this.rightMargin = horizontalMargin
                    }
                    is ConstraintLayout.LayoutParams -> {
                        this.bottomMargin = bottomMargin
                        this.leftMargin = horizontalMargin
                        this.rightMargin = horizontalMargin
                    }
                }
            }
        }
    }
}
