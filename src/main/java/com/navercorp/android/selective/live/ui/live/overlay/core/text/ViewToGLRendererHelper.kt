/*
 * Draws an Android view's content into a projection surface obtained from a ProjectionManagerV15,
 * on the RENDERER layer when usePreRender is set and otherwise on the ENCODER layer. Construction
 * obtains a projection view, shows its rectangle and keeps its renderer. setAndroidViewSize must
 * supply a positive size before any frame is produced. Each frame opens a canvas with
 * onDrawViewBegin, runs the draw lambda or fills it transparent, closes it with onDrawViewEnd and
 * then calls postDraw. Drawing and clearing share drawLock, renderer exceptions are swallowed by
 * runCatching, and free ends the timer and returns the projection.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text

import android.graphics.Canvas
import android.graphics.Color
import com.navercorp.android.selective.live.model.live.overlay.tools.ProjectionManager
import com.navercorp.android.selective.live.model.live.overlay.tools.ProjectionManager.ProjectionView
import com.navercorp.android.selective.live.model.live.overlay.tools.ProjectionManagerV15
import com.navercorp.android.selective.live.model.live.overlay.tools.ProjectionManagerV15.Layer
import com.navercorp.android.selective.live.ui.live.overlay.AvCaptureMgrProvider
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class ViewToGLRendererHelper(
    private val limitFramerate: Boolean,
    private val useHardwareCanvas: Boolean,
    private val usePreRender: Boolean,
    private val useLowResolutionRendering: Boolean,
) {
    companion object {
        private const val MAX_FPS: Int = 30
    }

    private var renderingWidth: Int = 0
    private var renderingHeight: Int = 0

    /**
     * When false, frames are still produced but filled transparent, so earlier content is replaced
     * rather than left on screen.
     */
    var visible = true

    private val canDraw = AtomicBoolean(true)

    // re-allows a frame every 1/MAX_FPS seconds when the frame rate is limited
    private val intervalDisposable =
        Observable.interval((1000f / MAX_FPS).toLong(), TimeUnit.MILLISECONDS).subscribe {
            canDraw.set(true)
        }

    private val drawLock = Any()

    /**
     * Always built; construction throws if AvCaptureMgrProvider.avCaptureMgr is null.
     */
    private val viewProjectionManager: ProjectionManager? =
        if (usePreRender)
            ProjectionManagerV15(AvCaptureMgrProvider.avCaptureMgr!!, Layer.RENDERER)
        else
            ProjectionManagerV15(AvCaptureMgrProvider.avCaptureMgr!!, Layer.ENCODER)

    var draw: (Canvas) -> Unit = {}

    var postDraw: () -> Unit = {}

    /**
     * Assigned only in init, when obtain returns a projection; free reads it.
     */
    lateinit var viewProjection: ProjectionView
        private set

    private var renderer: ProjectionView.Renderer? = null

    private fun drawToGLRendererInternal() {
        synchronized(drawLock) {
            // nothing is drawn until a positive view size is known
            if (renderingWidth > 0 && renderingHeight > 0)
                runCatching {
                    renderer?.let { renderer ->
                        val canvas: Canvas? =
                            renderer.onDrawViewBegin(
                                renderingWidth,
                                renderingHeight,
                                useHardwareCanvas,
                            )
                        // Pairs with the 3/4 size from setAndroidViewSize, so content drawn in
                        // full view coordinates fits the smaller canvas.
                        if (useLowResolutionRendering) {
                            canvas?.scale(0.75f, 0.75f)
                        }
                        if (visible) {
                            canvas?.let(draw)
                        } else
                            canvas?.drawColor(Color.TRANSPARENT)

                        renderer.onDrawViewEnd()
                        postDraw()
                    }
                }
        }
    }

    /**
     * Opens and closes a frame with nothing drawn, under the same lock as drawing, and without the
     * positive-size check.
     */
    fun clearCanvas() {
        synchronized(drawLock) {
            runCatching {
                renderer?.let { renderer ->
                    renderer.onDrawViewBegin(renderingWidth, renderingHeight, useHardwareCanvas)
                    renderer.onDrawViewEnd()
                }
            }
        }
    }

    fun drawToGLRenderer() {
        synchronized(drawLock) {
            if (useHardwareCanvas && limitFramerate) {
                // Takes the permit that the interval timer restores, so at most one frame is drawn
                // per 33 ms tick; extra calls are dropped, not queued.
                if (canDraw.compareAndSet(true, false)) {
                    drawToGLRendererInternal()
                }
            } else {
                drawToGLRendererInternal()
            }
        }
    }

    fun free() {
        intervalDisposable.dispose()
        viewProjection.projectionRect.hide()
        viewProjectionManager?.free(viewProjection)
    }

    fun setAndroidViewSize(newWidth: Int, newHeight: Int) {
        if (useLowResolutionRendering) {
            // 3/4 size by shift: a width of 1080 gives 1080 * 3 = 3240, and 3240 shr 2 = 810.
            renderingWidth = newWidth * 3 shr 2
            renderingHeight = newHeight * 3 shr 2
        } else {
            renderingWidth = newWidth
            renderingHeight = newHeight
        }
    }

    /**
     * Runs after the property initializers above, so the manager already exists when obtain is
     * called.
     */
    init {
        viewProjectionManager?.obtain()?.let {
            viewProjection = it
            renderer = viewProjection.renderer
            viewProjection.projectionRect.show()
        }
    }
}
