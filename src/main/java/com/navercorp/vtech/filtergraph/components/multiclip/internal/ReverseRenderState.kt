/*
 * Holds the state for one clip decoded into a SurfaceTexture: the GL objects used to draw it
 * (texture, frame buffer, drawer, HDR tone mapper, texture pool), a ready signal for the surface
 * texture, a frame queue, and a list that buffers frames for reverse playback. Among the
 * constructor properties, only mediaFrameQueue can be reassigned.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal

import android.graphics.SurfaceTexture
import android.os.ConditionVariable
import com.navercorp.vtech.filtergraph.MediaFrame
import com.navercorp.vtech.vodsdk.previewer.TextureDrawer
import com.navercorp.vtech.vodsdk.previewer.TexturePool
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer
import com.navercorp.vtech.vodsdk.renderengine.Texture
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Per-clip state for clips decoded into a [SurfaceTexture].
 *
 * Includes a buffer of frames used for reverse playback.
 */
internal class ReverseRenderState(val surfaceTexture: SurfaceTexture,
                                  val surfaceTextureReady: ConditionVariable,
                                  var mediaFrameQueue: ConcurrentLinkedQueue<MediaFrame>,
                                  val texture: Texture,
                                  val frameBuffer: FrameBuffer,
                                  val hdrToneMappingContext: HdrToneMapper,
                                  val fullFrameRect: TextureDrawer,
                                  val texturePool: TexturePool,
                                  val reverseBuffer: MutableList<MediaFrame>,
                                  lastPtsUs: Long) : ClipPlaybackState() {
    /**
     * Starts from the constructor's lastPtsUs and is separate from the inherited lastPtsUs, which
     * reset() sets to -1 without touching this field.
     */
    var lastFramePtsUs = lastPtsUs
}
