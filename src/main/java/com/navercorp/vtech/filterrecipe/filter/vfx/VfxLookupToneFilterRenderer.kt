/*
 * Draws a halftone pattern by cutting the frame into a grid of dotSize-pixel cells. Each cell's
 * center is sampled from the first input and recolored through the lookup table in the second
 * input. A dot whose size depends on the looked-up red channel is then drawn in dotColor on white.
 * Only the fragment shader is overridden here, so the vertex stage comes from
 * TwoInputFilterRenderer. onProcess feeds the shader the output size, the dot parameters and both
 * textures, using the names the shader declares.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform3f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

internal class VfxLookupToneFilterRenderer(override val descriptor: VfxLookupToneFilter) : TwoInputFilterRenderer<VfxLookupToneFilter>() {
    /**
     * Rounding pixelCoord / dotSize + 0.5 down snaps to the nearest cell center: with dotSize 10,
     * x = 23 gives 20 and x = 27 gives 30. The dot radius runs from 0.6 times dotSize at red 0 to
     * nothing at red 1, so dark dots spill past the half-cell gap. step yields 0 inside the dot,
     * leaving dotColor, and 1 outside, which the clamp turns white. Alpha comes from the source
     * pixel.
     */
    override val fragmentShader: String = """
        precision mediump float;
        
        varying vec2 textureCoordinate;
        
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2;    // lut
        
        uniform float width;
        uniform float height;
        uniform float dotSize;
        uniform vec3 dotColor;
        
        highp vec4 getLutColor(highp vec4 originColor, sampler2D lut) {
            highp float blueColor = originColor.b * 63.0;
            highp vec2 quad1;
            quad1.y = floor(floor(blueColor) / 8.0);
            quad1.x = floor(blueColor) - (quad1.y * 8.0);
            highp vec2 quad2;
            quad2.y = floor(ceil(blueColor) / 8.0);
            quad2.x = ceil(blueColor) - (quad2.y * 8.0);
            highp vec2 texPos1;
            texPos1.x = (quad1.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * originColor.r);
            texPos1.y = (quad1.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * originColor.g);
            highp vec2 texPos2;
            texPos2.x = (quad2.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * originColor.r);
            texPos2.y = (quad2.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * originColor.g);
            lowp vec4 newColor1 = texture2D(lut, texPos1);
            lowp vec4 newColor2 = texture2D(lut, texPos2);
            lowp vec4 newColor = vec4(mix(newColor1, newColor2, fract(blueColor)).rgb, originColor.a);
        
            return newColor;
        }
        
        void main() {
            vec2 pixelCoord = textureCoordinate * vec2(width, height);
            vec2 dotCenterPixelCoord;
            dotCenterPixelCoord.x = floor(pixelCoord.x / dotSize + .5) * dotSize;
            dotCenterPixelCoord.y = floor(pixelCoord.y / dotSize + .5) * dotSize;
        
            vec2 dotCenterTextureCoord = dotCenterPixelCoord / vec2(width, height);
        
            vec4 color = getLutColor(texture2D(inputImageTexture, dotCenterTextureCoord), inputImageTexture2);
        
            float dotRadius = (1.0 - color.x) * dotSize * 0.6; // * 0.5;
        
            float distFromCenter = distance(dotCenterPixelCoord, pixelCoord);
        
            float currentIntensity = step(dotRadius, distFromCenter);
        
            gl_FragColor = vec4(clamp(dotColor + vec3(currentIntensity), 0.0, 1.0), color.w);
        }
    """

    override fun onProcess(): FilterRecipeDSL {

        return FilterRecipeDSL {
            // Uniform
            uniformSettings["width"] = Uniform1f(descriptor.width)
            uniformSettings["height"] = Uniform1f(descriptor.height)
            // dotSize divides the pixel coordinates in the shader, so it must be nonzero.
            uniformSettings["dotSize"] = Uniform1f(descriptor.dotSize)

            uniformSettings["dotColor"] = Uniform3f(descriptor.dotColor.toVec3())

            // Vertex Attribute
            attributeSettings["position"] = VertexAttribute(buffer = defaultPositionBuffer)
            attributeSettings["inputTextureCoordinate"] = VertexAttribute(buffer = defaultTextureCoordinateBuffer)

            // Sampler
            val texture1 = requestTexture(descriptor.input1)
            val texture2 = requestTexture(descriptor.input2)
            samplerSettings["inputImageTexture"] = Sampler(index = 0, texture = texture1.id)
            samplerSettings["inputImageTexture2"] = Sampler(index = 1, texture = texture2.id)
        }
    }
}
