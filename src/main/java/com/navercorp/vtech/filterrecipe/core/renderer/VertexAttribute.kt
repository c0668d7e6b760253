/*
 * Holds one vertex attribute's component count, GL data type, normalization flag, stride and
 * source buffer.
 */
package com.navercorp.vtech.filterrecipe.core.renderer

import android.opengl.GLES20
import com.navercorp.vtech.filterrecipe.util.NioBufferExt

import java.nio.Buffer

/**
 * Defaults give two floats per vertex with stride 0, which OpenGL treats as tightly packed.
 */
data class VertexAttribute (
        val size: Int = 2,
        val type: Int = GLES20.GL_FLOAT,
        val normalized: Boolean = false,
        val stride: Int = 0,
        val buffer: Buffer = NioBufferExt.EMPTY_FLOAT_BUFFER
)
