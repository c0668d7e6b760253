/*
 * Defines the context a recipe runs against (texture and program lookup, a default framebuffer,
 * copier programs and quad buffers) and the GL helpers built on it. drawArrays and drawElements
 * both go through draw, which resolves every location by name, binds program, uniforms, attributes
 * and textures, runs the draw call, then undoes the attribute and texture bindings. copyTexture
 * renders one texture into another through defaultFramebuffer with a viewport matched to the
 * destination, while copyFrom draws into whatever target is already bound.
 */
package com.navercorp.vtech.filterrecipe.core



/**
 * FilterRecipe DSL 실행 시 texture, program, buffer 등을 제공하는 context입니다.
 */

import android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES
import android.opengl.GLES20.GL_TEXTURE0
import android.opengl.GLES20.GL_TEXTURE_2D
import android.opengl.GLES20.GL_TRIANGLE_STRIP
import com.navercorp.vtech.filterrecipe.core.renderer.Framebuffer
import com.navercorp.vtech.filterrecipe.core.renderer.Program
import com.navercorp.vtech.filterrecipe.core.renderer.RenderSettings
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.SamplerSettings
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1fv
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1i
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1iv
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform2f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform2fv
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform3f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform3fv
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform4f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform4fv
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix3f
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix3fv
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4fv
import com.navercorp.vtech.filterrecipe.core.renderer.UniformSettings
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttributeSettings
import com.navercorp.vtech.filterrecipe.core.renderer.use
import com.navercorp.vtech.filterrecipe.gles.clearColorBuffer
import com.navercorp.vtech.filterrecipe.gles.getCurrentViewportAsGLRect
import com.navercorp.vtech.filterrecipe.gles.setViewportByGLRect
import com.navercorp.vtech.filterrecipe.util.toFloatBuffer
import com.navercorp.vtech.gl.GL
import glm_.mat4x4.Mat4
import java.nio.Buffer
import java.nio.FloatBuffer

interface FilterRecipeDSLContext {
    /**
     * FilterRecipe의 이미지 종류가 Source일 경우 texture id를 반환합니다.
     *
     * texture id의 cache 생성, renewing, 삭제를 전적으로 담당합니다.
     *
     * @param image Source image
     */
    fun requestTexture(image: Image): Texture

    /**
     * FilterRecipe의 이미지 종류가 Filter일 경우 program id 를 반환합니다.
     *
     * program id에 대한 caching, renewing 삭제를 전적으로 담당합니다.
     *
     * @param renderer Filter renderer
     */
    fun requestProgram(renderer: FilterRenderer<*>): Program

    /**
     * FilterRecipe의 최종 출력물인 화면 영역에 rendering을 할 때 쓰이는 framebuffer입니다.
     */
    val defaultFramebuffer: Framebuffer

    /**
     * 기본 position buffer입니다.
     */
    val defaultPositionBuffer: FloatBuffer

    /**
     * 기본 texture coordinate buffer입니다.
     */
    val defaultTextureCoordinateBuffer: FloatBuffer

    /**
     * vertical flipping에 사용되는 texture coordinate buffer입니다.
     */
    val verticalFlipTextureCoordinateBuffer: FloatBuffer

    /**
     * texture id를 특정 framebuffer의 texture로 부착하기 위하여 texture streaming하는데 사용되는 copier program입니다.
     */
    val copierProgram: Program

    /**
     *  texture id를 특정 framebuffer의 OES texture로 부착하기 위하여 texture streaming하는데 사용되는 OES copier program입니다.
     */
    val oesCopierProgram: Program
}


/**
 * Clip-space corners ordered bottom-left, bottom-right, top-left, top-right; as a 4-vertex
 * triangle strip this gives triangles (0,1,2) and (1,2,3), covering the whole viewport.
 */
val DefaultPositionBuffer: FloatBuffer = floatArrayOf(
    -1.0f, -1.0f,
    +1.0f, -1.0f,
    -1.0f, +1.0f,
    +1.0f, +1.0f
).toFloatBuffer()

/**
 * Matched one-to-one with DefaultPositionBuffer, so vertex (-1,-1) samples (0,0) and (+1,+1)
 * samples (1,1), mapping the texture unchanged.
 */
val DefaultTextureCoordinateBuffer: FloatBuffer = floatArrayOf(
    0.0f, 0.0f,
    1.0f, 0.0f,
    0.0f, 1.0f,
    1.0f, 1.0f
).toFloatBuffer()

/**
 * Same as the default coordinates with v swapped, so the bottom-left vertex samples (0,1) and the
 * image comes out upside down.
 */
val DefaultVerticalFlipTextureCoordinateBuffer: FloatBuffer = floatArrayOf(
    0.0f, 1.0f,
    1.0f, 1.0f,
    0.0f, 0.0f,
    1.0f, 0.0f
).toFloatBuffer()

/**
 * transform goes to texMatrix and so reshapes only texture coordinates; isOES switches both
 * program and sampler target, and vFlip selects the flipped coordinates.
 */
fun FilterRecipeDSLContext.copyTexture(
    srcTexture: Texture, dstTexture: Texture,
    transform: Mat4 = Mat4(1),
    isOES: Boolean = false,
    vFlip: Boolean = false
) {
    // dstTexture is handed to defaultFramebuffer.applyColorAttachment, and every GL step up to the
    // viewport restore runs inside that block.
    defaultFramebuffer.applyColorAttachment(dstTexture) {
        // The current viewport is saved, then set to the destination size, so a 512x256 dstTexture
        // gets viewport (0,0,512,256) whatever the caller had set.
        val previousViewport = getCurrentViewportAsGLRect()
        GL.glViewport(0, 0, dstTexture.size.width, dstTexture.size.height)

        // The clear runs inside the attachment block, so it wipes dstTexture's earlier content,
        // not the caller's own target.
        clearColorBuffer(0.0f, 0.0f, 0.0f, 0.0f)

        val textureCoordinateBuffer =
            if (vFlip) verticalFlipTextureCoordinateBuffer
            else defaultTextureCoordinateBuffer

        // isOES picks oesCopierProgram and, on unit 0, the GL_TEXTURE_EXTERNAL_OES target;
        // otherwise copierProgram with GL_TEXTURE_2D.
        drawArrays(
            program = if (isOES) oesCopierProgram else copierProgram,
            samplerSettings = SamplerSettings().apply {
                put("inputImageTexture", Sampler(0, if (isOES) GL_TEXTURE_EXTERNAL_OES else GL_TEXTURE_2D, srcTexture.id))
            },
            uniformSettings = UniformSettings().apply {
                // mvpMatrix stays identity so the quad keeps filling the destination; only
                // texMatrix carries transform.
                put("mvpMatrix", UniformMatrix4f(Mat4(1)))
                put("texMatrix", UniformMatrix4f(transform))
            },
            attributeSettings = VertexAttributeSettings().apply {
                put("position", VertexAttribute(buffer = defaultPositionBuffer))
                put("inputTextureCoordinate", VertexAttribute(buffer = textureCoordinateBuffer))
            }
        )

        // Restore the viewport that was active before the copy
        setViewportByGLRect(previousViewport)
    }
    // glFlush runs after the block returns and pushes the queued copy commands to the GPU without
    // waiting for them to finish.
    GL.glFlush()
}

/**
 * Same copy for a raw GL texture name, wrapped through Texture.wrapTextureHandle before
 * delegating.
 */
fun FilterRecipeDSLContext.copyTexture(
    srcTextureId: Int, dstTexture: Texture,
    transform: Mat4 = Mat4(1),
    isOES: Boolean = false,
    vFlip: Boolean = false
) { copyTexture(Texture.wrapTextureHandle(srcTextureId), dstTexture, transform, isOES, vFlip) }


/**
 * Unlike copyTexture, this draws into the framebuffer and viewport already current, with no clear,
 * flush or flip, always with copierProgram; the caller chooses both matrices.
 */
fun FilterRecipeDSLContext.copyFrom(
    input: Texture,
    mvpMatrix: Mat4 = Mat4(1),
    texMatrix: Mat4 = Mat4(1)
) {
    drawArrays(
        program = copierProgram,
        samplerSettings = SamplerSettings().apply {
            put("inputImageTexture", Sampler(0, texture = input.id))
        },
        uniformSettings = UniformSettings().apply {
            put("mvpMatrix", UniformMatrix4f(mvpMatrix))
            put("texMatrix", UniformMatrix4f(texMatrix))
        },
        attributeSettings = VertexAttributeSettings().apply {
            put("position", VertexAttribute(buffer = defaultPositionBuffer))
            put("inputTextureCoordinate", VertexAttribute(buffer = defaultTextureCoordinateBuffer))
        }
    )
}

/**
 * block must only issue the draw call; everything it relies on is bound before it runs, and
 * attributes and textures are released after it.
 */
private fun FilterRecipeDSLContext.draw(
    program: Program,
    samplerSettings: SamplerSettings,
    uniformSettings: UniformSettings,
    attributeSettings: VertexAttributeSettings,
    renderSettings: RenderSettings,
    block: () -> Unit
) {
    // Locations are looked up by name before any state changes; glGetUniformLocation and
    // glGetAttribLocation return -1 for names the linked program does not actively use.
    val samplerLocations = mutableMapOf<String, Int>()
    val uniformLocations = mutableMapOf<String, Int>()
    val attributeLocations = mutableMapOf<String, Int>()
    for (key in samplerSettings.keys) {
        samplerLocations[key] = GL.glGetUniformLocation(program.handle, key)
    }
    for (key in uniformSettings.keys) {
        uniformLocations[key] = GL.glGetUniformLocation(program.handle, key)
    }
    for (key in attributeSettings.keys) {
        attributeLocations[key] = GL.glGetAttribLocation(program.handle, key)
    }

    renderSettings.use {
        // glUseProgram must come before the glUniform calls below, because GL applies uniform
        // values to the program currently in use.
        GL.glUseProgram(program.handle)

        for ((key, value) in uniformSettings) {
            val location = uniformLocations[key] ?: throw RuntimeException()
            // Each value type maps to its glUniform call; single matrices go as one non-transposed
            // matrix from toFloatArray(), array forms pass their own count, offset and transpose,
            // and other types are skipped silently.
            when (value) {
                is Uniform1i -> GL.glUniform1i(location, value.value)
                is Uniform1iv -> GL.glUniform1iv(location, value.count, value.value, value.offset)
                is Uniform1f -> GL.glUniform1f(location, value.value)
                is Uniform1fv -> GL.glUniform1fv(location, value.count, value.value, value.offset)
                is Uniform2f -> GL.glUniform2f(location, value.x, value.y)
                is Uniform2fv -> GL.glUniform2fv(location, value.count, value.value, value.offset)
                is Uniform3f -> GL.glUniform3f(location, value.x, value.y, value.z)
                is Uniform3fv -> GL.glUniform3fv(location, value.count, value.value, value.offset)
                is Uniform4f -> GL.glUniform4f(location, value.x, value.y, value.z, value.w)
                is Uniform4fv -> GL.glUniform4fv(location, value.count, value.value, value.offset)
                is UniformMatrix3f -> GL.glUniformMatrix3fv(location, 1, false, value.value.toFloatArray(), 0)
                is UniformMatrix3fv -> GL.glUniformMatrix3fv(location, value.count, value.transpose, value.value, value.offset)
                is UniformMatrix4f -> GL.glUniformMatrix4fv(location, 1, false, value.value.toFloatArray(), 0)
                is UniformMatrix4fv -> GL.glUniformMatrix4fv(location, value.count, value.transpose, value.value, value.offset)
                else -> {}
            }
        }

        for ((key, value) in attributeSettings) {
            val location = attributeLocations[key] ?: throw RuntimeException()
            // Each attribute is enabled and pointed at its client-side buffer with the size, type,
            // normalization and stride stored in its VertexAttribute.
            GL.glEnableVertexAttribArray(location)
            GL.glVertexAttribPointer(location, value.size, value.type, value.normalized, value.stride, value.buffer)
        }

        // Bind samplers in ascending texture unit order
        for ((key, value) in samplerSettings.toList().sortedBy { it.second.index }) {
            val location = samplerLocations[key] ?: throw RuntimeException()
            // GL_TEXTURE0 + index selects the unit, so index 2 binds on GL_TEXTURE2, and the
            // sampler uniform receives that unit number, not the texture name.
            GL.glActiveTexture(GL_TEXTURE0 + value.index)
            GL.glBindTexture(value.target, value.texture)
            GL.glUniform1i(location, value.index)
        }

        block()

        // Attribute arrays are disabled again so a later draw with a different program does not
        // keep reading these buffers through stale enabled slots.
        for (key in attributeSettings.keys) {
            val location = attributeLocations[key] ?: throw RuntimeException()
            GL.glDisableVertexAttribArray(location)
        }

        // Unbind samplers in reverse texture unit order
        for ((_, value) in samplerSettings.toList().sortedByDescending { it.second.index }) {
            GL.glActiveTexture(GL_TEXTURE0 + value.index)
            GL.glBindTexture(value.target, 0)
        }

        GL.glUseProgram(0)
    }
}

/**
 * Defaults of GL_TRIANGLE_STRIP, first 0 and count 4 match the four-vertex default buffers, so
 * passing only the settings draws the full quad.
 */
fun FilterRecipeDSLContext.drawArrays(
    program: Program,
    samplerSettings: SamplerSettings,
    uniformSettings: UniformSettings,
    attributeSettings: VertexAttributeSettings,
    renderSettings: RenderSettings = RenderSettings(),
    mode: Int = GL_TRIANGLE_STRIP,
    first: Int = 0,
    count: Int = 4
) {
    draw(
        program,
        samplerSettings,
        uniformSettings,
        attributeSettings,
        renderSettings
    ) { GL.glDrawArrays(mode, first, count) }
}

/**
 * Indexed variant: count indices of the given type are read from the indices buffer; mode still
 * defaults to GL_TRIANGLE_STRIP, but count has no default.
 */
fun FilterRecipeDSLContext.drawElements(
    program: Program,
    samplerSettings: SamplerSettings,
    uniformSettings: UniformSettings,
    attributeSettings: VertexAttributeSettings,
    renderSettings: RenderSettings = RenderSettings(),
    mode: Int = GL_TRIANGLE_STRIP,
    count: Int,
    type: Int,
    indices: Buffer
) {
    draw(
        program,
        samplerSettings,
        uniformSettings,
        attributeSettings,
        renderSettings
    ) { GL.glDrawElements(mode, count, type, indices) }
}
