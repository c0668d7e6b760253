/*
 * Recolors the first input through a lookup-table image given as the second input, after mirroring
 * its texture coordinates about a split point, and blends the result with the unmodified sample by
 * intensity. The vertex shader passes positions and coordinates straight through, and the fragment
 * shader mirrors, samples, looks up and mixes. onProcess must bind every uniform, attribute and
 * sampler under the exact names the shaders declare, since the DSL maps are keyed by those
 * strings.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform2f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

internal class VfxLookupMirrorFilterRenderer(override val descriptor: VfxLookupMirrorFilter) : TwoInputFilterRenderer<VfxLookupMirrorFilter>() {
    override val vertexShader = """attribute vec4 position;
 attribute vec4 inputTextureCoordinate;
 
 varying vec2 textureCoordinate;
 
 void main()
 {
     gl_Position = position;
     textureCoordinate = inputTextureCoordinate.xy;
 }
 """

    /**
     * The mirror formula keeps a coordinate that is at or past direction and flips one below it to
     * 1 minus itself. With direction 0.5, t = 0.7 gives step 1 and abs(1 - 1 - 0.7) = 0.7, while t
     * = 0.2 gives step 0 and 0.8. The lookup treats the table as an 8 by 8 grid of 64 blue slices,
     * with half-texel offsets for 512 pixels. Blue 0.5 gives 31.5, so slices 31 (tile 7,3) and 32
     * (tile 0,4) are blended half and half.
     */
    override val fragmentShader =
            """
        varying highp vec2 textureCoordinate;
        
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2;    // lookup texture
        
        uniform highp float intensity;
        uniform lowp vec2 direction;
        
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
            highp vec2 mirroredTextureCoord = abs(vec2(1.) - step(direction, textureCoordinate) - textureCoordinate);
        
            highp vec4 originColor = texture2D(inputImageTexture, mirroredTextureCoord);
        
            highp vec4 newColor = getLutColor(originColor, inputImageTexture2);
        
            gl_FragColor = mix(originColor, vec4(newColor.rgb, originColor.w), intensity);
        }   
    """

    override fun onProcess(): FilterRecipeDSL {

        return FilterRecipeDSL {
            // Uniform
            uniformSettings["intensity"] = Uniform1f(descriptor.intensity)
            uniformSettings["direction"] = Uniform2f(descriptor.mirrorPosition.toVec2())

            // Vertex Attribute
            attributeSettings["position"] = VertexAttribute(buffer = defaultPositionBuffer)
            attributeSettings["inputTextureCoordinate"] = VertexAttribute(buffer = defaultTextureCoordinateBuffer)

            // Sampler
            val texture1 = requestTexture(descriptor.input1)
            val texture2 = requestTexture(descriptor.input2)
            // Unit 0 holds the image to mirror and unit 1 the lookup table, matching which sampler
            // the shader passes to getLutColor.
            samplerSettings["inputImageTexture"] = Sampler(index = 0, texture = texture1.id)
            samplerSettings["inputImageTexture2"] = Sampler(index = 1, texture = texture2.id)
        }
    }
}
