/*
 * Wraps one canvas overlay filter on either the encoder layer or the render layer of the capture
 * manager, and keeps angle, opacity, scale, visibility, z-order and position in local fields.
 * Every setter writes to those fields first and then to the live control, if there is one.
 * getControl rebuilds the control when it is missing or released, and create copies the stored
 * values onto each new control. Callers draw by taking the Canvas from onDrawViewBegin and
 * finishing with onDrawViewEnd.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import android.graphics.Canvas
import android.graphics.PointF
import android.os.Build
import android.util.Size
import com.navercorp.vtech.broadcast.filter.CanvasOverlayFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

class ProjectionViewV15(
    private val avCaptureMgr: AVCaptureMgr,
    val layer: ProjectionManagerV15.Layer
): ProjectionManager.ProjectionView, ProjectionManager.ProjectionView.Renderer, FilterRect {
    /**
     * These fields hold the last value that was set, and they survive when the control is rebuilt
     * because create copies them onto each new control.
     */
    private var _angle: Float = 0F
    private var _position: PointF = PointF()
    /**
     * When set, this size wins over the control's contentSize in currentSize; it stays null until
     * setSize is called.
     */
    private var _size: Size? = null
    private var _scale: Float = 1F
    private var _opacity: Float = 1F
    private var _show: Boolean = true
    /**
     * Holds the x and reference width from the last setXY call; getX returns the first value of
     * the pair.
     */
    private var _xWidth: Pair<Float, Float>? = null
    private var _yHeight: Pair<Float, Float>? = null
    private var _zOrder: Int = 0
    /**
     * This is null when create failed; read it through getControl, which rebuilds it on demand.
     */
    private var control: CanvasOverlayFilter.Control? = null

    override var renderer: ProjectionManager.ProjectionView.Renderer = this
    override var projectionRect: FilterRect = this

    init {
        // The filter is added in the constructor, so building this object already attaches an
        // overlay to the chosen layer.
        control = this.create()
    }

    private fun create(): CanvasOverlayFilter.Control? {
        // Any exception thrown while adding the filter gives null instead, and the next getControl
        // call tries again.
        return kotlin.runCatching {
            val control = when (layer) {
                ProjectionManagerV15.Layer.ENCODER -> avCaptureMgr.addFilterOnEncoderLayer(CanvasOverlayFilter(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q), _show)
                ProjectionManagerV15.Layer.RENDERER -> avCaptureMgr.addFilterOnRenderLayer(CanvasOverlayFilter(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q), _show)
            }
            // The stored values are copied onto the control so that a rebuilt control matches the
            // current state.
            control.opacity = _opacity
            control.angle = _angle
            control.scale = _scale
            control.translate = _position
            control.zOrder = _zOrder
            control
        }.getOrElse { null }
    }

    private fun currentSize(): Size? {
        return _size ?: getControl()?.contentSize
    }

    private fun updateAngle(value: Float) {
        // The early return skips repeated values; when there is no control, the stored value still
        // reaches the next control made by create.
        if (_angle == value) return
        _angle = value
        getControl()?.angle = value
    }

    private fun updateOpacity(value: Float) {
        if (_opacity == value) return
        _opacity = value
        getControl()?.opacity = value
    }

    private fun updateScale(value: Float) {
        if (_scale == value) return
        _scale = value
        getControl()?.scale = value
    }

    private fun updateShow(value: Boolean) {
        if (_show == value) return
        _show = value
        // Without a control only the flag changes, and create later passes it to the add call.
        getControl()?.let {
            if (value) {
                it.show()
            } else {
                it.hide()
            }
        }
    }

    private fun updateZOrder(value: Int) {
        if (_zOrder == value) return
        _zOrder = value
        getControl()?.zOrder = value
    }

    override fun empty(): Boolean {
        return false
    }

    fun free() {
        // The control is removed from the same layer it was added to, and any exception thrown
        // during removal is ignored.
        getControl()?.let { control ->
            kotlin.runCatching {
                when (layer) {
                    ProjectionManagerV15.Layer.ENCODER -> avCaptureMgr.removeFilterOnEncoderLayer(control)
                    ProjectionManagerV15.Layer.RENDERER -> avCaptureMgr.removeFilterOnRenderLayer(control)
                }
            }
        }
    }

    override val animator: FilterAnimator
        get() = TODO()

    /**
     * The lock on this lets only one caller rebuild the control at a time.
     */
    fun getControl(): CanvasOverlayFilter.Control? = synchronized(this) {
        runCatching {
            // The control is rebuilt when it is null or reports isReleased.
            if (control == null || control?.isReleased() == true) {
                control = create()
            }
        }
        control
    }

    override var order: Int
        get() {
            return _zOrder
        }
        set(order) {
            updateZOrder(order)
        }

    override val originHeight: Float
        get() {
            return currentSize()?.height?.toFloat() ?: 0F
        }

    override val originWidth: Float
        get() {
            return currentSize()?.width?.toFloat() ?: 0F
        }

    override val renderedHeight: Float
        get() {
            // This uses the live control's scale when there is one, and otherwise the stored
            // _scale; it is 0 while the size is unknown.
            return originHeight * (getControl()?.scale ?: _scale)
        }

    override val renderedWidth: Float
        get() {
            return originWidth * (getControl()?.scale ?: _scale)
        }

    override var scale: Float
        get() {
            return _scale
        }
        set(scale) {
            updateScale(scale)
        }

    /**
     * The width argument is not used; this returns the x from the last setXY, or 0 before any
     * call.
     */
    override fun getX(width: Float): Float {
        return _xWidth?.first ?: 0F
    }

    override fun getY(height: Float): Float {
        return _yHeight?.first ?: 0F
    }

    override fun hide() {
        updateShow(false)
    }

    override fun onDrawViewBegin(width: Int, height: Int, requestHwCanvas: Boolean): Canvas? {
        return getControl()?.onDrawBegin(width, height)
    }

    override fun onDrawViewEnd() {
        getControl()?.onDrawEnd()
    }

    /**
     * Sends the stored visibility to the control again and returns null when there is no control.
     */
    fun refresh() = getControl()?.let {
        if (_show) {
            it.show()
        } else {
            it.hide()
        }
    }

    override fun setAngle(angle: Float) {
        updateAngle(angle)
    }

    /**
     * Replaces the control reference as it is; passing null makes the next getControl call create
     * a new control.
     */
    fun setControl(control: CanvasOverlayFilter.Control?) {
        this.control = control
    }

    override fun setOpacity(opacity: Float) {
        updateOpacity(opacity)
    }

    /**
     * Only stores the size, which changes originWidth, originHeight and the rendered sizes, but is
     * not sent to the control.
     */
    override fun setSize(size: Size) {
        _size = size
    }

    override fun setXY(x: Float, width: Float, y: Float, height: Float) {
        // The position is the centre of the rendered box as a fraction of the reference size: with
        // x=100, renderedWidth=200 and width=1000, the result is (100+100)/1000 = 0.2.
        val normalizedX = (renderedWidth / 2F + x) / width
        val normalizedY = (renderedHeight / 2F + y) / height
        _position.set(normalizedX, normalizedY)
        _xWidth = x to width
        _yHeight = y to height
        // The same PointF instance is changed in place on each call and then assigned to the
        // control again.
        getControl()?.translate = _position
    }

    override fun show() {
        updateShow(true)
    }
}
