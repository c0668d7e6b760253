/*
 * When invoked, logs the new surface size and passes the surface, width and height to each of the
 * view's surface callbacks.
 */
package com.naver.prismplayer.video

import android.view.Surface
import com.naver.prismplayer.logger.Logger

internal class SurfaceChangedNotifier(
    private val width: Int,
    private val height: Int,
    private val view: GlRenderView,
    private val surface: Surface
) : () -> Unit {
    override fun invoke() {
        Logger.debug("GlRenderView", "notifySurfaceChanged: ${width}x${height}")
        view.surfaceCallbacks.forEach { it.onSurfaceChanged(surface, width, height) }
    }
}
