/*
 * Property-based counterpart of FilterRect. Position is set as Pair values matching the (x, width)
 * and (y, height) arguments of setXY. It also exposes the wrapped OverlayFilter.Control and a
 * create() that returns one. The @Throws annotations declare FileNotFoundException for Java
 * callers on the setters, size getters, create, show and hide. Kotlin callers are not forced to
 * catch it.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import com.navercorp.vtech.broadcast.filter.OverlayFilter

import java.io.FileNotFoundException

interface FilterRect2 {
    @set:Throws(FileNotFoundException::class)
    var order: Int
    @set:Throws(FileNotFoundException::class)
    var angle: Float
    @set:Throws(FileNotFoundException::class)
    var opacity: Float
    @set:Throws(FileNotFoundException::class)
    var scale: Float
    var animator: FilterAnimator
    @get:Throws(FileNotFoundException::class)
    val originWidth: Float
    @get:Throws(FileNotFoundException::class)
    val originHeight: Float
    @get:Throws(FileNotFoundException::class)
    val renderedWidth: Float
    @get:Throws(FileNotFoundException::class)
    val renderedHeight: Float
    @set:Throws(FileNotFoundException::class)
    var xWidth: Pair<Float, Float>
    @set:Throws(FileNotFoundException::class)
    var yHeight: Pair<Float, Float>
    /**
     * Only the getter is declared to throw; assigning a control is not.
     */
    @get:Throws(FileNotFoundException::class)
    var control: OverlayFilter.Control?
    fun empty(): Boolean
    @Throws(FileNotFoundException::class)
    fun create(): OverlayFilter.Control

    @Throws(FileNotFoundException::class)
    fun show()
    @Throws(FileNotFoundException::class)
    fun hide()
}
