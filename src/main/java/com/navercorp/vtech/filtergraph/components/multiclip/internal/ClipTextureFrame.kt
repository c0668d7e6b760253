/*
 * Attaches a FrameInfo to a TextureFrame so that the frame reports its size from that info; the
 * texture, timestamp, user data and close callback go to the TextureFrame constructor.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal

import android.util.Size
import com.navercorp.vtech.media.codec.FrameInfo
import com.navercorp.vtech.vodsdk.previewer.TextureFrame
import com.navercorp.vtech.vodsdk.renderengine.Texture

/**
 * Wraps a [Texture] together with the [FrameInfo] that describes its size.
 */
internal class ClipTextureFrame(texture: Texture,
                                private val mInfo: FrameInfo,
                                ptsUs: Long,
                                userData: Any?,
                                closeFunc: Runnable) : TextureFrame(texture, ptsUs, userData, closeFunc) {
    /**
     * Width and height come from mInfo rather than from the texture.
     */
    override fun getSize(): Size = Size(mInfo.width, mInfo.height)

    override fun toString(): String {
        // Prints only the timestamp, for example ptsUs=33366.
        return "ptsUs=$timestamp"
    }
}
