/*
 * On each frame, counts the frame in the shared context. Past INITIAL_CALLBACK_FRAME, it compares
 * the landmark count with the previous frame's. When the count differs, it posts
 * onTriggerStatusChanged to the stored handler.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

internal class BeautyFilterInternalRenderer(override val descriptor: BeautyFilterInternal) :
    OneInputFilterRenderer<BeautyFilterInternal>() {

    private val context by descriptor::context

    override fun onProcess() = FilterRecipeDSL {
        // Post-increment: the first call sees frame 0.
        val frame = context.frameCount++
        if (frame >= INITIAL_CALLBACK_FRAME) {
            val landmarks = with(descriptor.detectionResult) { landmarks }

            val last = context.lastLandmarkSize
            context.lastLandmarkSize = landmarks.size
            // Any change in count triggers a post, not only a change in face presence. For
            // example, going from 1 to 2 landmarks posts face=true, and going from 1 to 0 posts
            // face=false.
            if (last != landmarks.size) {
                context.callback?.let { (callback, handler) ->
                    handler.post {
                        callback.onTriggerStatusChanged(context.info, landmarks.isNotEmpty())
                    }
                }
            }
        }
    }
}
