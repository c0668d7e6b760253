/*
 * Drives sticker animation state for one frame instead of drawing. The renderer counts the
 * context's animations before and after updating them with the frame's landmarks. It then posts
 * started, finished, cancelled and trigger-status callbacks through the context's handler.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.LayerRenderer

internal class StickerFilterInternalRenderer(override val descriptor: StickerFilterInternal) :
    LayerRenderer<StickerFilterInternal>() {
    /**
     * Both shaders are empty strings, and process issues no draw calls. It only updates the
     * context and posts callbacks.
     */
    override val vertexShader: String = ""
    override val fragmentShader: String = ""

    private val context: StickerFilterContext
        get() = descriptor.context
    private val currentTimeMs: Long
        get() = descriptor.currentTimeMs

    override fun process(): FilterRecipeDSL = FilterRecipeDSL {
        // Once the context is released, the block does nothing, so animations stay as they are and
        // no callbacks fire.
        if (context.isReleased()) {
            return@FilterRecipeDSL
        }

        // This is read before updateAnimations runs, and oldStatus is computed from this earlier
        // value.
        val lastDetectionResult = context.lastDetectionResult
        val result = descriptor.detectionResult?.let { with(it) { landmarks } }
        // The counts taken before and after the update decide the transition. For example, 0 then
        // 1 means started, 2 then 0 means finished, and 1 then 1 means neither.
        val animationCountBeforeUpdate = context.getAnimationCount()
        context.updateAnimations(currentTimeMs, result)
        val animationCountAfterUpdate = context.getAnimationCount()

        // Callbacks go out only when a callback and handler pair is set. Each one is posted to the
        // handler rather than invoked on this thread.
        context.callbackAndHandler?.let { (callback, handler) ->
            val animationIsRunning = animationCountAfterUpdate > 0
            val animationIsFinished = !animationIsRunning && animationCountBeforeUpdate > 0
            val animationIsStarted = animationIsRunning && animationCountBeforeUpdate == 0
            // A finished animation is reported as cancelled when no landmarks were detected.
            val animationIsFinishedWithLandmarks =
                animationIsFinished && result?.isNotEmpty() == true
            val animationIsFinishedWithoutLandmarks =
                animationIsFinished && result.isNullOrEmpty()

            val oldStatus = lastDetectionResult.getTriggerStatus()
            // A null landmark list gives (false, false, false), the same as an empty list.
            val newStatus = result.getTriggerStatus()

            if (animationIsStarted) {
                handler.post { callback.onAnimationStarted(context.info) }
            }

            if (animationIsFinishedWithLandmarks) {
                handler.post { callback.onAnimationFinished(context.info) }
            }

            if (animationIsFinishedWithoutLandmarks) {
                handler.post { callback.onAnimationCancelled(context.info) }
            }

            // Only a change is reported. For example, a face whose mouth opens goes from (true,
            // false, false) to (true, true, false).
            if (newStatus != oldStatus) {
                val (hasLandmark, mouthOpen, eyeBlink) = newStatus
                handler.post {
                    callback.onTriggerStatusChanged(context.info, hasLandmark, mouthOpen, eyeBlink)
                }
            }
        }
    }
}
