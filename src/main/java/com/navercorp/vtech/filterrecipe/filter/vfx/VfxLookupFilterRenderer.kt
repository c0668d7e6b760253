/*
 * Each process call sets the intensity uniform, binds the default quad buffers to the vertex
 * attributes and puts both input textures on units 0 and 1. The vertex shader forwards coordinates
 * as vTextureCoord, and the fragment shader maps each colour through the table and blends it with
 * the original.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

internal class VfxLookupFilterRenderer(
        override val descriptor: VfxLookupFilter
) : TwoInputFilterRenderer<VfxLookupFilter>() {

    override fun onProcess() = FilterRecipeDSL {
        uniformSettings["intensity"] = Uniform1f(descriptor.intensity)

        // Keys must match the attribute names declared in vertexShader below.
        attributeSettings["position"] = VertexAttribute(
                buffer = defaultPositionBuffer
        )

        attributeSettings["inputTextureCoordinate"] = VertexAttribute(
                buffer = defaultTextureCoordinateBuffer
        )

        // The shader reads the second sampler as the lookup table, so descriptor.input2 must be
        // the table image.
        val input1Texture = requestTexture(descriptor.input1)
        val input2Texture = requestTexture(descriptor.input2)

        samplerSettings["inputImageTexture"] = Sampler(0, texture = input1Texture.id)
        samplerSettings["inputImageTexture2"] = Sampler(1, texture = input2Texture.id)
    }

    /**
     * The table is read as an 8×8 grid of tiles, each 0.125 wide, indexed by blue scaled to 0–63.
     * Red and green pick a position inside a tile, inset by 0.5/512 on each side. Two neighbouring
     * tiles are sampled and mixed by the fractional part of blue. Example: blue 0.5 gives 31.5, so
     * tiles (7,3) and (0,4) are weighted equally. The final mix keeps the source alpha, and
     * intensity 0 returns the source unchanged.
     */
    override val fragmentShader: String
        get() = """
        precision mediump float;
        varying highp vec2 vTextureCoord;
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2; // lookup texture
        uniform highp float intensity;
        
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
            lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));
        
            return newColor;
        }
        
        void main() {
            highp vec4 originColor = texture2D(inputImageTexture, vTextureCoord);
            highp vec4 newColor = getLutColor(originColor, inputImageTexture2);
            gl_FragColor = mix(originColor, vec4(newColor.rgb, originColor.w), intensity);
        }
    """

    /**
     * Declares the attributes bound in onProcess and passes coordinates through unchanged as
     * vTextureCoord, the varying the fragment shader samples with.
     */
    override val vertexShader: String
        get() = """
        attribute vec4 position;
        attribute vec4 inputTextureCoordinate;
        varying vec2 vTextureCoord;

        void main() {
            gl_Position = position;
            vTextureCoord = inputTextureCoordinate.xy;
        }
    """
}
