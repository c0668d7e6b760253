/*
 * A RecyclerView whose measured height is capped by the maxHeight attribute.
 */
package com.navercorp.android.selective.live.ui.live.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.live.R

class MaxHeightRecyclerView: RecyclerView {
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Pixels; with no attribute it stays 0, and onMeasure then caps the height at 0.
     */
    private var maxHeight = 0

    private fun init(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val arr = context.obtainStyledAttributes(attrs,
                R.styleable.MaxHeightRecyclerView, 0, 0)
            maxHeight = arr.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight)
            arr.recycle()
        }
    }

    /**
     * The incoming heightSpec is dropped; an AT_MOST spec of maxHeight lets the list grow up to
     * that size and no further.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val maxHeightSpec = MeasureSpec
            .makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, maxHeightSpec)
    }
}
