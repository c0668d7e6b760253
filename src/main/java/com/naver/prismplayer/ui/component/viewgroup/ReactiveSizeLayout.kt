/*
 * Resizes and re-margins this frame layout in reaction to the player's playback rate. Dimension
 * attributes are read once in init into two parallel sets of values, collapsed and expanded. On
 * each playbackRate emission one set is picked by the same at-least-1 test, written into the
 * view's existing layout params, and the params are reapplied.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.subscribe

open class ReactiveSizeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {
    /**
     * Pixel values from XML; each stays 0 when its attribute is absent. For the two sizes that
     * means the size is left alone, and for the margins it means a zero margin is written.
     */
    private var collapsedSize: Int = 0
    private var expandedSize: Int = 0
    private var collapsedTopMargin: Int = 0
    private var collapsedBottomMargin: Int = 0
    private var collapsedLeftMargin: Int = 0
    private var collapsedRightMargin: Int = 0
    private var expandedTopMargin: Int = 0
    private var expandedBottomMargin: Int = 0
    private var expandedLeftMargin: Int = 0
    private var expandedRightMargin: Int = 0

    init {
        // The typed array is recycled right after the last read, so every attribute must be read
        // before that call.
        val a = context.obtainStyledAttributes(attrs, R.styleable.ReactiveSizeLayout)
        collapsedSize = a.getDimensionPixelSize(R.styleable.ReactiveSizeLayout_collapsedSize, collapsedSize)
        expandedSize = a.getDimensionPixelSize(R.styleable.ReactiveSizeLayout_expandedSize, expandedSize)
        collapsedTopMargin = a.getDimensionPixelSize(R.styleable.ReactiveSizeLayout_collapsedTopMargin, collapsedTopMargin)
        collapsedBottomMargin = a.getDimensionPixelSize(R.styleable.ReactiveSizeLayout_collapsedBottomMargin, collapsedBottomMargin)
        collapsedLeftMargin = a.getDimensionPixelSize(R.styleable.ReactiveSizeLayout_collapsedLeftMargin, collapsedLeftMargin)
        collapsedRightMargin = a.getDimensionPixelSize(R.styleable.ReactiveSizeLayout_collapsedRightMargin, collapsedRightMargin)
        expandedTopMargin = a.getDimensionPixelSize(R.styleable.ReactiveSizeLayout_expandedTopMargin, expandedTopMargin)
        expandedBottomMargin = a.getDimensionPixelSize(R.styleable.ReactiveSizeLayout_expandedBottomMargin, expandedBottomMargin)
        expandedLeftMargin = a.getDimensionPixelSize(R.styleable.ReactiveSizeLayout_expandedLeftMargin, expandedLeftMargin)
        expandedRightMargin = a.getDimensionPixelSize(R.styleable.ReactiveSizeLayout_expandedRightMargin, expandedRightMargin)
        a.recycle()
    }

    override fun bind(uiContext: PrismUiContext) {
        // Runs once per emitted rate and reads the current layoutParams, so the view is expected
        // to already have a parent before the first emission.
        uiContext.playbackRate.subscribe { playbackRate ->
            val params = layoutParams
            // The threshold is inclusive: rate 0.5 selects collapsedSize, while 1.0 and 2.0 both
            // select expandedSize.
            val size = if (playbackRate >= 1F) expandedSize else collapsedSize
            // Both sizes must be positive for either to apply; with collapsedSize 40 and
            // expandedSize 0, width and height keep their previous values even at rate 0.5.
            if (expandedSize > 0 && collapsedSize > 0) {
                params.width = size
                params.height = size
            }

            val leftMargin = if (playbackRate >= 1F) expandedLeftMargin else collapsedLeftMargin
            val rightMargin = if (playbackRate >= 1F) expandedRightMargin else collapsedRightMargin
            val topMargin = if (playbackRate >= 1F) expandedTopMargin else collapsedTopMargin
            val bottomMargin = if (playbackRate >= 1F) expandedBottomMargin else collapsedBottomMargin

            // Each branch exists for the smart cast that exposes the margin fields. Params of any
            // other class keep their margins, though the size above is still changed.
            if (params is LinearLayout.LayoutParams) {
                params.leftMargin = leftMargin
                params.rightMargin = rightMargin
                params.topMargin = topMargin
                params.bottomMargin = bottomMargin
            } else if (params is RelativeLayout.LayoutParams) {
                params.leftMargin = leftMargin
                params.rightMargin = rightMargin
                params.topMargin = topMargin
                params.bottomMargin = bottomMargin
            } else if (params is FrameLayout.LayoutParams) {
                params.leftMargin = leftMargin
                params.rightMargin = rightMargin
                params.topMargin = topMargin
                params.bottomMargin = bottomMargin
            } else if (params is ConstraintLayout.LayoutParams) {
                params.leftMargin = leftMargin
                params.rightMargin = rightMargin
                params.topMargin = topMargin
                params.bottomMargin = bottomMargin
            }
            // Reassigning the params requests a new layout pass; mutating the fields alone would
            // not re-measure the view.
            setLayoutParams(params)
        }
    }

    override fun unbind(uiContext: PrismUiContext) {

    }
}
