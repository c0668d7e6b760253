/*
 * Contract for a shader program that draws textured vertices from position and texture-coordinate
 * buffers under the given matrices, and frees its GL resources on release.
 */
package com.navercorp.vtech.vodsdk.gles

import com.navercorp.vtech.vodsdk.renderengine.Matrix
import com.navercorp.vtech.vodsdk.renderengine.Texture

import java.nio.FloatBuffer

interface Texture2dProgram {
    fun draw(
        mvpMatrix: Matrix,
        vertexBuffer: FloatBuffer,
        firstVertex: Int,
        vertexCount: Int,
        coordsPerVertex: Int,
        vertexStride: Int,
        texMatrix: Matrix,
        texBuffer: FloatBuffer,
        texture: Texture,
        texStride: Int
    )

    fun release()
}
