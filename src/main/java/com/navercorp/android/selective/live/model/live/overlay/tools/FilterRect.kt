/*
 * Describes a positioned overlay: stacking order, scale, original and rendered size, angle,
 * opacity and an animator. getX, getY and setXY take the surface width or height along with each
 * coordinate.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import android.util.Size

interface FilterRect {
    var order: Int
    var scale: Float
    val animator: FilterAnimator
    val originWidth: Float
    val originHeight: Float
    val renderedWidth: Float
    val renderedHeight: Float
    fun empty(): Boolean

    fun show()
    fun hide()
    fun getX(width: Float): Float
    fun getY(height: Float): Float
    fun setSize(size: Size)
    fun setAngle(angle: Float)
    fun setOpacity(opacity: Float)
    fun setXY(x: Float, width: Float, y: Float, height: Float)
}
