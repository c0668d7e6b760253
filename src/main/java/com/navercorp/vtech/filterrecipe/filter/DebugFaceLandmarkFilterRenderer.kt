/*
 * For each detected face, the renderer copies the landmark coordinates into one reused float
 * buffer and binds it as the position attribute. It then issues three draws with the same program:
 * every point in green at size 5, then the first point in red and the point at index 32 in blue,
 * both at size 10, each drawn over the earlier ones. Coordinates are in pixels and an orthographic
 * matrix maps them to clip space.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.core.drawArrays
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform3f
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.util.floatBuffer
import java.nio.FloatBuffer
import glm_.glm

internal class DebugFaceLandmarkFilterRenderer(
    override val descriptor: DebugFaceLandmarkFilter
) : LayerRenderer<DebugFaceLandmarkFilter>() {

    override fun process(): FilterRecipeDSL {
        return FilterRecipeDSL {

            // Emptied first so only the sampler, uniform, attribute and render entries set below
            // take part in these draws.
            samplerSettings.clear()
            uniformSettings.clear()
            attributeSettings.clear()
            renderSettings.clear()

            val landmarks = with(descriptor.detectionResult) { landmarks }

            // Pixel coordinates map to clip space with the origin at bottom-left and y up: with
            // width 1280 and height 720, the point (640, 360) lands at (0, 0).
            val mvp = glm.ortho(
                0f, width.toFloat(), 0f, height.toFloat(), -1f, 1f
            )

            val program = requestProgram(this@DebugFaceLandmarkFilterRenderer)

            uniformSettings["mvpMatrix"] = UniformMatrix4f(mvp)

            for (landmark in landmarks) {
                // Allocated once, sized at two floats per point for the first landmark seen, then
                // reused for every later face and call.
                if (!::landmarkVertexBuffer.isInitialized) {
                    landmarkVertexBuffer = floatBuffer(landmark.landmarkCount * 2)
                }
                landmarkVertexBuffer.clear()
                landmarkVertexBuffer.put(landmark.point2Ds.toFloatArray())
                // flip sets the limit to the floats just written and rewinds to zero, so the
                // attribute reads from the first x.
                landmarkVertexBuffer.flip()
                attributeSettings["position"] = VertexAttribute(
                    buffer = landmarkVertexBuffer
                )
                // Set again for each face because the highlight draws below overwrite pointSize
                // and color.
                uniformSettings["pointSize"] = Uniform1f(5f)
                uniformSettings["color"] = Uniform3f(0f, 1f, 0f)
                drawArrays(
                    program,
                    samplerSettings,
                    uniformSettings,
                    attributeSettings,
                    mode = 0,
                    first = 0,
                    count = landmark.landmarkCount
                )


                // first point 강조
                uniformSettings["pointSize"] = Uniform1f(10f)
                uniformSettings["color"] = Uniform3f(1f, 0f, 0f)
                drawArrays(
                    program,
                    samplerSettings,
                    uniformSettings,
                    attributeSettings,
                    mode = 0,
                    first = 0,
                    count = 1
                )

                // index 32 point 강조
                uniformSettings["pointSize"] = Uniform1f(10f)
                uniformSettings["color"] = Uniform3f(0f, 0f, 1f)
                drawArrays(
                    program,
                    samplerSettings,
                    uniformSettings,
                    attributeSettings,
                    mode = 0,
                    first = 32,
                    count = 1
                )
            }
        }
    }

    /**
     * Created inside process on first use; lateinit lets the loop test isInitialized instead of
     * allocating on each call.
     */
    private lateinit var landmarkVertexBuffer: FloatBuffer

    /**
     * Each position is multiplied by mvpMatrix, and pointSize sets the rasterised size of every
     * vertex in pixels.
     */
    override val vertexShader = """
        attribute vec4 position;
        uniform float pointSize;
        uniform mat4 mvpMatrix;
        
        void main() {
            gl_Position = mvpMatrix * position;
            gl_PointSize = pointSize;
        }
        """

    /**
     * Every fragment gets the color uniform at full opacity.
     */
    override val fragmentShader = """
        precision mediump float;
        uniform vec3 color;
        
        void main() {
            gl_FragColor = vec4(color, 1.0);
        }
        """
}
