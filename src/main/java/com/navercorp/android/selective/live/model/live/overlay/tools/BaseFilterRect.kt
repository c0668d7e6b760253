/*
 * Base overlay rectangle that mirrors its opacity, scale, angle, position and z-order onto an
 * OverlayFilter.Control. Each setter stores the value and forwards it only when it differs from
 * the stored one. As a result, defaults and values set while no control exists reach the filter
 * only on a later, different assignment. Width and height come from the control's content size,
 * and position is sent to the filter as a normalized center.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import android.graphics.PointF
import com.navercorp.vtech.broadcast.filter.OverlayFilter

internal abstract class BaseFilterRect: FilterRect2 {
    override val originWidth: Float
        get() = control?.contentSize?.width?.toFloat() ?: 0F
    override val originHeight: Float
        get() = control?.contentSize?.height?.toFloat() ?: 0F
    override val renderedWidth: Float
        get() {
            return originWidth * scale
        }
    override val renderedHeight: Float
        get() {
            return originHeight * scale
        }

    // A released control is recreated on access.
    override var control: OverlayFilter.Control? = null
        get() {
            if (field?.isReleased() == true) {
                field = create()
            }
            return field
        }
    override var opacity: Float = 0F
        set(value) {
            if (field != value) {
                field = value
                control?.opacity = value
            }
        }

    override var scale: Float = 1.0F
        set(value) {
            if (field != value) {
                field = value
                control?.scale = value
            }
        }

    override var angle: Float = 0.0F
        set(value) {
            if (field != value) {
                field = value
                control?.angle = value
            }
        }

    /**
     * The pair is (left x, container width), and translate.x becomes the rendered center over that
     * width. For example, x=100 with renderedWidth 200 and width 1000 gives (100+100)/1000 = 0.2.
     * The scale in effect at assignment time is used, so set scale before position.
     */
    override var xWidth: Pair<Float, Float> = 0F to 0F
        set(value) {
            if (field != value) {
                field = value
                control?.translate = PointF(adjX(value.first, value.second), control?.translate?.y ?: 0F)
            }
        }

    override fun empty(): Boolean {
        return false
    }

    private fun adjX(x: Float, width: Float): Float {
        return (x + renderedWidth / 2) / width
    }

    /**
     * Works like xWidth but for y, and keeps the current translate.x. Assigning a pair equal to
     * the stored one does not recompute the position.
     */
    override var yHeight: Pair<Float, Float> = 0F to 0F
        set(value) {
            if (field != value) {
                field = value
                control?.translate = PointF(control?.translate?.x ?: 0F, adjY(value.first, value.second))
            }
        }

    override var order: Int = 0
        set(value) {
            if (field != value) {
                field = value
                control?.zOrder = field
            }
        }

    private fun adjY(y: Float, height: Float): Float {
        return (y + renderedHeight / 2) / height
    }

    override fun show() {
        control?.show()
    }

    override fun hide() {
        control?.hide()
    }
}
