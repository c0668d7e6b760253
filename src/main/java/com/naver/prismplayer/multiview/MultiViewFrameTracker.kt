/*
 * Maps metadata track ids to their presentation times. When a frame renders, it reports the id
 * found for that render time, together with the frame's presentation time, through the callback.
 */
package com.naver.prismplayer.multiview

import androidx.media3.common.Format
import com.naver.prismplayer.media3.exoplayer.metadata.NmssTrack

class MultiViewFrameTracker(
    private val onMultiViewFrameAboutToBeRendered: (presentationTimeUs: Long, text: String) -> Unit
) {

    private val timestamps = Timestamps()

    fun recordMetadata(metadata: NmssTrack) {
        timestamps.push(metadata.trackId, metadata.presentationTimeUs)
    }

    fun renderFrame(renderTimeUs: Long, presentationTimeUs: Long, format: Format?) {
        val take: String? = timestamps.idAt(renderTimeUs)
        // When idAt finds no id for the render time, the callback is not invoked for this frame.
        take?.let {
            onMultiViewFrameAboutToBeRendered.invoke(presentationTimeUs, it)
        }
    }

    fun clear() {
        timestamps.recycleAll()
    }
}
