/*
 * Warps a texture around detected facial landmarks by drawing a 50 by 50 grid of triangles whose
 * texture coordinates the vertex shader displaces, with one pass per detected face. For each face,
 * process turns every distortion entry in the shared context into a center, an elliptical radius,
 * a strength, an angle, a smoothstep range and an effect type. These are packed into reusable
 * arrays and uploaded as uniform arrays. Passes ping-pong between the incoming texture, the
 * default framebuffer's attached texture and a temporary texture, so each face distorts the output
 * of the previous one. When the context is released or no face is found, the input is copied
 * through unchanged.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.opengl.GLES20.GL_TRIANGLES
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.FilterRenderer
import com.navercorp.vtech.filterrecipe.core.copyFrom
import com.navercorp.vtech.filterrecipe.core.drawArrays
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1fv
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1i
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1iv
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform2fv
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.facedetection.FaceAnchorType
import com.navercorp.vtech.filterrecipe.facedetection.getLandmarkPoint
import com.navercorp.vtech.filterrecipe.util.toFloatBuffer
import com.navercorp.vtech.filterrecipe.util.toRadians
import com.navercorp.vtech.filterrecipe.util.uniformDegrees
import glm_.mat4x4.Mat4
import glm_.vec2.Vec2
import glm_.vec3.Vec3
import glm_.vec4.Vec4
import java.nio.FloatBuffer
import kotlin.math.hypot
import kotlin.math.min

class FaceDistortionFilterRenderer(
    override val descriptor: FaceDistortionFilter
) : FilterRenderer<FaceDistortionFilter>() {

    val context: FaceDistortionFilterRendererContext = descriptor.rendererContext

    companion object {
        /**
         * Cap on distortion entries per pass; it must equal MAX_POINTS in the vertex shader, since
         * the uniform arrays are sized by it, and entries beyond it are dropped.
         */
        private const val FD_MAX_POINTS = 20
        /**
         * Grid cells per side: 50 × 50 = 2,500 cells, drawn as 15,000 vertices.
         */
        private const val FD_RESOLUTION = 50
        /**
         * Floats per cell: two triangles of three vertices each, with every vertex a 2D texture
         * coordinate.
         */
        private const val FD_STRIDE = 12
        /**
         * Each vertex is placed from its undistorted coordinate, and only the coordinate it
         * samples is moved, so the grid stays fixed while the image slides inside it. Entries
         * apply in order, each testing the coordinate left by earlier ones. d is the squared
         * distance in ellipse units, so d < 1 means inside. Bulge scales the offset from the
         * center by 1 - (1 - d) * strength: d = 0.25 with strength 0.5 gives 0.625, sampling
         * nearer the center and magnifying. Only a positive strength passes through smoothstep.
         * Shift moves the sample against the angle, fading as d nears 1.
         */
        const val VERTEX_SHADER = """
            #define MAX_POINTS 20
            uniform float aspectRatio;
            uniform vec2 center[MAX_POINTS];
            uniform vec2 radius[MAX_POINTS];
            uniform float scale[MAX_POINTS];
            uniform float angle[MAX_POINTS];
            uniform float u_min[MAX_POINTS];
            uniform float u_max[MAX_POINTS];
            uniform int types[MAX_POINTS];
            uniform int count;
            uniform float progress;
            attribute vec2 a_texCoord;
            varying vec2 v_texCoord;
            
            void main() {
                vec2 uv = a_texCoord;
                gl_Position = vec4(uv * 2.0 - 1.0, 0.0, 1.0);
                
                for (int i = 0; i < count; i++) {
                    if (scale[i] == 0.0 || types[i] == 0) {
                        continue;
                    }
                
                    vec2 textureCoordinateToUse = uv;
                    
                    float e1 =  ( textureCoordinateToUse.x - center[i].x ) / ( radius[i].x );
                    float e2 =  ( textureCoordinateToUse.y - center[i].y ) / ( radius[i].y / aspectRatio );
                    float d  = (e1 * e1) + (e2 * e2);
                    
                    if (d < 1.0) {
                        if (types[i] == 1) {
                            // bulge
                            vec2 dist = vec2(d * radius[i].x, d * radius[i].y);
                            textureCoordinateToUse -= center[i];
                            
                            vec2 delta = ((radius[i] - dist) / radius[i]);
                            float deltaScale = scale[i];
                            if(deltaScale > 0.0) {
                                deltaScale = smoothstep(u_min[i], u_max[i], deltaScale);
                            }
                            
                            vec2 percent = 1.0 - ((delta * deltaScale) * progress);
                            textureCoordinateToUse = textureCoordinateToUse * percent;
                            uv = textureCoordinateToUse + center[i];
                        } else if (types[i] == 2) {
                            // shift
                            float dist = 1.0 - d;
                            float delta = scale[i] * dist * progress;
                            
                            float deltaScale = smoothstep(u_min[i], u_max[i], dist);
                            float directionX = cos(angle[i]) * deltaScale;
                            float directionY = sin(angle[i]) * deltaScale / (3.0/4.0 * aspectRatio);
                            
                            uv = vec2(textureCoordinateToUse.x - (delta * directionX), textureCoordinateToUse.y - (delta * directionY));
                        }
                    }
                }
                v_texCoord = uv;
            }
        """

        /**
         * Samples the input at the displaced coordinate, using high precision where the fragment
         * stage supports it.
         */
        const val FRAGMENT_SHADER = """
            #ifdef GL_FRAGMENT_PRECISION_HIGH
                precision highp float;
            #else
                precision mediump float;
            #endif
            
            varying vec2 v_texCoord;
            uniform sampler2D u_texture;
            
            void main() {
                gl_FragColor = texture2D(u_texture, v_texCoord);
            }
        """

        /**
         * Built once for every instance; each cell holds triangles (x, y), (x+s, y), (x, y+s) and
         * (x+s, y), (x, y+s), (x+s, y+s).
         */
        private val FD_TEXCOORD_BUFFER: FloatBuffer = run {
            val texCoord = FloatArray(FD_RESOLUTION * FD_RESOLUTION * FD_STRIDE)

            // The step is 0.998 / 50 = 0.01996, so with the 0.001 offset the grid spans 0.001 to
            // 0.999 rather than the full unit square.
            val step = 0.998f / FD_RESOLUTION

            var i = 0
            for (x in 0 until FD_RESOLUTION) {
                for (y in 0 until FD_RESOLUTION) {
                    val texCoordPointsX = (x * step) + 0.001f
                    val texCoordPointsY = (y * step) + 0.001f
                    texCoord[i + 0] = texCoordPointsX
                    texCoord[i + 1] = texCoordPointsY
                    texCoord[i + 2] = texCoordPointsX + step
                    texCoord[i + 3] = texCoordPointsY
                    texCoord[i + 4] = texCoordPointsX
                    texCoord[i + 5] = texCoordPointsY + step

                    texCoord[i + 6] = texCoordPointsX + step
                    texCoord[i + 7] = texCoordPointsY
                    texCoord[i + 8] = texCoordPointsX
                    texCoord[i + 9] = texCoordPointsY + step
                    texCoord[i + 10] = texCoordPointsX + step
                    texCoord[i + 11] = texCoordPointsY + step
                    i += FD_STRIDE
                }
            }

            texCoord.toFloatBuffer()
        }
    }

    override val vertexShader: String
        get() = VERTEX_SHADER

    override val fragmentShader: String
        get() = FRAGMENT_SHADER

    /**
     * Scratch arrays reused every frame; center and radius store x, y pairs at indices 2i and 2i +
     * 1 for entry i.
     */
    private val fdRadius = FloatArray(FD_MAX_POINTS * 2)
    private val fdCenter = FloatArray(FD_MAX_POINTS * 2)
    private val fdScale = FloatArray(FD_MAX_POINTS)
    private val fdAngle = FloatArray(FD_MAX_POINTS)
    private val fdMin = FloatArray(FD_MAX_POINTS)
    private val fdMax = FloatArray(FD_MAX_POINTS)
    private val fdTypes = IntArray(FD_MAX_POINTS)


    override fun process(): FilterRecipeDSL = FilterRecipeDSL {
        with(context) {
            initializeIfNeeded(this@FilterRecipeDSL) {
                context.getTempTexture(width, height)
            }
        }

        val sourceTexture = requestTexture(descriptor.input)
        // A released context turns the pass into a plain copy of the input.
        if (context.isReleased) {
            copyFrom(sourceTexture)
            return@FilterRecipeDSL
        }

        // With zero entries, count is 0 and the shader moves nothing, but each face still costs a
        // draw.
        val infoCount = min(context.infos.size, FD_MAX_POINTS)
        val result = with(descriptor.detectionResult) { landmarks }
        // When no face is detected, the input is copied unchanged before any program is requested.
        if (result.isEmpty()) {
            copyFrom(sourceTexture)
            return@FilterRecipeDSL
        }

        // Maps pixel landmarks to 0..1 texture space, e.g. (540, 960) in a 1080 × 1920 frame
        // becomes (0.5, 0.5).
        val ndcAtol = Mat4().scale(1f / width, 1f / height, 1f)

        // Reset every frame; the per-face loop then rewrites entries 0 until infoCount.
        fdRadius.fill(0f)
        fdCenter.fill(0f)
        fdScale.fill(0f)
        fdAngle.fill(0f)
        fdMin.fill(0f)
        fdMax.fill(0f)
        fdTypes.fill(0)

        val program = requestProgram(this@FaceDistortionFilterRenderer)
        // The texture attached on entry is the final target; the !! throws if nothing is attached.
        val mainTexture = defaultFramebuffer.attachedTexture!!
        val texture2 = context.getTempTexture(width, height)

        // ping-pong frame buffers
        var buffers: Pair<Texture, Texture> = sourceTexture to mainTexture
        // Face 0 reads the source and writes main; later passes alternate main → texture2 and
        // texture2 → main. So after 1 or 3 faces the result sits in main, and after 2 faces it
        // sits in texture2.
        for ((index, info) in result.withIndex()) {
            val (input, output) = buffers
            defaultFramebuffer.attach(output)

            val leftEye = info.getLandmarkPoint(FaceAnchorType.LEFT_EYE)
            val rightEye = info.getLandmarkPoint(FaceAnchorType.RIGHT_EYE)
            // Effect size follows the face: actualScale is 0.2 × eye distance / width, e.g. 200 px
            // between the eyes in a 1000 px wide frame gives 0.04.
            val eyeDistance = rightEye.minus(leftEye).let { hypot(it.x, it.y) }
            val actualScale = eyeDistance / width * 0.5f * 0.4f

            // Height over width, e.g. 2.0 for 1000 × 2000; the shader divides the vertical radius
            // by it, so equal radii give a circle in pixels.
            val extraScale = 1f / (width.toFloat() / height)

            context.infos.take(infoCount).forEachIndexed { i, it ->
                val anchorPoint = info.getLandmarkPoint(it.faceAnchorType.toLegacyImpl())
                val anchoredPoint = ndcAtol.times(Vec4(anchorPoint, 0f, 1f)).let { Vec2(it.x, it.y) }

                // The radius is scaled by face size; it is uploaded as the uniform radius and also
                // scaled by the entry's offsets to place the center.
                val centerPoint = Vec2(it.radiusX, it.radiusY).times(actualScale)
                val offsetPoint = centerPoint.times(Vec2(it.offsetX, it.offsetY))
                val roll = uniformDegrees(info.roll.toLegacyImpl())

                // The offset is rotated by the face roll, and its y is divided by 0.75 × aspect,
                // the same factor the shift shader uses, before being added to the anchor.
                val rotated = Mat4().rotate(toRadians(roll), Vec3(0f, 0f, 1f)).times(Vec4(Vec3(offsetPoint, 0f), 1f)).let { Vec2(it.x, it.y) }
                val radianRotateRadius = Vec2(rotated.x, rotated.y / (3f / 4f * extraScale))

                val finalCenter = anchoredPoint.plus(radianRotateRadius)

                fdCenter[i * 2] = finalCenter.x
                fdCenter[i * 2 + 1] = finalCenter.y

                fdRadius[i * 2] = centerPoint.x
                fdRadius[i * 2 + 1] = centerPoint.y

                // Bulge strength is multiplied by the descriptor's bulgeScale; shift strength is
                // also multiplied by half of actualScale, so shifts shrink on smaller faces.
                fdScale[i] = when(it.effectType) {
                    FaceDistortionInfo.EffectType.BULGE -> it.scale * descriptor.bulgeScale
                    FaceDistortionInfo.EffectType.SHIFT -> it.scale * 0.5f * actualScale
                }
                // The effect angle turns with the face, so a shift direction stays fixed relative
                // to the head.
                fdAngle[i] = toRadians(it.angle + roll).toFloat()

                // This value must match the shader's codes, 1 for bulge and 2 for shift; any other
                // value moves nothing.
                fdTypes[i] = it.effectType.value
                fdMin[i] = it.min
                fdMax[i] = it.max
            }

            // Only the first infoCount entries are uploaded; progress is fixed at 1, so full
            // strength is applied.
            uniformSettings["aspectRatio"] = Uniform1f(extraScale)
            uniformSettings["center"] = Uniform2fv(fdCenter, 0, infoCount)
            uniformSettings["radius"] = Uniform2fv(fdRadius, 0, infoCount)
            uniformSettings["scale"] = Uniform1fv(fdScale, 0, infoCount)
            uniformSettings["angle"] = Uniform1fv(fdAngle, 0, infoCount)
            uniformSettings["u_min"] = Uniform1fv(fdMin, 0, infoCount)
            uniformSettings["u_max"] = Uniform1fv(fdMax, 0, infoCount)

            uniformSettings["types"] = Uniform1iv(fdTypes, 0, infoCount)
            uniformSettings["count"] = Uniform1i(infoCount)
            uniformSettings["progress"] = Uniform1f(1f)

            attributeSettings["a_texCoord"] = VertexAttribute(buffer = FD_TEXCOORD_BUFFER)
            // Reads the previous pass's output, or the source texture on the first pass.
            samplerSettings["u_texture"] = Sampler(index = 0, texture = input.id)

            // Draws all 2,500 cells as 15,000 vertices into the output attached for this face.
            drawArrays(program, samplerSettings, uniformSettings, attributeSettings, mode = GL_TRIANGLES, count = FD_RESOLUTION * FD_RESOLUTION * 6)

            buffers = if (index == 0) {
                // switch frame buffers
                mainTexture to texture2
            } else {
                output to input
            }
        }

        // if result.size is even number, last texture is texture2.
        // else (odd number), last texture is main texture.
        defaultFramebuffer.attach(mainTexture)
        // An even face count leaves the result in texture2, so it is copied into the reattached
        // main texture; an odd count already ends in main.
        if (result.size % 2 == 0) {
            copyFrom(texture2)
        }
    }
}
