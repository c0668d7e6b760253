/*
 * Keeps the doodle drawing state for a filter. Touches and style settings go to a DoodleCoreImpl,
 * and finished strokes are recorded as DoodleLine values in a concurrent deque for snapshots.
 * Every change sets a dirty flag, so the next updateDoodleTexture call redraws the bitmap and
 * uploads it to the texture. That texture is created in updateDoodleSize, which must run first
 * because the upload dereferences it with !!. Restoring a snapshot rescales copies of its points
 * to the current canvas and redraws them.
 */
package com.navercorp.vtech.filterrecipe.filter.doodle

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.filterrecipe.filter.doodle.DoodleCore.DoodleLine

import java.util.Deque
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicBoolean

class DoodleFilterRendererContext : RendererContext() {

    val style : DoodleCore.Style
    get() { return doodle.style }

    var strokeWidth : Float
    get() { return doodle.strokeWidth }
    set(value) {doodle.strokeWidth = value }

    var color : Int
    get() { return doodle.color }
    set(value) { doodle.color = value }

    /**
     * The stroke between ACTION_DOWN and ACTION_UP; it is not in savedDoodleLines yet, so
     * getSnapShot leaves it out.
     */
    private var curDoodleLine: DoodleLine? = null
    private val savedDoodleLines: Deque<DoodleLine> = ConcurrentLinkedDeque()
    /**
     * Set by each mutating call and cleared by updateDoodleTexture, so frames with no change skip
     * the redraw and the upload.
     */
    private val isDirty : AtomicBoolean = AtomicBoolean(false)

    internal val doodle = DoodleCoreImpl()

    internal var doodleTexture: Texture? = null

    fun clear() {
        curDoodleLine?.let { savedDoodleLines.add(it) }
        curDoodleLine = null

        savedDoodleLines.clear()
        doodle.clear()
        isDirty.set(true)
    }

    fun undo() {
        curDoodleLine?.let { savedDoodleLines.add(it) }
        curDoodleLine = null

        // The in-progress stroke was committed just above, so this drops that stroke if there was
        // one, otherwise the last finished line; on an empty deque pollLast returns null and
        // nothing changes.
        savedDoodleLines.pollLast()
        doodle.undo()
        isDirty.set(true)
    }

    /**
     * Recorded lines are discarded on a size change because their points were taken on the old
     * canvas. The texture is recreated at the new size, or created if it is still missing.
     */
    internal fun updateDoodleSize(inputWidth: Int, inputHeight: Int) {
        val newSize = calculateDoodleCanvasSize(inputWidth, inputHeight)
        doodle.run {
            if (size != newSize) {
                curDoodleLine = null
                savedDoodleLines.clear()

                size = newSize
                doodleTexture?.destroy()
                doodleTexture = Texture.create(newSize.width, newSize.height)
                isDirty.set(true)
            } else if (doodleTexture == null) {
                doodleTexture = Texture.create(size.width, size.height)
                isDirty.set(true)
            }
        }
    }

    fun onTouch(x: Float, y: Float, action: Int) {
        saveLiveDoodle(x, y, action)
        doodle.onTouch(x, y, action)
        isDirty.set(true)
    }

    fun setStyle(style: DoodleCore.Style, extraBitmap: Bitmap? = null) {
        doodle.setStyle(style, extraBitmap)
    }

    fun getSnapShot(): SnapShot {
        // toList copies the deque into a new list, but the DoodleLine objects in it are the same
        // ones held here.
        return SnapShot(doodle.size.width, doodle.size.height, savedDoodleLines.toList())
    }

    fun setSnapShot(snapShot: SnapShot, expectedCanvasSize: Size?) {
        val canvasSize = expectedCanvasSize ?: doodle.size
        // isZero is true only when both sides are 0, so a 0×0 size from the argument or, when that
        // is null, from the doodle fails with IllegalArgumentException.
        require(!canvasSize.isZero()) { "Unknown expected canvas size" }
        applySnapShot(snapShot, canvasSize)
        isDirty.set(true)
    }

    internal fun updateDoodleTexture() {
        // getAndSet clears the flag in one step, so a touch arriving while drawing sets it again
        // and causes another redraw on the next call.
        if (isDirty.getAndSet(false)) {
            doodle.drawFrame()
            doodleTexture!!.updateTextureSubImage(doodle.bitmap)
        }
    }

    private fun saveLiveDoodle(x: Float, y: Float, action: Int) {
        when (action) {
            ACTION_DOWN -> {
                // A second ACTION_DOWN without an ACTION_UP closes the open line at this point and
                // saves it before a new one starts.
                curDoodleLine?.run {
                    addPoint(x, y)
                    savedDoodleLines.add(this)
                }
                curDoodleLine = DoodleLine(getCurStrokeInfo()).apply {
                    addPoint(x, y)
                }
            }
            ACTION_MOVE -> {
                curDoodleLine?.addPoint(x, y)
            }
            ACTION_UP -> {
                curDoodleLine?.run {
                    addPoint(x, y)
                    savedDoodleLines.add(this)
                }
                curDoodleLine = null
            }
        }
    }

    private fun getCurStrokeInfo(): DoodleCore.StrokeInfo {
        // Captures style, extra bitmap, color and width when the line starts, so later setting
        // changes do not alter it.
        return DoodleCore.StrokeInfo(doodle.style to doodle.extraBitmap, doodle.color, doodle.strokeWidth)
    }

    private fun applySnapShot(snapShot: SnapShot, expectedCanvasSize: Size) {
        val currentCanvasSize = calculateDoodleCanvasSize(expectedCanvasSize.width, expectedCanvasSize.height)
        // Snapshot size divided by current size, e.g. 720×1280 over 720×960 gives (1, 1.333); a y
        // of 0.8 then becomes (0.8 − 0.5) × 1.333 + 0.5 = 0.9.
        val canvasScaleFactor = PointF(
            snapShot.canvasWidth.toFloat() / currentCanvasSize.width,
            snapShot.canvasHeight.toFloat() / currentCanvasSize.height
        )
        curDoodleLine?.let { savedDoodleLines.add(it) }
        curDoodleLine = null
        savedDoodleLines.clear()
        doodle.size = currentCanvasSize
        // Copies of the lines and points, so the scaling below leaves the snapshot as it was taken.
        savedDoodleLines.addAll(snapShot.savedLineList.map { line ->
            line.copy(points = line.points.mapTo(mutableListOf()) { PointF(it.x, it.y) })
        })
        applySavedDoodlePoint(canvasScaleFactor)
    }

    // Scales every saved point around the canvas center and redraws the lines.
    private fun applySavedDoodlePoint(scaleFactor: PointF) {
        doodle.clear()
        val center = PointF(0.5f, 0.5f)
        // Iterates over a copy of the deque rather than the live collection.
        for (line in savedDoodleLines.toList()) {
            for (point in line.points) {
                point.subtract(center)
                point.scale(scaleFactor)
                point.add(center)
            }
            doodle.drawDoodleLine(line)
        }
    }

    override fun releaseInternal(): FilterRecipeDSL = FilterRecipeDSL {
        doodleTexture?.destroy()
    }

    companion object {

        private const val PRESET_SIZE = 720

        /**
         * The shorter side becomes 720 and the longer side follows the aspect ratio, truncated:
         * 1920×1080 gives 1280×720, and 1080×1920 gives 720×1280.
         */
        fun calculateDoodleCanvasSize(width: Int, height: Int): Size {
            val aspectRatio = width.toFloat() / height
            return if (aspectRatio < 1) {
                Size(PRESET_SIZE, (PRESET_SIZE / aspectRatio).toInt())
            } else {
                Size((PRESET_SIZE * aspectRatio).toInt(), PRESET_SIZE)
            }
        }
    }
}

private fun PointF.add(other: PointF) {
    x += other.x
    y += other.y
}

private fun Size.isZero(): Boolean = width == 0 && height == 0

private fun PointF.scale(other: PointF) {
    x *= other.x
    y *= other.y
}

private fun PointF.subtract(other: PointF) {
    x -= other.x
    y -= other.y
}
