package com.naver.prismplayer.ui.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

/**
 * Plain shape drawables for the player views: solid or outlined rectangles, and a drawable that
 * switches to another one while its view is selected.
 */
object DrawableUtils {
    /**
     * A rectangle filled with [fillColor] and outlined with a 1 px [strokeColor] line.
     */
    @JvmStatic
    fun solidShape(fillColor: Int, strokeColor: Int): Drawable = roundedShape(fillColor, strokeColor, 1)

    /**
     * A rectangle filled with [fillColor], outlined with a [strokeColor] line of [strokeWidth] px and
     * with corners of the same radius.
     */
    @JvmStatic
    fun roundedShape(fillColor: Int, strokeColor: Int, strokeWidth: Int): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(fillColor)
        setStroke(strokeWidth, strokeColor)
        cornerRadius = strokeWidth.toFloat()
    }

    /**
     * Shows [normal], and [selected] while the view is selected.
     */
    @JvmStatic
    fun layeredShape(normal: Drawable, selected: Drawable): Drawable = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_selected), selected)
        addState(intArrayOf(), normal)
    }
}

fun shapeDrawable(fillColor: Int, strokeColor: Int, strokeWidth: Int): Drawable =
    DrawableUtils.roundedShape(fillColor, strokeColor, strokeWidth)

fun layerList(normal: Drawable, selected: Drawable): Drawable = DrawableUtils.layeredShape(normal, selected)
