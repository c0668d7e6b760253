/*
 * Holds stamp state shared between code that queues stamps and the render path that advances them.
 * addAnimation queues a random normalized point. Each updateAnimation call drops finished
 * animations and starts queued points up to maxConcurrentAnimationCount. It then posts start or
 * finish callbacks on busy/idle transitions and returns the point, item and frame URI for every
 * animation currently showing a frame. Both queues are ConcurrentLinkedQueue, so points can be
 * added from another thread.
 */
package com.navercorp.vtech.filterrecipe.filter.randomStamp

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Size
import glm_.vec2.Vec2
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.random.Random

data class RandomStampContext(
    val info: RandomStampInfo,
    private val id: UUID = UUID.randomUUID()
) {
    interface Callback {
        fun onAnimationStarted(info: RandomStampInfo)
        fun onAnimationFinished(info: RandomStampInfo)
    }

    private var callback: Pair<Callback, Handler>? = null
    private val pendingPoints = ConcurrentLinkedQueue<Vec2>()
    private val animations = ConcurrentLinkedQueue<RandomStampAnimation>()

    /**
     * Seeded from the id's hash, so contexts with equal ids draw the same sequence of points and
     * items.
     */
    private val rand = Random(id.hashCode())

    fun setCallback(cb: Callback?, handler: Handler? = null) {
        // Passing a null cb clears the callback. Without a handler, callbacks are posted on the
        // main looper.
        callback = cb?.let { it to (handler ?: Handler(Looper.getMainLooper())) }
    }

    fun addAnimation() {
        pendingPoints.add(
            Vec2(
                rand.nextInt(1001).toFloat() / 1000,
                rand.nextInt(1001).toFloat() / 1000
            )
        )
    }

    internal fun updateAnimation(
        currentTimeMs: Long,
        dstSize: Size
    ): List<Triple<Vec2, RandomStampAnimation.Item, Uri>> {
        // Counted before removal, so a tick where the last animation ends registers as a
        // busy-to-idle transition.
        val prevCount = animations.size
        animations.removeAll { it.updateClock(currentTimeMs) <= 0 }

        val pendingPoints = pendingPoints.makeCopyAndClear()
        // Points beyond the free slots are drained and discarded, not kept. For example, with a
        // maximum of 3, 2 running and 4 pending, 1 starts and 3 are dropped.
        val canPop = (info.maxConcurrentAnimationCount - animations.size).coerceAtMost(
            pendingPoints.size
        )
        animations.addAll(pendingPoints.take(canPop).map {
            RandomStampAnimation(
                it,
                info,
                currentTimeMs,
                dstSize,
                rand
            )
        })

        val curCount = animations.size

        callback?.let { (cb, handler) ->
            val wasBusy = prevCount > 0
            val isBusy = curCount > 0
            // Callbacks fire only when the count crosses between zero and non-zero, not for each
            // animation.
            if (isBusy && !wasBusy) handler.post { cb.onAnimationStarted(info) }
            if (!isBusy && wasBusy) handler.post { cb.onAnimationFinished(info) }
        }

        // Animations in a margin phase stay alive but contribute no entry.
        return animations.mapNotNull { animation ->
            val timeSinceStartUs = (currentTimeMs - animation.startTimeMs) * 1000
            animation.item.getFrameIndexAtTime(timeSinceStartUs)?.let {
                Triple(animation.point, animation.item, animation.item.info.resourceFileUris[it])
            }
        }
    }
}
