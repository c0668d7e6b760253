/*
 * Process-wide doodle layer built on a DoodleFilter added to the capture render layer. Brush
 * color, width, style and visibility live in backing fields that push to the current control.
 * create() replays them whenever the control getter finds the control missing or released. Draw
 * and undo refresh a stored snapshot, which the companion's applySnapshot paints back onto the
 * control at a given size. Construction goes through invoke, which reuses the single instance
 * until release.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import android.util.Size
import com.navercorp.vtech.broadcast.filter.DoodleFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class DoodleV15 private constructor(
    private val avCaptureMgr: AVCaptureMgr,
    private val doodleFilter: DoodleFilter
) : Doodle {

    private var _color: Int = 0
        set(value) {
            field = value
            control?.color = value
        }

    private var _strokeWidth: Float = 0F
        set(value) {
            field = value
            control?.strokeWidth = value
        }

    /**
     * Any failure while adding or configuring the filter yields null, which leaves drawing calls
     * as no-ops until a later access succeeds.
     */
    private fun create(): DoodleFilter.Control? {
        try {
            return (avCaptureMgr.addFilterOnRenderLayer(doodleFilter, true) as DoodleFilter.Control).apply {
                zOrder = Z_ORDER_DOODLE_FILTER
                setColor(_color)
                setStrokeWidth(_strokeWidth)
                setStyle(DoodleFilter.Style.valueOf(_style.name), null)
                if (_show) show() else hide()
            }
        } catch (e : Throwable) {
            return null
        }
    }

    // A missing or released control is recreated on access.
    var control: DoodleFilter.Control? = null
        get() {
            // Locked on the instance so concurrent accesses do not each add a new filter.
            synchronized(this) {
                try {
                    if (field?.isReleased() == true || field == null) {
                        field = create()
                    }
                } catch (_: Throwable) {
                }
                return field
            }
        }

    var snapShot: DoodleFilter.SnapShot? = null

    private var _show: Boolean = true
        set(value) {
            // Unlike the other setters, an unchanged value is not re-sent.
            if (field == value) return

            field = value
            if (field) control?.show()
            else control?.hide()
        }

    private var _style: Doodle.Style = Doodle.Style.SOLID_STROKE
        set(value) {
            field = value
            control?.setStyle(DoodleFilter.Style.valueOf(value.name), null)
        }

    override fun show() {
        _show = true
    }

    override fun hide() {
        _show = false
    }

    override fun setColor(color: Int) {
        _color = color
    }

    override fun setStyle(style: Doodle.Style) {
        _style = style
    }

    override fun setStrokeWidth(brushSize: Float) {
        _strokeWidth = brushSize
    }

    override fun draw(action: Int, x: Float, y: Float) {
        control?.onTouch(x, y, action)
        snapShot = control?.snapShot
    }

    override fun undo() {
        control?.undo()
        snapShot = control?.snapShot
    }

    override fun clear() {
        control?.clear()
        snapShot = null
    }

    companion object {
        internal var doodle: DoodleV15? = null

        /**
         * Returns the existing instance when one is present, in which case the passed AVCaptureMgr
         * is ignored.
         */
        operator fun invoke(avCaptureMgr: AVCaptureMgr): DoodleV15 {
            return doodle ?: DoodleV15(avCaptureMgr, DoodleFilter()).apply {
                control = create()
                doodle = this
            }
        }

        fun release() {
            doodle?.apply { snapShot = null }
            doodle = null
        }

        /**
         * Clears the control, then replays the stored snapshot and visibility. Returns null when
         * there is no instance or no snapshot.
         */
        fun applySnapshot(size: Size): Unit? {
            return doodle?.let { current ->
                current.snapShot?.let {
                    current.control?.clear()
                    current.control?.setSnapShot(it, size)
                    if (current._show) current.control?.show()
                    else current.control?.hide()
                }
            }
        }
    }
}
