/*
 * Keeps one bitmap overlay attached to the capture manager's render or encoder layer, and mirrors
 * its scale, opacity, angle, z-order, visibility and position in local fields. A setter that gets
 * a new value also writes it to the current control, if there is one. The control getter replaces
 * a control that reports itself released by calling create(), which copies every stored value onto
 * the new control. Animations are ValueAnimators collected in a locked list, and they are started,
 * paused or cancelled by messages handled on a dedicated HandlerThread.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.PointF
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Size
import com.navercorp.vtech.broadcast.filter.BitmapOverlayFilter
import com.navercorp.vtech.broadcast.filter.OverlayFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

class ImageV15 private constructor(
    private val avCaptureMgr: AVCaptureMgr,
    private val bitmapOverlayFilter: BitmapOverlayFilter,
) : Image {

    /**
     * Only create() reads this, so changing it moves the overlay to the other layer only when a
     * new control is built.
     */
    override var renderType: Image.RenderType = Image.RenderType.ON_RENDER

    /**
     * Holds the overlay centre as a fraction of the frame, computed by setXY and passed to the
     * control as translate.
     */
    private val position = PointF()

    override var scale: Float = 1f
        set(scale) {
            // Skipping equal values avoids writing to the control again; with no control the value
            // is only stored until create() applies it.
            if (field == scale) {
                return
            }

            field = scale
            control?.scale = scale
        }

    private var _opacity = 1f
        set(opacity) {
            if (field == opacity) {
                return
            }

            field = opacity
            control?.opacity = opacity
        }

    private var animatorSet = AnimatorSet()

    /**
     * Guarded by synchronized(animators) because addAnimation and clearAnimation run on the
     * caller's thread while START_ANIMATION reads the list on the animation thread.
     */
    private val animators = mutableListOf<Animator>()

    private val handlerThread = HandlerThread("AnimationThread").also {
        it.start()
    }

    private val handler = object : Handler(handlerThread.looper) {

        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                START_ANIMATION -> {
                    // Removing the listeners keeps the replaced set from firing actionEnd; that
                    // set is replaced, not cancelled.
                    animatorSet.removeAllListeners()
                    animatorSet = AnimatorSet().also {
                        it.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                actionEnd?.run()
                            }
                        })
                    }
                    synchronized(animators) {
                        // toList() copies the list, so later addAnimation or clearAnimation calls
                        // do not change the set that is playing.
                        animatorSet.playTogether(animators.toList())
                    }
                    animatorSet.start()
                }

                STOP_ANIMATION -> {
                    // A later START builds a new set, so it does not resume this paused one.
                    animatorSet.pause()
                }

                CLEAR_ANIMATION -> {
                    animatorSet.cancel()
                    animatorSet = AnimatorSet()
                }
            }
        }
    }

    private var _angle = 0f
        set(angle) {
            if (field == angle) {
                return
            }

            field = angle
            control?.angle = angle
        }

    private var shown = false
        set(shown) {
            if (field == shown) {
                return
            }

            field = shown
            control?.run {
                if (shown) {
                    show()
                } else {
                    hide()
                }
            }
        }

    private var _zOrder = 0
        set(order) {
            if (field == order) {
                return
            }

            field = order
            control?.zOrder = order
        }

    private var size: Size? = null
    private var xWidth: Pair<Float, Float>? = null
    private var yHeight: Pair<Float, Float>? = null
    private var actionEnd: Runnable? = null

    /**
     * Adds the filter to the layer chosen by renderType, then replays all stored state; any
     * Throwable yields null, which turns the control?. writes elsewhere into no-ops.
     */
    private fun create(): BitmapOverlayFilter.Control? {
        try {
            val control = when (renderType) {
                Image.RenderType.ON_ENCODE -> {
                    avCaptureMgr.addFilterOnEncoderLayer(bitmapOverlayFilter, shown)
                }
                Image.RenderType.ON_RENDER -> {
                    avCaptureMgr.addFilterOnRenderLayer(bitmapOverlayFilter, shown)
                }
            }
            control.angle = _angle
            control.opacity = _opacity
            control.scale = scale
            control.translate = position
            control.zOrder = _zOrder
            if (shown) {
                control.show()
            } else {
                control.hide()
            }
            return control
        } catch (e: Throwable) {
            return null
        }
    }

    // Recreates the control when the current one has been released.
    var control: OverlayFilter.Control? = null
        get() {
            // The lock keeps two threads from both creating a replacement at the same moment.
            synchronized(this) {
                runCatching {
                    // Only a non-null released control is rebuilt; once the field is null, this
                    // getter leaves it null.
                    field?.let {
                        if (it.isReleased()) {
                            field = create()
                        }
                    }
                }
                return field
            }
        }

    /**
     * The object is its own FilterAnimator and FilterRect.
     */
    override val animator = this

    override val rect = this

    override fun addAnimation(
        propertyType: FilterAnimator.PropertyType, from: Float, to: Float, beginTime: Long, duration: Long
    ) {
        // Each animator waits beginTime after the set starts, so beginTime 500 and duration 1000
        // run it from 500 ms to 1500 ms.
        val animator = ValueAnimator.ofFloat(from, to).setDuration(duration).also {
            it.startDelay = beginTime
            it.addUpdateListener { value ->
                if (!value.isRunning) {
                    return@addUpdateListener
                }

                when (propertyType) {
                    FilterAnimator.PropertyType.SCALE -> {
                        // Writes go to the control directly, not to the scale field, so a rebuilt
                        // control gets the last set value, not the animated one.
                        control?.scale = value.animatedValue as Float
                    }

                    FilterAnimator.PropertyType.OPACITY -> {
                        control?.opacity = value.animatedValue as Float
                    }

                    else -> {}
                }
            }
        }
        synchronized(animators) {
            animators.add(animator)
        }
    }

    override fun clearAnimation() {
        synchronized(animators) {
            // The list is emptied at once, but the running set is cancelled later, when the
            // animation thread handles the message.
            animators.clear()
        }
        handler.sendMessage(handler.obtainMessage(CLEAR_ANIMATION))
    }

    override fun empty(): Boolean {
        return false
    }

    override var order: Int
        get() {
            return _zOrder
        }
        set(order) {
            this._zOrder = order
        }

    /**
     * An explicit setSize wins over the control's content size; with neither, the result is null
     * and the origin sizes below are 0.
     */
    private fun resolveSize(): Size? {
        return size ?: control?.contentSize
    }

    override val originHeight: Float
        get() {
            return resolveSize()?.height?.toFloat() ?: 0f
        }

    override val originWidth: Float
        get() {
            return resolveSize()?.width?.toFloat() ?: 0f
        }

    override val renderedHeight: Float
        get() {
            // Uses the control's scale when a control exists, so a running scale animation is
            // included; e.g. origin 200 at scale 1.5 gives 300.
            return originHeight * (control?.scale ?: scale)
        }

    override val renderedWidth: Float
        get() {
            return originWidth * (control?.scale ?: scale)
        }

    override fun getX(width: Float): Float {
        // The argument is ignored; this returns the x from the last setXY, or 0.
        return xWidth?.first ?: 0f
    }

    override fun getY(height: Float): Float {
        return yHeight?.first ?: 0f
    }

    override fun hide() {
        shown = false
    }

    /**
     * Reapplies the stored visibility to the control, and returns null when there is no control.
     */
    fun refresh(): Unit? {
        return control?.run {
            if (shown) {
                show()
            } else {
                hide()
            }
        }
    }

    override fun setAngle(angle: Float) {
        this._angle = angle
    }

    override fun setEndAction(actionEnd: Runnable?) {
        this.actionEnd = actionEnd
    }

    override fun setOpacity(opacity: Float) {
        this._opacity = opacity
    }

    override fun setSize(size: Size) {
        this.size = size
    }

    override fun setXY(x: Float, width: Float, y: Float, height: Float) {
        // x is the left edge and the rate is the centre; e.g. renderedWidth 100, x 50, width 1000
        // gives (50 + 50) / 1000 = 0.15. A later change of scale does not recompute it.
        val xRate = (renderedWidth / 2f + x) / width
        val yRate = (renderedHeight / 2f + y) / height
        position.set(xRate, yRate)
        xWidth = x to width
        yHeight = y to height
        control?.translate = position
    }

    override fun show() {
        shown = true
    }

    override fun startAnimation() {
        // Start and stop only post messages, so they take effect when the animation thread handles
        // them.
        handler.sendMessage(handler.obtainMessage(START_ANIMATION))
    }

    override fun stopAnimation() {
        handler.sendMessage(handler.obtainMessage(STOP_ANIMATION))
    }

    /**
     * Ends AnimationThread once the image is removed or released; requests already sent still run.
     */
    internal fun quitAnimationThread() {
        // After the looper quits, further start, stop and clear messages are not delivered.
        handlerThread.quitSafely()
    }

    companion object {

        private const val START_ANIMATION = 0x1
        private const val STOP_ANIMATION = 0x2
        private const val CLEAR_ANIMATION = 0x3

        operator fun invoke(
            avCaptureMgr: AVCaptureMgr,
            bitmapOverlayFilter: BitmapOverlayFilter,
            renderType: Image.RenderType = Image.RenderType.ON_RENDER
        ): ImageV15 {
            // renderType is set before create(), so the first control lands on the requested
            // layer; shown starts false, so the overlay starts hidden.
            return ImageV15(avCaptureMgr, bitmapOverlayFilter).apply {
                this.renderType = renderType
                control = create()
            }
        }
    }
}
