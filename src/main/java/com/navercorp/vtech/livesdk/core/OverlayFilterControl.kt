/*
 * Public control over an OverlayBlueprint that forwards each overlay property to the blueprint's
 * fields, so edits reach rendering on the next applyFilter call. show and hide write the
 * blueprint's initialized flag, and isShow reads it back.
 */
package com.navercorp.vtech.livesdk.core

import android.graphics.PointF
import android.graphics.RectF
import android.util.Size
import com.navercorp.vtech.broadcast.filter.OverlayFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

abstract class OverlayFilterControl<T: OverlayBlueprint>
    internal constructor(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper, blueprint: T) : FilterControlBase<T>(parent, zOrderHelper, blueprint),
    OverlayFilter.Control {
    override var angle: Float
        get() = blueprint.angle
        set(value) {
            blueprint.angle = value
        }

    /**
     * Read-only value that comes from the subclass's contentSize.
     */
    override val contentSize: Size
        get() = blueprint.contentSize

    override var cropRect: RectF
        get() {
            val rect = blueprint.cropRect
            // Returns a copy, so changing the returned rect does not alter the blueprint; the
            // caller must assign cropRect again to apply a change.
            return RectF(rect.left, rect.top, rect.right, rect.bottom)
        }
        set(rect) {
            // Stores a new RectF, so later edits to the caller's rect do not reach the blueprint.
            blueprint.cropRect = RectF(rect.left, rect.top, rect.right, rect.bottom)
        }

    override var opacity: Float
        get() = blueprint.opacity
        set(value) {
            blueprint.opacity = value
        }

    /**
     * This is the same flag that ShowFlagAction sets to true.
     */
    override val isShow: Boolean
        get() = blueprint.initialized.get()

    override var scale: Float
        get() = blueprint.scale
        set(value) {
            blueprint.scale = value
        }

    override var translate: PointF
        get() {
            val point = blueprint.translate
            // Returns a copy for the same reason as cropRect.
            return PointF(point.x, point.y)
        }
        set(point) {
            // Stores a copy, so the caller's PointF stays detached from the blueprint.
            blueprint.translate = PointF(point.x, point.y)
        }

    override fun hide() {
        blueprint.initialized.set(false)
    }

    override fun show() {
        blueprint.initialized.set(true)
    }
}
