/*
 * Caps a NestedScrollView's height at a pixel value read from the maxPxHeight XML attribute. Every
 * constructor funnels into initAttributes to read that value. onMeasure then passes the parent
 * measurement an AT_MOST spec built from the cap instead of the spec it was given.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import com.navercorp.android.selective.livecommerceviewer.R

/**
 * [MaxHeightNestedScrollView] is custom `NestedScrollView` that allow users to set maximum height
 * using `maxPxHeight` attributes from XML.
 *
 */
internal class MaxHeightNestedScrollView : NestedScrollView {

    /**
     * Height cap in pixels; it stays 0 when the view is built from code or the attribute is
     * absent.
     */
    private var maxHeight = 0

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initAttributes(context, attributeSet)
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyleAttr: Int,
    ) : super(context, attributeSet, defStyleAttr) {
        initAttributes(context, attributeSet)
    }

    private fun initAttributes(context: Context, attributeSet: AttributeSet?) {
        attributeSet?.let {
            val typedArray = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.MaxHeightNestedScrollView, 0, 0
            )
            // The current value, 0, is the fallback when the attribute is missing from the XML.
            maxHeight = typedArray.getDimensionPixelSize(
                R.styleable.MaxHeightNestedScrollView_maxPxHeight,
                maxHeight
            )
            typedArray.recycle()
        }
    }

    /**
     * The incoming height spec is discarded entirely, so the view is at most maxHeight pixels tall
     * and taller content scrolls inside it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        )
    }
}
