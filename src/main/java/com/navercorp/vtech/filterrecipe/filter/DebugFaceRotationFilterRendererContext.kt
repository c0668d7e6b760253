/*
 * Holds the depth renderbuffer name that the rotation renderer reuses across frames. The name is
 * -1 until it is created, and the renderbuffer is deleted when the context is released.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext
import com.navercorp.vtech.gl.GL

class DebugFaceRotationFilterRendererContext : RendererContext() {
    var depthBuffer: Int = -1

    override fun releaseInternal(): FilterRecipeDSL = FilterRecipeDSL {
        GL.glDeleteRenderbuffers(1, intArrayOf(depthBuffer), 0)
    }
}
