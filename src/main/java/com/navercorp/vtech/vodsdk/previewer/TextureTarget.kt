/*
 * Holds a TextureProgram built for the Texture.Type of its kind and hands every draw and release
 * straight to it, so both 2D and external OES textures go through one program type.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.vodsdk.gles.Texture2dProgram
import com.navercorp.vtech.vodsdk.renderengine.Matrix
import com.navercorp.vtech.vodsdk.renderengine.Texture
import java.nio.FloatBuffer

/**
 * The plain textured-quad program for one kind of texture (2D or external OES), as a
 * [Texture2dProgram] for [TextureDrawer].
 */
class TextureTarget(val kind: TextureKind) : Texture2dProgram {
    /**
     * Each kind carries the Texture.Type that the program is built for.
     */
    enum class TextureKind(val textureType: Texture.Type) {
        TEXTURE_2D(Texture.Type.TEXTURE_2D),
        TEXTURE_EXT(Texture.Type.TEXTURE_EXT)
    }

    /**
     * Created once per TextureTarget, so a target draws only textures of its own kind.
     */
    private val program = TextureProgram(kind.textureType)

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
        texStride: Int
    ) {
        // Every argument goes through unchanged and in the same order.
        program.draw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix,
            texBuffer, texture, texStride)
    }

    override fun release() {
        program.release()
    }
}
