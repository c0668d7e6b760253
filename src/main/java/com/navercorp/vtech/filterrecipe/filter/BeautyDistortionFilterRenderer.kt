/*
 * Renders the face distortion as a grid of triangles drawn over the input. Its shaders are built
 * for however many distortion items the current frame has. process turns the landmarks and the
 * context's adaptor into per-item uniforms. If there are no items, it copies the input unchanged.
 * Otherwise it gets a shared mesh from the context, clears and refills the sampler, uniform and
 * attribute settings, and draws every cell of the grid.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.opengl.GLES20.GL_TRIANGLES
import android.util.Size
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.FilterRenderer
import com.navercorp.vtech.filterrecipe.core.copyFrom
import com.navercorp.vtech.filterrecipe.core.drawArrays
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1i
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform2f
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

class BeautyDistortionFilterRenderer(override val descriptor: BeautyDistortionFilter) :
    FilterRenderer<BeautyDistortionFilter>() {
    private val context get() = descriptor.context

    /**
     * The shader text is generated from this count, so it has to match the number of uniform items
     * bound when drawing.
     */
    private var itemCount = 1

    override val fragmentShader: String get() = fragmentShader(itemCount)

    override val vertexShader: String get() = vertexShader(itemCount)

    override fun process(): FilterRecipeDSL {
        return FilterRecipeDSL {
            // The items come from the detection landmarks combined with the context's current
            // adaptor. A strength change made through the context therefore takes effect on the
            // next process.
            val uniformItems = descriptor.detectionResult.let { result ->
                context.infoAdaptor.let { infoAdaptor ->
                    uniformItems(
                        with(result) { landmarks },
                        infoAdaptor,
                    )
                }
            }

            val input = requestTexture(descriptor.input)

            // With nothing to distort, the output is a plain copy of the input, and the program
            // and mesh are never requested.
            if (uniformItems.isEmpty()) {
                return@FilterRecipeDSL copyFrom(input)
            }
            // The count is stored before requestProgram is called with this renderer, so the
            // shader getters generate code for the new number of items.
            itemCount = uniformItems.size

            // This size is the key for the context's mesh cache. A frame with an unchanged size
            // reuses the segment and vertex buffer built earlier.
            with(Size(width, height)) {
                val segment = context.getSegmentBySize(this)
                val vertexBuffer = context.getVertexBufferBySize(this)
                val program = requestProgram(renderer = this@BeautyDistortionFilterRenderer)

                with(samplerSettings) {
                    // The settings are cleared each frame so that no entry from a previous frame
                    // stays bound.
                    clear()
                }
                with(uniformSettings) {
                    // Clearing drops the u_items entries for higher indices when the current frame
                    // has fewer items than the last one.
                    clear()
                    // Each field is bound under an indexed array name, such as u_items[2].center
                    // for the third item.
                    uniformItems.forEachIndexed { index, uniformItem ->
                        put(
                            "u_items[${index}].isBulge",
                            Uniform1i(if (uniformItem.isBulge) 1 else 0)
                        )
                        put(
                            "u_items[${index}].center",
                            Uniform2f(uniformItem.center)
                        )
                        put(
                            "u_items[${index}].radiuses",
                            Uniform2f(uniformItem.radius)
                        )
                        put(
                            "u_items[${index}].rotation",
                            UniformMatrix4f(uniformItem.rotation)
                        )
                        put(
                            "u_items[${index}].bulgeScale",
                            Uniform1f(uniformItem.bulgeScale)
                        )
                        put(
                            "u_items[${index}].bulgeGradient",
                            Uniform1f(uniformItem.bulgeGradient)
                        )
                        put(
                            "u_items[${index}].shift",
                            Uniform2f(uniformItem.shift)
                        )
                    }
                    // The shader receives the renderer's own width and height as floats.
                    put(
                        "u_inputTextureSize",
                        Uniform2f(
                            this@BeautyDistortionFilterRenderer.width.toFloat(),
                            this@BeautyDistortionFilterRenderer.height.toFloat()
                        )
                    )
                }
                with(attributeSettings) {
                    clear()
                    put(
                        "a_position",
                        VertexAttribute(buffer = vertexBuffer.position(0))
                    )
                }

                with(samplerSettings) {
                    put("u_inputTexture", Sampler(texture = input.id))
                }

                drawArrays(
                    program = program,
                    samplerSettings = samplerSettings,
                    uniformSettings = uniformSettings,
                    attributeSettings = attributeSettings,
                    mode = GL_TRIANGLES,
                    first = 0,
                    count = segment.first * segment.second * 2 * 3,
                )
            }
        }
    }
}
