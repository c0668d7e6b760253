package com.navercorp.vtech.livesdk.core

import android.graphics.PointF
import android.graphics.RectF
import android.util.Size
import com.navercorp.vtech.broadcast.filter.OverlayFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

abstract class OverlayFilterControl<T: OverlayBlueprint>
    internal constructor(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper, blueprint: T) : FilterControlBase<T>(parent, zOrderHelper, blueprint),
    OverlayFilter.Control {
    override fun getAngle(): Float {
        return blueprint.angle
    }

    override fun getContentSize(): Size {
        return blueprint.contentSize
    }

    /**
     * Getters and setters copy RectF and PointF, so neither side can change the blueprint's value
     * in place.
     */
    override fun getCropRect(): RectF {
        val rect = blueprint.cropRect
        return RectF(rect.left, rect.top, rect.right, rect.bottom)
    }

    override fun getOpacity(): Float {
        return blueprint.opacity
    }

    /**
     * Visibility is the blueprint's initialized flag; show and hide toggle only that flag and keep
     * the other settings.
     */
    override fun getIsShow(): Boolean {
        return blueprint.initialized.get()
    }

    override fun getScale(): Float {
        return blueprint.scale
    }

    override fun getTranslate(): PointF {
        val point = blueprint.translate
        return PointF(point.x, point.y)
    }

    override fun hide() {
        blueprint.initialized.set(false)
    }

    override fun setAngle(value: Float) {
        blueprint.angle = value
    }

    /**
     * Values are stored as given; cropRect and translate are fractions of the image size.
     */
    override fun setCropRect(rect: RectF) {
        blueprint.cropRect = RectF(rect.left, rect.top, rect.right, rect.bottom)
    }

    override fun setOpacity(value: Float) {
        blueprint.opacity = value
    }

    override fun setScale(value: Float) {
        blueprint.scale = value
    }

    override fun setTranslate(point: PointF) {
        blueprint.translate = PointF(point.x, point.y)
    }

    override fun show() {
        blueprint.initialized.set(true)
    }
}
