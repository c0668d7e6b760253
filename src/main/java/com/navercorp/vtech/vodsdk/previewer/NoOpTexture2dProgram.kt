/*
 * A Texture2dProgram whose draw and release have empty bodies. Drawing through it renders nothing,
 * and calling release any number of times has no effect.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.vodsdk.gles.Texture2dProgram
import com.navercorp.vtech.vodsdk.renderengine.Matrix
import com.navercorp.vtech.vodsdk.renderengine.Texture
import java.nio.FloatBuffer

object NoOpTexture2dProgram : Texture2dProgram {
    override fun draw(
        mvpMatrix: Matrix,
        vertexBuffer: FloatBuffer,
        firstVertex: Int,
        vertexCount: Int,
        coordsPerVertex: Int,
        vertexStride: Int,
        texMatrix: Matrix,
        texBuffer: FloatBuffer,
        texture: Texture,
        texStride: Int,
    ) {

    }

    override fun release() {

    }
}
