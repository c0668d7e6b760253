/*
 * Keeps a freehand drawing in three same-size ARGB bitmaps and feeds touch input to it through a
 * swappable DoodleStyle strategy. Touch points arrive as fractions of the drawing size and are
 * scaled to pixels. DoodleStyle.onTouch then checks the shared line state in mState to decide
 * whether touchStart, touchMove or touchEnd runs. Finished strokes are kept in doodleStack as
 * DoodleElements, and size changes and undo replay them onto the canvases. Every public change
 * holds mCanvasLock and ends any line in progress first, and touch and drawFrame do nothing until
 * size has been set.
 */
package com.navercorp.vtech.filterrecipe.filter.doodle

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import java.util.concurrent.atomic.AtomicReference

private const val TAG = "DoodleCoreImpl"

class DoodleCoreImpl : DoodleCore {

    /**
     * Whether a stroke is in progress; kept in mState so that onTouch and the setters agree on
     * when a line must be ended.
     */
    private enum class DrawingState {
        DRAWING_LINE,
        COMPLETE_LINE,
    }

    /**
     * A finished stroke that can repaint itself onto the core's canvases and convert its own
     * coordinates when the drawing size changes.
     */
    interface DoodleElement {
        fun draw(doodle: DoodleCoreImpl)
        fun rescale(prevSize: Size, newSize: Size)
    }

    abstract class DoodleStyle {
        /**
         * The SRC transfer mode makes drawing with this paint replace destination pixels, alpha
         * included, instead of blending over them.
         */
        protected val bitmapMovePaint: Paint = Paint()

        /**
         * The last point passed to touchStart or touchMove; subclasses can read it, but only this
         * class sets it.
         */
        protected var prevX: Float = 0.toFloat()
            private set
        protected var prevY: Float = 0.toFloat()
            private set

        abstract val style: DoodleCore.Style

        /**
         * The base style ignores writes and reports 0 for both color and strokeWidth, so a
         * subclass has to override them to keep a value.
         */
        internal open var color: Int
            get() = 0
            set(color) {}

        internal open var strokeWidth: Float
            get() = 0f
            set(strokeWidth) {}

        init {
            bitmapMovePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        }

        /**
         * Returns whether the event changed anything, and the caller uses that to mark the result
         * dirty.
         */
        internal fun onTouch(doodle: DoodleCoreImpl, x: Float, y: Float, action: Int): Boolean {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // A DOWN that arrives while a line is still open, because no UP was seen,
                    // first ends that line so it is not merged with the new one.
                    if (doodle.mState.getAndSet(DrawingState.DRAWING_LINE) == DrawingState.DRAWING_LINE) {
                        touchEnd(doodle)
                    }
                    touchStart(doodle, x, y)
                }

                MotionEvent.ACTION_MOVE -> {
                    // A MOVE with no open line, for example after a CANCEL, is dropped and reports
                    // no change.
                    if (doodle.mState.get() == DrawingState.COMPLETE_LINE) {
                        return false
                    }
                    touchMove(doodle, x, y)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // A second UP or CANCEL for the same line is ignored, so touchEnd runs once
                    // per line.
                    if (doodle.mState.getAndSet(DrawingState.COMPLETE_LINE) == DrawingState.COMPLETE_LINE) {
                        return false
                    }
                    touchEnd(doodle)
                }
            }
            // Any other action value falls through to this point and still reports a change.
            return true
        }

        open fun touchStart(doodle: DoodleCoreImpl, x: Float, y: Float) {
            prevX = x
            prevY = y
        }

        open fun touchMove(doodle: DoodleCoreImpl, x: Float, y: Float) {
            prevX = x
            prevY = y
        }

        open fun touchEnd(doodle: DoodleCoreImpl) {
        }

        /**
         * Callers switch mState to COMPLETE_LINE before calling this, so the touch path will not
         * end the same line a second time.
         */
        internal fun endLine(doodle: DoodleCoreImpl) {
            touchEnd(doodle)
        }

        internal abstract fun drawFrame(doodle: DoodleCoreImpl, canvas: Canvas)

        companion object {

            const val DEFAULT_STROKE_WIDTH = 15f
            const val DEFAULT_COLOR = Color.BLACK
            const val DEFAULT_ANTI_ALIASING = true
            const val TOUCH_TOLERANCE = 4f

            // PATTERN_STROKE, MARKER and STAMP throw a RuntimeException when extraBitmap is null,
            // and the other styles ignore it.
            fun createStyle(style: DoodleCore.Style, extraBitmap: Bitmap?): DoodleStyle = when (style) {
                DoodleCore.Style.SOLID_STROKE -> SolidStroke()
                DoodleCore.Style.SHADOW_STROKE -> ShadowStroke()
                DoodleCore.Style.NEON_STROKE -> NeonStroke()
                DoodleCore.Style.PATTERN_STROKE -> {
                    if (extraBitmap == null) {
                        throw RuntimeException("PATTERN_STROKE needs non-null bitmap")
                    }
                    PatternStroke(extraBitmap)
                }
                DoodleCore.Style.MARKER -> {
                    if (extraBitmap == null) {
                        throw RuntimeException("MARKER needs non-null bitmap")
                    }
                    Marker(extraBitmap)
                }
                DoodleCore.Style.ERASER -> Eraser()
                DoodleCore.Style.STAMP -> {
                    if (extraBitmap == null) {
                        throw RuntimeException("STAMP needs non-null bitmap")
                    }
                    Stamp(extraBitmap)
                }
            }
        }
    }

    private var mDoodleStyle: DoodleStyle = DoodleStyle.createStyle(DoodleCore.Style.SOLID_STROKE, null)

    /**
     * Kept at the core rather than read back from the style, so that setStyle can carry them onto
     * a newly created style even when the old style reports 0.
     */
    private var mPaintColor: Int = DoodleStyle.DEFAULT_COLOR
    private var mStrokeWidth: Float = DoodleStyle.DEFAULT_STROKE_WIDTH

    /**
     * Starts at 0 x 0, and assigning that same size returns early, so no bitmap is allocated until
     * a real size arrives.
     */
    private var mSize: Size = Size(0, 0)

    private val mState = AtomicReference(DrawingState.COMPLETE_LINE)

    override var size: Size
        get() = mSize
        set(size) {
            if (mSize == size) {
                return
            }

            synchronized(mCanvasLock) {
                val prevSize = mSize
                mSize = size

                // Bitmap.createBitmap rejects a zero or negative width or height, so a new size
                // must be positive; all earlier pixels are lost with the old bitmaps.
                foregroundBitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888).apply {
                    foregroundCanvas = Canvas(this)
                }

                backgroundBitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888).apply { backgroundCanvas = Canvas(this) }

                mResultBitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888).apply { mResultCanvas = Canvas(this) }

                // An open line is ended only after the new canvases are in place, so touchEnd sees
                // them and not the dropped ones.
                if (mState.compareAndSet(DrawingState.DRAWING_LINE, DrawingState.COMPLETE_LINE)) {
                    mDoodleStyle.endLine(this@DoodleCoreImpl)
                }
                // Replays every stored element in order, first converting it from prevSize to the
                // new size, which rebuilds the drawing on the blank bitmaps.
                for (doodleElement in doodleStack) {
                    doodleElement.rescale(prevSize, size)
                    doodleElement.draw(this@DoodleCoreImpl)
                }
                mIsDirty = true
                mIsSizeSet = true
            }
        }

    override var strokeWidth: Float
        get() = mDoodleStyle.strokeWidth
        set(value) {
            synchronized(mCanvasLock) {
                // Ends the open line first, so the new width only applies from the next line on.
                if (mState.compareAndSet(DrawingState.DRAWING_LINE, DrawingState.COMPLETE_LINE)) {
                    mDoodleStyle.endLine(this@DoodleCoreImpl)
                }
                mStrokeWidth = value

                mDoodleStyle.strokeWidth = value
            }
        }

    override var color: Int
        get() = mDoodleStyle.color
        set(value) {
            synchronized(mCanvasLock) {
                if (mState.compareAndSet(DrawingState.DRAWING_LINE, DrawingState.COMPLETE_LINE)) {
                    mDoodleStyle.endLine(this@DoodleCoreImpl)
                }
                mPaintColor = value

                mDoodleStyle.color = value
            }
        }

    override val style: DoodleCore.Style
        get() = mDoodleStyle.style

    /**
     * Recorded by setStyle; nothing in this class reads it back.
     */
    override var extraBitmap: Bitmap? = null
        set(value) {
            field = value
        }

    // Helper variables
    private var mIsSizeSet = false
    /**
     * Set by any change to the canvases and cleared by drawFrame once it has repainted the result.
     */
    private var mIsDirty = false

    // for Buffer Canvas
    internal var foregroundBitmap: Bitmap? = null
        private set
    internal var foregroundCanvas: Canvas? = null
        private set

    // for Dirty Target
    internal var backgroundBitmap: Bitmap? = null
        private set
    internal var backgroundCanvas: Canvas? = null
        private set

    // for Result
    private var mResultBitmap: Bitmap? = null
    private var mResultCanvas: Canvas? = null

    /**
     * Guards the bitmaps, canvases, current style and doodleStack; every public operation in this
     * class runs under it.
     */
    private val mCanvasLock = Any()

    /**
     * Throws a NullPointerException until size has been set to a non-zero value.
     */
    override val bitmap: Bitmap get() {
        return mResultBitmap!!
    }

    fun onTouch(event: MotionEvent) {
        return onTouch(event.x, event.y, event.action)
    }

    override fun onTouch(x: Float, y: Float, action: Int) {
        synchronized(mCanvasLock) {
            if (!mIsSizeSet) {
                Log.e(TAG, "You MUST set size first!!!")
                return
            }

            // x and y are fractions of the size: at 1080 x 1920, (0.5, 0.25) becomes (540, 480).
            // The style call runs before the OR, so it always happens, and a false result never
            // clears a pending dirty flag.
            mIsDirty = mDoodleStyle.onTouch(this, x * mSize.width, y * mSize.height, action) || mIsDirty
        }
    }

    override fun setStyle(style: DoodleCore.Style, extraBitmap: Bitmap?) {
        synchronized(mCanvasLock) {

            // Ends the open line with the outgoing style before that style is replaced.
            if (mState.compareAndSet(DrawingState.DRAWING_LINE, DrawingState.COMPLETE_LINE)) {
                mDoodleStyle.endLine(this@DoodleCoreImpl)
            }

            // Throws for the pattern, marker and stamp styles when the bitmap is null, and in that
            // case the current style stays in place.
            val doodleStyle: DoodleStyle = DoodleStyle.createStyle(style, extraBitmap)
            doodleStyle.color = mPaintColor
            doodleStyle.strokeWidth = mStrokeWidth
            mDoodleStyle = doodleStyle

            this.extraBitmap = extraBitmap
        }
    }

    fun setStyle(style: DoodleCore.Style) {
        // Throws IllegalArgumentException for any other style, even the ones createStyle can build
        // without a bitmap.
        require(style == DoodleCore.Style.SOLID_STROKE) {
            "This method MUST be called only for SOLID_STROKE"
        }
        setStyle(style, null)
    }

    override fun undo() {
        synchronized(mCanvasLock) {

            if (mState.compareAndSet(DrawingState.DRAWING_LINE, DrawingState.COMPLETE_LINE)) {
                mDoodleStyle.endLine(this@DoodleCoreImpl)
            }

            // An empty stack is left as it is, but the canvases below are still rebuilt.
            if (!doodleStack.isEmpty()) {
                doodleStack.removeAt(doodleStack.size - 1)
            }

            // Without canvases, because size was never set, only the stack changes. Otherwise the
            // background is wiped and rebuilt from the remaining elements, and the foreground
            // buffer is cleared.
            if (backgroundCanvas != null) {
                backgroundCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                for (doodleElement in doodleStack) {
                    doodleElement.draw(this)
                }
                foregroundCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                mIsDirty = true
            }
        }
    }

    override fun clear() {
        synchronized(mCanvasLock) {

            if (mState.compareAndSet(DrawingState.DRAWING_LINE, DrawingState.COMPLETE_LINE)) {
                mDoodleStyle.endLine(this@DoodleCoreImpl)
            }

            doodleStack.clear()

            if (backgroundCanvas != null) {
                backgroundCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                mIsDirty = true
            }
        }
    }

    override fun drawDoodleLine(line: DoodleCore.DoodleLine) {
        synchronized(mCanvasLock) {
            val strokeInfo = line.strokeInfo
            // Replays a stored line with its own newly created style, leaving mDoodleStyle and
            // mState untouched.
            val doodleStyle = DoodleStyle.createStyle(strokeInfo.style.first, strokeInfo.style.second)
            doodleStyle.color = strokeInfo.color
            doodleStyle.strokeWidth = strokeInfo.strokeWidth

            val points = line.points.iterator()
            // line.points must not be empty, or next() throws NoSuchElementException.
            val start = points.next()

            // The points are fractions of the size, like touch input. The first point goes to both
            // touchStart and touchMove, so a one-point line still gets one move before touchEnd.
            doodleStyle.touchStart(this, start.x * mSize.width, start.y * mSize.height)
            doodleStyle.touchMove(this, start.x * mSize.width, start.y * mSize.height)
            while (points.hasNext()) {
                val point = points.next()
                doodleStyle.touchMove(this, point.x * mSize.width, point.y * mSize.height)
            }
            doodleStyle.touchEnd(this)

            mIsDirty = true
        }
    }

    override fun drawFrame() {
        synchronized(mCanvasLock) {
            if (!mIsSizeSet) {
                Log.e(TAG, "You MUST set size first!!!")
                return
            }

            // Only the current style paints the result, and only when something has changed since
            // the last frame.
            if (mIsDirty) {
                mDoodleStyle.drawFrame(this, mResultCanvas!!)
                mIsDirty = false
            }
        }
    }

    /**
     * Finished strokes in drawing order; size changes and undo repaint them from first to last.
     */
    val doodleStack: ArrayList<DoodleElement> = ArrayList()
}
