/*
 * Draws a mosaic over a rectangular or elliptical region of the destination image, which may be
 * rotated. process() places a quad over the region with posMat and maps its corners back to
 * destination texture coordinates with texMat, which has no rotation. It then passes the region's
 * center, size, angle and grid as uniforms. The fragment shader discards pixels outside the
 * ellipse, snaps each coordinate to a grid cell, rotates the snapped point about the region
 * center, and samples the destination there. The grid is sized against the whole destination, so
 * cell size does not depend on the region's size.
 */
package com.navercorp.vtech.filterrecipe.filter

import app.math.MatrixFactory
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.core.drawArrays
import com.navercorp.vtech.filterrecipe.core.dst
import com.navercorp.vtech.filterrecipe.core.size
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1i
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform2f
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.util.toRadians
import glm_.mat4x4.Mat4

internal class MosaicInternalFilterRenderer(
        override val descriptor: MosaicInternalFilter
) : LayerRenderer<MosaicInternalFilter>() {
    /**
     * The ellipse test works in pixels: ((x-cx)/(w/2))² + ((y-cy)/(h/2))². With uSize 200x100, a
     * pixel 100 px right of the center sums to exactly 1.0, and anything further out is discarded.
     * Snapping comes before rotation, so every pixel in a cell samples the same rotated point and
     * the cells turn with the angle.
     */
    override val fragmentShader: String
        get() = """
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
"""

    /**
     * The quad is rotated only through uMVPMatrix. vTextureCoord therefore stays in the region's
     * unrotated frame, which is what the fragment shader's rotation expects.
     */
    override val vertexShader: String
        get() = """
    uniform mat4 uMVPMatrix;
    uniform mat4 uTexMatrix;    // 회전이 적용되지 않도록 주의할 것. 회전에 대한 처리는 fragment shader에 맡긴다.
    attribute vec4 aPosition;
    attribute vec4 aTextureCoord;
    varying vec2 vTextureCoord;
    void main() {
        gl_Position = uMVPMatrix * aPosition;
        vTextureCoord = (uTexMatrix * aTextureCoord).xy;
    }
"""

    override fun process(): FilterRecipeDSL = FilterRecipeDSL {
        val dstSize = descriptor.dst.size
        val rect = descriptor.rect
        // The grid counts cells across the whole destination. A 720-pixel width with gridScale 20
        // gives 36 columns, each 20 pixels wide.
        val gridWidth = dstSize.width / descriptor.gridScale
        val gridHeight = dstSize.height / descriptor.gridScale
        // The shader runs the ellipse test only when type is 1, so the two cases must keep these
        // values.
        val type = when (descriptor.shape) {
            MosaicFilter.Shape.Rectangle -> 0
            MosaicFilter.Shape.Ellipse -> 1
        }

        //  PosMat = ProjMat * TransMat(x, y) * RotMat * ScaleMat * UnitScaleMat
        //  TexMat = DeviceToTexMat * ProjMat * TransMat(x, y) * ScaleMat * TransMat(-0.5, -0.5)
        val projMat = MatrixFactory.instance.ortho(0f, dstSize.width, 0f, dstSize.height, -1f, 1f)

        // The steps apply right to left. The quad is scaled to the rect, rotated about its own
        // center, moved to the rect center in pixels, and then projected to clip space.
        val posMat = projMat.times(
                Mat4().translate(rect.centerX.toFloat(), rect.centerY.toFloat(), 0f)
                        .rotateZ(toRadians(descriptor.rotation))
                        .scale(rect.width.toFloat(), rect.height.toFloat(), 1f)
                        .scale(0.5f, 0.5f, 1f))

        // Maps clip space -1..1 to texture space 0..1: x' = 0.5x + 0.5, so -1 becomes 0 and 1
        // becomes 1.
        val deviceToTexMat = Mat4().translate(0.5f, 0.5f, 0f).scale(0.5f, 0.5f, 1f)
        // A texture coordinate runs through -0.5..0.5, then rect pixels, then clip space, then
        // destination 0..1. For a 720-wide dst with the rect centered at 360 and 200 wide,
        // coordinate 0 becomes -0.5, then -100, then 260 px, and ends at 260/720 ≈ 0.361.
        val texMat = deviceToTexMat.times(projMat).translate(rect.centerX.toFloat(), rect.centerY.toFloat(), 0f).scale(rect.width.toFloat(), rect.height.toFloat(), 1f).translate(-0.5f, -0.5f, 0f)

        uniformSettings["uMVPMatrix"] = UniformMatrix4f(posMat)
        uniformSettings["uTexMatrix"] = UniformMatrix4f(texMat)
        uniformSettings["uTexSize"] = Uniform2f(dstSize.width.toFloat(), dstSize.height.toFloat())
        uniformSettings["uGrid"] = Uniform2f(gridWidth, gridHeight)
        // Uses the same radians as posMat's rotateZ, so the grid turns with the drawn quad.
        uniformSettings["angle"] = Uniform1f(toRadians(descriptor.rotation))
        uniformSettings["type"] = Uniform1i(type)
        // Both values are in destination pixels, matching vTextureCoord * uTexSize in the shader.
        uniformSettings["uCenter"] = Uniform2f(rect.centerX, rect.centerY)
        uniformSettings["uSize"] = Uniform2f(rect.width, rect.height)
        // Samples the destination itself, so the mosaic is built from dst's own pixels.
        samplerSettings["sTexture"] = Sampler(texture = requestTexture(descriptor.dst).id)
        attributeSettings["aPosition"] = VertexAttribute(buffer = defaultPositionBuffer)
        attributeSettings["aTextureCoord"] = VertexAttribute(buffer = defaultTextureCoordinateBuffer)

        drawArrays(requestProgram(this@MosaicInternalFilterRenderer), samplerSettings, uniformSettings, attributeSettings, renderSettings)
    }
}
