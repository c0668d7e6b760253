/*
 * Pixelates a texture on a full-rectangle quad with a GLSL effect: the fragment shader snaps each
 * texture coordinate to a grid cell, rotates that sample point about a center given in texture
 * pixels, and for type 1 discards fragments outside an ellipse. drawTexture wraps the texture in a
 * sampler and passes it to drawSampler, which pulls the quad's buffers and strides and hands
 * everything to drawBuffers, where the effect is bound, every uniform and attribute set, a
 * triangle strip drawn and the effect unbound. The effect is compiled when the renderer is built
 * and is freed by release.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.opengl.GLES20
import com.navercorp.vtech.opengl.GLUtils
import com.navercorp.vtech.vodsdk.renderengine.Effect
import com.navercorp.vtech.vodsdk.renderengine.Matrix
import com.navercorp.vtech.vodsdk.renderengine.Texture
import com.navercorp.vtech.vodsdk.renderengine.Vector2
import java.nio.FloatBuffer

class MosaicRenderer {
    /**
     * Supplies the vertex and texture coordinate buffers, counts and strides that drawSampler
     * forwards.
     */
    private val rectDrawable = QuadGeometry(QuadGeometry.QuadShape.FULL_RECTANGLE)
    /**
     * Worked cell snap: with uGrid.x = 10 and vTextureCoord.x = 0.37, floor(3.7)/10 = 0.3, so
     * every fragment in that cell samples the same point. That point is then turned to pixels,
     * shifted by -uCenter, rotated with the column-major mat2 (x' = c*x - s*y, y' = s*x + c*y) and
     * shifted back. The ellipse test discards when (dx/(w/2))^2 + (dy/(h/2))^2 > 1, with dx and dy
     * the pixel offset from uCenter; only type 1 runs it.
     */
    private val effect: Effect = Effect.createFromSource(
            """
            uniform mat4 uMVPMatrix;
            uniform mat4 uTexMatrix;
            attribute vec4 aPosition;
            attribute vec4 aTextureCoord;
            varying vec2 vTextureCoord;
            void main() {
                gl_Position = uMVPMatrix * aPosition;
                vTextureCoord = (uTexMatrix * aTextureCoord).xy;
            }
        """,
            """
            precision mediump float;
            uniform sampler2D sTexture;
            varying vec2 vTextureCoord;
            uniform vec2 uTexSize;      // 입력 텍스처 크기. ex) 720x1280
            uniform vec2 uGrid;         // 입력 텍스처 크기에 대한 모자이크 rows, cols. 모자이크 영역에 대한 것이 아님!
            uniform float angle;        // 회전 값. in radians. ccw
            uniform int type;           // 0 - rectangle, else - ellipse
            uniform vec2 uCenter;       // 입력 텍스처상의 모자이크 영역의 중심점
            uniform vec2 uSize;         // 입력 텍스처상의 모자이크 영역의 width, height
            
            void main() {
                if (type == 1) {  // 고정값이니까 GPU가 최적화 하지 않을까?
                    // check if pixel is in ellipse
                    // NOTE: 정밀도가 highp가 아닌 경우 영역 검사가 제대로 이루어지지 않는다.
                    highp vec2 test = (vTextureCoord * uTexSize) - uCenter;
                    highp vec2 size = uSize * 0.5;
                    
                    vec2 dist = pow(test, vec2(2.0)) / pow(size, vec2(2.0));
                    if ((dist.x + dist.y) > 1.0) {
                        discard;
                    }
                }
                
                // 회전에 따라 모자이크 grid 방향이 변경되도록 fragment shader 내에서 회전을 처리한다.
                float c = cos(angle);
                float s = sin(angle);
                mat2 rotMat = mat2(c, s, -s, c);  // 부호 위치에 주의!
                
                vec2 uv = floor(vTextureCoord * uGrid) / uGrid;                  // 모자이크를 처리한다.
                uv = (rotMat * (uv * uTexSize - uCenter) + uCenter) / uTexSize;  // 회전을 처리한다.
                gl_FragColor = texture2D(sTexture, uv);
            }
        """)
    /**
     * Handles are looked up once from the compiled effect by the exact names declared in the
     * shaders, and reused on every draw.
     */
    private val mvpMatrixUniform: Effect.Uniform = effect.getUniform("uMVPMatrix")
    private val texMatrixUniform: Effect.Uniform = effect.getUniform("uTexMatrix")
    private val positionAttribute: Effect.VertexAttribute = effect.getVertexAttribute("aPosition")
    private val texCoordAttribute: Effect.VertexAttribute = effect.getVertexAttribute("aTextureCoord")
    private val samplerUniform: Effect.Uniform = effect.getUniform("sTexture")

    // Mosaic에 필요한 값들
    private val texSizeUniform: Effect.Uniform = effect.getUniform("uTexSize")
    private val gridUniform: Effect.Uniform = effect.getUniform("uGrid")
    private val angleUniform: Effect.Uniform = effect.getUniform("angle")
    private val typeUniform: Effect.Uniform = effect.getUniform("type")  // 모자이크 영역 모양
    private val centerUniform: Effect.Uniform = effect.getUniform("uCenter")
    private val sizeUniform: Effect.Uniform = effect.getUniform("uSize")

    /**
     * Draws a viewport-filling rect.
     * texSize, grids 추가한 것임
     *
     * @param texture   The texture
     * @param mvpMatrix The transformation mvpMatrix
     * @param texMatrix The texture transformation matrix
     * @param texSize   Size of the input texture
     * @param grids     Mosaic rows and cols over the input texture
     */
    fun drawTexture(texture: Texture, mvpMatrix: Matrix, texMatrix: Matrix,
                    texSize: Vector2, grids: Vector2, angle: Float, type: Int, center: Vector2, size: Vector2) {
        // A new sampler is created on each call from the given texture.
        val sampler = Texture.Sampler.create(texture)
        drawSampler(sampler, mvpMatrix, texMatrix,
                texSize, grids, angle, type, center, size)
    }

    fun drawSampler(sampler: Texture.Sampler, mvpMatrix: Matrix, texMatrix: Matrix,
                    texSize: Vector2, grids: Vector2, angle: Float, type: Int, center: Vector2, size: Vector2) {
        // Drawing starts at vertex 0 and covers all of the geometry's vertices.
        val vertexArray = rectDrawable.vertexArray
        val vertexCount = rectDrawable.vertexCount
        val coordsPerVertex = rectDrawable.coordsPerVertex
        val vertexStride = rectDrawable.vertexStride
        val texCoordArray = rectDrawable.texCoordArray
        val texStride = rectDrawable.texCoordStride
        drawBuffers(mvpMatrix,
                vertexArray, 0, vertexCount, coordsPerVertex, vertexStride,
                texMatrix, texCoordArray, sampler, texStride,
                texSize, grids, angle, type, center, size)
    }

    fun drawBuffers(mvpMatrix: Matrix,
                    vertexBuffer: FloatBuffer, firstVertex: Int, vertexCount: Int,
                    coordsPerVertex: Int, vertexStride: Int,
                    texMatrix: Matrix,
                    texBuffer: FloatBuffer, sampler: Texture.Sampler, texStride: Int,
                    texSize: Vector2, grids: Vector2, angle: Float, type: Int, center: Vector2, size: Vector2) {
        // Bound first so the uniform and attribute values set below go to this effect's program.
        effect.bind()
        effect.setValue(samplerUniform, sampler)
        effect.setValue(mvpMatrixUniform, mvpMatrix)
        effect.setValue(texMatrixUniform, texMatrix)

        // texSize converts between normalized and pixel coordinates in the shader, so center and
        // size must be in the same pixel units.
        effect.setValue(texSizeUniform, texSize)
        effect.setValue(gridUniform, grids)
        effect.setValue(angleUniform, angle)
        // Only 1 turns on the ellipse discard; any other value leaves every fragment of the quad
        // drawn.
        effect.setValue(typeUniform, type)
        effect.setValue(centerUniform, center)
        effect.setValue(sizeUniform, size)
        // Position width follows the geometry's coordinates per vertex, while texture coordinates
        // are always read as two floats.
        effect.setBuffer(positionAttribute, Effect.VertexAttribute.Size.valueOf(coordsPerVertex),
                Effect.VertexAttribute.BufferType.FLOAT,
                false, vertexStride, vertexBuffer)
        effect.setBuffer(texCoordAttribute, Effect.VertexAttribute.Size.XY,
                Effect.VertexAttribute.BufferType.FLOAT, false, texStride, texBuffer)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount)
        GLUtils.checkGlError("glDrawArrays")
        effect.unbind()
        /* NOTE: effect.unbind()를 제거해도 됨.
        glDrawArrays()를 호출한 이후에 glDisableVertexAttribArray()를 할 필요가 없음.
        GL ES 2.0의 glVertexAttribPointer() 호출시 얻게되는 client-side 정보를 캐시할 필요가 있을 때만
        모든 glDrawXXX() 호출 다음에 glDisableVertexAttribArray()를 호출하라고 문서상에 명시되어 있음.
        (단, 캐시 사용시 glEnable/DisableVertexAttribArray()의 페어 활용은 여전히 필요함)
        GLES30(gl3.h)에서는 VertexAttribArray에 VAO를 홀더로 이용할 수 있어 캐시의 필요성이 사라짐.
         */
    }

    /**
     * Frees the shader effect; the renderer's draw methods use that effect, so they should not be
     * called afterwards.
     */
    fun release() {
        effect.release()
    }

    companion object
}
