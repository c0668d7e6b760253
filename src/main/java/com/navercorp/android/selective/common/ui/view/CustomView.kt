/*
 * Abstract ConstraintLayout base that inflates a subclass layout into itself and optionally reads
 * styled attributes, plus helpers for strings, colors, dimensions and dp conversion. Both hooks
 * run from this class's init, before the subclass's own property initializers. So layoutId and
 * typedArrayId must come from getters or constants, not from backing fields that are still
 * unassigned at that point.
 */
package com.navercorp.android.selective.common.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmOverloads

abstract class CustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, layoutId, this)
        setAttributes(attrs)
    }

    abstract val layoutId: Int
    open val typedArrayId: IntArray?
        get() = null
    open fun initTypedArray(typedArray: TypedArray?) {}

    fun getString(@StringRes stringRes: Int): String {
        return context.resources.getString(stringRes)
    }

    fun getString(@StringRes stringRes: Int, vararg args: Any): String {
        return context.resources.getString(stringRes, *args)
    }

    private fun setAttributes(attrs: AttributeSet?) {
        typedArrayId?.let { styleId ->
            context.obtainStyledAttributes(attrs, styleId).apply {
                // The TypedArray is recycled right after initTypedArray returns, so subclasses
                // must read every value inside that call and never keep the array.
                initTypedArray(this)
            }.recycle()
        }
    }

    /**
     * Truncates toward zero, except that a positive dp which would truncate to 0 px gives 1. For
     * example, 0.3dp at density 2.0 gives 0.6, which becomes 1. Returns 0 when context is null.
     */
    fun dpToPx(dp: Float): Int {
        val density = (context ?: return 0).resources.displayMetrics.density
        val pixels = dp * density
        return pixels.toInt().let {
            //px ceil 처리
            if (dp > 0 && it == 0) {
                1
            } else {
                it
            }
        }
    }

    @ColorInt
    fun getColor(@ColorRes colorResId: Int): Int {
        return ContextCompat.getColor(context, colorResId)
    }

    /**
     * Returns the size rounded to whole pixels, while getDimenF returns the unrounded float.
     */
    fun getDimen(@DimenRes dimenRes: Int): Int {
        return context.resources.getDimensionPixelSize(dimenRes)
    }

    fun getDimenF(@DimenRes dimenRes: Int): Float {
        return context.resources.getDimension(dimenRes)
    }
}
