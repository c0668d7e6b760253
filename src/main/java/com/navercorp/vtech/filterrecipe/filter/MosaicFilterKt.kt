/*
 * Provides the mosaic entry points and the GLSL for the mosaic pass. Image.mosaic returns
 * MosaicFilter.outputImage, which gives back the input when rect is empty or gridScale is 0, and
 * otherwise uses mosaicInternal to wrap the image in a MosaicInternalFilter layer.
 */
@file:JvmName("MosaicFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.filter.MosaicFilter.Shape
import com.navercorp.vtech.filterrecipe.util.GLRect

/**
 * Default for both mosaic and mosaicInternal; it matches the default that MosaicFilter declares
 * itself.
 */
private const val DEFAULT_GRID_SCALE = 32f

//@formatter:off
private const val VERTEX_SHADER = """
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

/**
 * When type is 1, pixels outside the ellipse are discarded. With uSize 200x100 and a pixel offset
 * of (80,30) from uCenter, (80/100)²+(30/50)²=0.64+0.36=1.0, which lies on the edge and is kept.
 * For snapping, uGrid 32 and a coordinate of 0.51 give floor(16.32)/32=0.5, so the whole cell
 * reads one texel. That point is then rotated by angle about uCenter in pixel units.
 */
private const val FRAGMENT_SHADER = """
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
//@formatter:on

fun Image.mosaic(
    rect: GLRect,
    shape: Shape = Shape.Rectangle,
    gridScale: Float = DEFAULT_GRID_SCALE,
    rotation: Float = 0.0f
): Image =
    MosaicFilter(
        this, rect, shape, gridScale, rotation
    ).outputImage()

/**
 * Does not repeat the empty-rect and zero-gridScale check, so that guard applies only when called
 * through MosaicFilter.outputImage.
 */
internal fun mosaicInternal(
    image: Image,
    rect: GLRect,
    shape: Shape = Shape.Rectangle,
    gridScale: Float = DEFAULT_GRID_SCALE,
    rotation: Float = 0.0f): Image = MosaicInternalFilter(image, rect, shape, gridScale, rotation)
