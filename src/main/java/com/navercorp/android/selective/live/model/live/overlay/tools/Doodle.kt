/*
 * Freehand drawing contract: visibility, brush color, style and width, touch-driven drawing at x,y
 * with an action code, undo and clear.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

interface Doodle {
    fun show()
    fun hide()
    fun setColor(color: Int)
    fun setStyle(style: Style)
    fun setStrokeWidth(brushSize: Float)
    fun draw(action: Int, x: Float, y: Float)
    fun undo()
    fun clear()


    enum class Style {
        SOLID_STROKE,
        NEON_STROKE
    }
}
