/*
 * Places a GIF overlay filter on the capture manager's render layer and keeps one cached instance
 * per index in the companion map. Scale, opacity, angle, visibility, z-order and position live in
 * fields. Each is pushed to the filter's control when one exists and copied onto every new control
 * in create. Opening a path or uri drops the old control and builds a new filter, while an empty
 * value tears it down through remove. Animations are collected as value animators and started,
 * paused or cleared on a per-instance handler thread, and the companion release quits those
 * threads.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.PointF
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Size
import com.navercorp.vtech.broadcast.filter.GifOverlayFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import java.io.File

class GifV15 private constructor(
    private val avCaptureMgr: AVCaptureMgr,
    private var gifOverlayFilter: GifOverlayFilter? = null,
) : Gif {

    companion object {
        val items: MutableMap<Int, GifV15> = mutableMapOf()

        operator fun invoke(avCaptureMgr: AVCaptureMgr, index: Int): GifV15 {
            // The same index always returns the cached instance, and the avCaptureMgr argument is
            // ignored after the first call for that index.
            return items.getOrPut(index) {
                GifV15(avCaptureMgr)
            }
        }

        fun release() {
            // quitSafely lets messages already due run before the looper stops, and start, pause
            // or clear messages sent afterwards are not delivered.
            items.values.forEach { it.handlerThread.quitSafely() }
            items.clear()
        }
    }


    /**
     * The instance itself serves as both its animator and its rect.
     */
    override val animator
        get() = this
    override val rect
        get() = this

    override fun open(path: String) = run { this.path = path; true }

    override fun open(uri: Uri): Boolean {
        this.uri = uri
        return true
    }


    // member
    private val _position = PointF()
    private var _scale = 1f
        set(value) {
            // The equality check means the control is only written on a real change, and create
            // copies the field onto any new control.
            if (field == value) return
            field = value
            control?.scale = value
        }
    private var _opacity = 1f
        set(value) {
            if (field == value) return
            field = value
            control?.opacity = value
        }
    private var _angle = 0f
        set(value) {
            if (field == value) return
            field = value
            control?.angle = value
        }
    /**
     * Visibility and playback move together: showing also plays and hiding also stops.
     */
    private var _show = false
        set(value) {
            if (field == value) return
            field = value
            control?.let {
                when (value) {
                    true -> {
                        it.show()
                        it.play()
                    }
                    else -> {
                        it.hide()
                        it.stop()
                    }
                }
            }
        }
    private var _zOrder = 0
        set(value) {
            if (field == value) return
            field = value
            control?.zOrder = value
        }

    // 컨트롤이 null 일때도 존재할 값
    private var _size: Size? = null
    /**
     * Stores the raw x and width from setXY so getX can return x rather than the normalized
     * position.
     */
    private var _xWidth: Pair<Float, Float>? = null
    private var _yHeight: Pair<Float, Float>? = null


    // Recreates the control from the current filter when the previous one has been released
    private var control: GifOverlayFilter.Control? = null
        get() = synchronized(this) {
            // If the stored control reports it was released, a new one is built from
            // gifOverlayFilter and stored. A null field is left as is, and a failure keeps the
            // released control.
            runCatching {
                when (field?.isReleased()) {
                    true -> gifOverlayFilter?.let { field = it.create() }
                    else -> Unit
                }
            }

            field
        }

    // animator
    private var animatorSet = AnimatorSet()
    private val animators = mutableListOf<Animator>()
    internal var actionEnd: Runnable? = null

    /**
     * Started at construction, giving one looper thread for every instance.
     */
    private val handlerThread = HandlerThread("AnimationThread").apply { start() }

    // what: 1 = start, 2 = pause, 3 = clear
    private val handler = object : Handler(handlerThread.looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Listeners are stripped from the previous set so its ending no longer runs
                    // actionEnd. A fresh set then plays a snapshot of the list, so later additions
                    // do not change the running set.
                    animatorSet.removeAllListeners()
                    animatorSet = AnimatorSet()
                    animatorSet.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            actionEnd?.run()
                        }
                    })
                    synchronized(animators) {
                        animatorSet.playTogether(animators.toList())
                    }
                    animatorSet.start()
                }

                2 -> {
                    // Start always builds a new set, so starting after a pause replays from the
                    // beginning instead of resuming.
                    animatorSet.pause()
                }

                // Unlike pause, this discards the set; clearAnimation empties the animator list
                // itself, so the next start plays only animations added afterwards.
                3 -> {
                    animatorSet.cancel()
                    animatorSet = AnimatorSet()
                }
            }
        }
    }

    @Deprecated("")
    private var path = ""
        set(value) = when {
            // Setting the same path again does nothing. A non-empty path replaces the control, and
            // an empty one tears everything down.
            field == value -> Unit
            else -> {
                field = value

                when (value.isNotEmpty()) {
                    true -> {
                        removeControl()
                        val u = Uri.fromFile(File(value))
                        val f = GifOverlayFilter(u)
                        control = f.create()
                        gifOverlayFilter = f
                    }
                    false -> remove()
                }
            }
        }

    private var uri: Uri = Uri.EMPTY
        set(value) = when {
            field == value -> Unit
            else -> {
                field = value

                // A uri whose path is null or empty goes to remove.
                when (value.path?.isNotEmpty()) {
                    true -> {
                        removeControl()
                        val f = GifOverlayFilter(value)
                        control = f.create()
                        gifOverlayFilter = f
                    }
                    else -> remove()
                }
            }
        }

    // animator
    override fun addAnimation(
        propertyType: FilterAnimator.PropertyType,
        from: Float,
        to: Float,
        beginTime: Long,
        duration: Long
    ) {
        val animator =
            ValueAnimator.ofFloat(from, to).setDuration(duration).apply {
                startDelay = beginTime
                addUpdateListener {
                    // This skips updates that arrive while the animator is not running.
                    if (it.isRunning.not()) return@addUpdateListener

                    // Only opacity and scale are applied, and other property types are accepted
                    // with no effect. Values go straight to the control, so _opacity and _scale
                    // keep their last set values.
                    when (propertyType) {
                        FilterAnimator.PropertyType.OPACITY -> control?.opacity = it.animatedValue as Float
                        FilterAnimator.PropertyType.SCALE -> control?.scale = it.animatedValue as Float
                        else -> Unit
                    }
                }
            }

        synchronized(animators) {
            animators.add(animator)
        }
    }

    override fun setEndAction(actionEnd: Runnable?) = run { this.actionEnd = actionEnd }
    override fun clearAnimation() {
        // The list is emptied at once, while cancelling the set happens later on the handler
        // thread.
        synchronized(animators) {
            animators.clear()
        }
        handler.sendMessage(handler.obtainMessage(3))
    }

    override fun startAnimation() {
        handler.sendMessage(handler.obtainMessage(1))
    }

    override fun stopAnimation() {
        handler.sendMessage(handler.obtainMessage(2))
    }


    /**
     * These return fixed values regardless of the loaded GIF.
     */
    override fun checkSupportedMedia(path: String) = false
    override fun empty() = false
    override fun getState(): MediaPlayer.State = MediaPlayer.State.NOT_INITIALIZED
    override var order: Int
        get() = _zOrder
        set(order) {
            _zOrder = order
        }
    override var scale: Float
        get() = _scale
        set(scale) {
            _scale = scale
        }
    override val renderedWidth
        get() = originWidth * (control?.scale ?: _scale)
    override val renderedHeight
        get() = originHeight * (control?.scale ?: _scale)
    override val originWidth
        get() = contentSize?.width?.toFloat() ?: 0F
    override val originHeight
        get() = contentSize?.height?.toFloat() ?: 0F
    override fun getDuration(): Long = -1L


    private val contentSize
        get() = _size ?: control?.contentSize

    /**
     * The width and height arguments are unused; this returns the last x or y passed to setXY, or
     * 0.
     */
    override fun getX(width: Float) = _xWidth?.first ?: 0F
    override fun getY(height: Float) = _yHeight?.first ?: 0F


    override fun play() {
        control?.play()
    }

    override fun pause() {
        control?.pause()
    }

    override fun stop() {
        control?.stop()
    }

    override fun resume() {
        control?.resume()
    }

    override fun close() = run {
        // Clearing both sources routes each through remove. A source that is already empty is a
        // no-op.
        path = ""
        uri = Uri.EMPTY
    }


    private fun GifOverlayFilter.create(): GifOverlayFilter.Control? = runCatching {
        (avCaptureMgr.addFilterOnRenderLayer(this, _show) as GifOverlayFilter.Control).apply {
            scale = _scale
            angle = _angle
            opacity = _opacity
            translate = _position
            zOrder = _zOrder

            when (_show) {
                true -> play()
                else -> stop()
            }
        }
    }.getOrNull()

    /**
     * Only position and transform fields return to defaults, while _show, _zOrder and _size are
     * kept. The control is nulled first, so resetting these fields does not touch any control.
     */
    private fun remove() {
        removeControl()

        control = null

        _position.set(0F, 0F)
        _xWidth = null
        _yHeight = null

        _scale = 1f
        _opacity = 1F
        _angle = 0F
    }

    private fun removeControl() {
        control?.let {
            it.stop()
            // Removal is skipped for an already released control, and errors from it are
            // swallowed. This method leaves control set.
            if (!it.isReleased()) {
                runCatching { avCaptureMgr.removeFilterOnRenderLayer(it) }
            }
        }
    }

    override fun show() = run { _show = true }
    override fun hide() = run { _show = false }

    override fun setXY(x: Float, width: Float, y: Float, height: Float) {
        // The control expects a normalized centre. For example, rendered width 100, x 50 and width
        // 1000 give (50 + 50) / 1000 = 0.1. Later scale changes do not move it.
        _position.set(
            (renderedWidth / 2f + x) / width,
            (renderedHeight / 2f + y) / height
        )
        _xWidth = x to width
        _yHeight = y to height
        control?.translate = _position
    }

    override fun setAngle(angle: Float) {
        _angle = angle
    }

    override fun setOpacity(opacity: Float) {
        _opacity = opacity
    }

    /**
     * This reapplies show or hide without play or stop.
     */
    fun refresh() {
        control?.let {
            when (_show) {
                true -> it.show()
                else -> it.hide()
            }
        }
    }

    override fun setSize(size: Size) {
        // The size is only stored here; it feeds originWidth and originHeight.
        _size = size
    }

    /**
     * Volume, listeners and stream output are no-ops for this overlay.
     */
    override fun setVolume(volume: Int) {
        DO_NOTHING()
    }

    override fun seekTo(positionMs: Long) {
        control?.seekTo(positionMs)
    }

    override fun addListener(listener: MediaPlayer.Listener) {
        DO_NOTHING()
    }

    override fun removeListener(listener: MediaPlayer.Listener) {
        DO_NOTHING()
    }

    override fun resetListener() {
        DO_NOTHING()
    }

    override fun setStreamOut(isEnable: Boolean) {
        DO_NOTHING()
    }


}
