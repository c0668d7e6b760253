/*
 * Holds the stamp animation state shared between touch input and rendering. Touch points are
 * queued from any thread through addPoint. Each render calls updateAnimations, which expires
 * finished animations, turns queued points into new ones up to the configured cap, and updates the
 * running state. On idle/running transitions it also posts callbacks to the main thread. It then
 * returns the point, item info and image Uri to draw for each live item that has a frame at the
 * current time.
 */
package com.navercorp.vtech.filterrecipe.filter.stamp

import android.graphics.PointF
import android.net.Uri
import android.os.Handler
import android.os.Looper

import java.util.concurrent.ConcurrentLinkedQueue

class StampFilterContext (private val stampInfo: StampInfo) {
    private val pendingPoints: ConcurrentLinkedQueue<PointF> = ConcurrentLinkedQueue<PointF>()
    private val mainThreadHandler: Handler = Handler(Looper.getMainLooper())
    private val animations: ConcurrentLinkedQueue<StampAnimation> = ConcurrentLinkedQueue<StampAnimation>()

    interface Callback {
        fun onAnimationStarted(info: StampInfo)
        fun onAnimationFinished(info: StampInfo)
    }

    @Volatile
    private var state: Int = IDLE
    @Volatile
    private var callback: Callback? = null

    fun addPoint(x: Float, y: Float) {
        pendingPoints.add(PointF(x, 1f - y))
    }

    /**
     * Normalises pixel coordinates by the view size and then flips y, so (540, 480) in a 1080x1920
     * view is stored as (0.5, 0.75).
     */
    fun addPoint(x: Float, y: Float, width: Int, height: Int) {
        PointF(x / width, y / height).also { point ->
            pendingPoints.add(PointF(point.x, 1f - point.y))
        }
    }

    private fun createAnimation(p: PointF, startTimeMs: Long): StampAnimation
            = StampAnimation(p, stampInfo, startTimeMs)

    fun isRunning() = state == RUNNING

    fun setCallback(cb: Callback?) {
        callback = cb
    }

    internal fun updateAnimations(currentTimeMs: Long): List<Triple<PointF, StampInfo.ItemInfo, Uri>> {
        with (animations) {
            val lastSize = size

            removeAll { it.consume(currentTimeMs) <= 0 }

            // All pending points are drained even when fewer slots are free, and points beyond
            // maxAnimationCount minus the live count are discarded rather than kept for later.
            pendingPoints.makeCopyAndClear()
                .take(stampInfo.maxAnimationCount - size)
                .let { addAll(it.map { createAnimation(it, currentTimeMs) }) }

            val currentSize = size
            state = if (currentSize > 0) RUNNING else IDLE

            // Callbacks fire only on transitions between empty and non-empty, so a render that
            // stays running or stays idle posts nothing.
            callback?.let {
                when {
                    currentSize == 0 && lastSize > 0 -> mainThreadHandler.post {
                        it.onAnimationFinished(stampInfo)
                    }
                    currentSize > 0 && lastSize == 0 -> mainThreadHandler.post {
                        it.onAnimationStarted(stampInfo)
                    }
                }
            }
        }

        return with (animations) {
                this.flatMap { animation ->
                    val consumedTimeUs = (currentTimeMs - animation.startTimeMs) * 1000
                    val rv = animation.items
                        .mapNotNull { item ->
                            item.itemInfo.getFrameIndexAtTime(consumedTimeUs)
                                ?.let { item.itemInfo.base to it.toInt() }
                        }
                        .map { (info, frameIndex) ->
                            val uri : Uri = when (info.resourceType) {
                                StampInfo.ItemInfo.ResourceType.SPRITE -> info.resourceFileUris[0]
                                StampInfo.ItemInfo.ResourceType.SEQUENCE -> info.resourceFileUris[frameIndex]
                            }
                            Triple(animation.point, info, uri)
                        }
                    rv
                }
        }
    }

    companion object {
        const val IDLE = 0
        const val RUNNING = 1
    }
}
