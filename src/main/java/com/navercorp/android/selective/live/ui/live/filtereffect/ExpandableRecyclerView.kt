package com.navercorp.android.selective.live.ui.live.filtereffect

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.ViewParent
import androidx.databinding.ObservableFloat
import androidx.recyclerview.widget.RecyclerView

/**
 * Both height bounds are 0 until set; DragHandleManager clamps the list's height between them.
 */
abstract class ExpandableRecyclerView : RecyclerView {

    open val offset = ObservableFloat(0f)

    open var content: ViewParent? = null

    // In landscape the view cannot expand beyond its minimum height
    open var maxHeight = 0f
        get() = if (isLandscape) minHeight else field

    open var minHeight = 0f

    /**
     * Read on every access, so it follows orientation changes.
     */
    val isLandscape: Boolean get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )
}
