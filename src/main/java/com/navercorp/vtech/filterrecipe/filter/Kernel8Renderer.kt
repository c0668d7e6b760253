/*
 * Computes, per pixel, the local edge direction of the input image and writes it as an encoded
 * color. The vertex shader places the eight neighbouring texel coordinates in a varying array
 * using a one-texel step derived from the descriptor's size; the fragment shader samples them,
 * builds Sobel gradients and a 2x2 structure tensor, and packs the unit tangent of the dominant
 * direction into RGBA. onProcess supplies identity transforms, the default quad buffers and the
 * input texture on unit 0.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import glm_.mat4x4.Mat4

internal class Kernel8Renderer(override val descriptor: Kernel8) : OneInputFilterRenderer<Kernel8>() {
    override fun onProcess() = FilterRecipeDSL {
        // Identity matrices leave the quad positions and texture coordinates untransformed.
        uniformSettings["uMVPMatrix"] = UniformMatrix4f(Mat4.identity())
        uniformSettings["uTexMatrix"] = UniformMatrix4f(Mat4.identity())
        // One texel in normalized texture coordinates; a width of 1000 gives 0.001 as the
        // horizontal neighbour offset.
        uniformSettings["texelWidth"] = Uniform1f(1f / descriptor.width)
        uniformSettings["texelHeight"] = Uniform1f(1f / descriptor.height)

        attributeSettings["aPosition"] = VertexAttribute(
            buffer = defaultPositionBuffer
        )

        attributeSettings["aTextureCoord"] = VertexAttribute(
            buffer = defaultTextureCoordinateBuffer
        )

        // Requests the input image's texture and binds it to unit 0, which inputImageTexture
        // samples.
        val textureId = requestTexture(descriptor.input)
        samplerSettings["inputImageTexture"] = Sampler(0, texture = textureId.id)
    }

    /**
     * Indices 0..2 are the top row, 3 and 4 the middle-row sides and 5..7 the bottom row; the
     * centre texel is left out, and the fragment shader depends on this exact order.
     */
    override val vertexShader = """
    uniform mat4 uMVPMatrix;
    uniform mat4 uTexMatrix;
    attribute vec4 aPosition;
    attribute vec4 aTextureCoord;
    //attribute vec2 aTexelCoordinateMask;
    //attribute vec2 aTexelCoordinateAlternated;
    
    varying highp vec2 textureCoordinate;
    //varying vec2 texelCoordinateMask;
    //varying vec2 texelCoordinateAlternated;
    varying highp vec2 texelCoordinateKernel0[8];
    
    uniform highp float texelWidth;
    uniform highp float texelHeight;
    
    void main() {
        vec2 inputTextureCoordinate = (uTexMatrix * aTextureCoord).xy;
        textureCoordinate           = inputTextureCoordinate ;
        //texelCoordinateMask       = aTexelCoordinateMask;
        //texelCoordinateAlternated = aTexelCoordinateAlternated;
        
        texelCoordinateKernel0[0] = inputTextureCoordinate + vec2(-texelWidth, texelHeight ); // TL
        texelCoordinateKernel0[1] = inputTextureCoordinate + vec2( 0.0       , texelHeight ); // TC
        texelCoordinateKernel0[2] = inputTextureCoordinate + vec2( texelWidth, texelHeight ); // TR
        
        texelCoordinateKernel0[3] = inputTextureCoordinate + vec2(-texelWidth, 0.0               ); // ML
        texelCoordinateKernel0[4] = inputTextureCoordinate + vec2( texelWidth, 0.0               ); // MR
        
        texelCoordinateKernel0[5] = inputTextureCoordinate + vec2(-texelWidth,-texelHeight); // BL
        texelCoordinateKernel0[6] = inputTextureCoordinate + vec2( 0.0       ,-texelHeight); // BC
        texelCoordinateKernel0[7] = inputTextureCoordinate + vec2( texelWidth,-texelHeight); // BR
        
        gl_Position = uMVPMatrix * aPosition;
    }
"""

    /**
     * With u the horizontal and v the vertical gradient, E, F and G form the tensor and lambda1 is
     * its larger eigenvalue, so (E - lambda1, F) is perpendicular to the dominant gradient. A
     * purely vertical gradient gives E = 0 and F = 0, so r = G and lambda1 = G, making the tangent
     * (-G, 0), normalized to (-1, 0); a purely horizontal one gives a zero tangent, which falls
     * back to (0, 1). encode maps each component through 0.5 + x / scale, multiplies by 256 and
     * stores the fractional and scaled-down integer parts in separate channels.
     */
    override val fragmentShader = """
    precision highp float;
    //precision lowp  sampler2D;
    
    varying vec2 vTextureCoord;
    varying vec2 texelCoordinateKernel0[8];
    uniform lowp sampler2D inputImageTexture;
    
    vec4 encode(in highp vec2 vector, in float scale) { // vec2 -> vec4, compress precision
       vec2 scaled = 0.5 + vector/scale;
       vec2 big    = scaled * 256.0;
       vec2 high   = floor(big) * 0.0039;
       vec2 low    = fract(big);
    
       return vec4(low.x, high.x, low.y, high.y);
    }
    
    vec2 decode(in highp vec4 encoded, in float scale) { // vec4 -> vec2, restore precision
        vec2 scaled = vec2 (encoded.yw * 0.99609 + encoded.xz * 0.003891);
        //encoded     = floor(encoded * 255.0 + 0.5);
        //vec2 scaled = vec2 (encoded.yw * 256.0 + encoded.xz) * 0.000015;
        return (scaled - 0.5) * scale;
    }
    
    void main() {
       vec3 TL = texture2D(inputImageTexture, texelCoordinateKernel0[0]).rgb;
       vec3 TC = texture2D(inputImageTexture, texelCoordinateKernel0[1]).rgb;
       vec3 TR = texture2D(inputImageTexture, texelCoordinateKernel0[2]).rgb;
       vec3 ML = texture2D(inputImageTexture, texelCoordinateKernel0[3]).rgb;
       vec3 MR = texture2D(inputImageTexture, texelCoordinateKernel0[4]).rgb;
       vec3 BL = texture2D(inputImageTexture, texelCoordinateKernel0[5]).rgb;
       vec3 BC = texture2D(inputImageTexture, texelCoordinateKernel0[6]).rgb;
       vec3 BR = texture2D(inputImageTexture, texelCoordinateKernel0[7]).rgb;
    
       // using sobel operator to get gradient
       vec3 v = ((TL + TC * 2.0 + TR) - (BL + BC * 2.0 + BR)) / 4.0; // vertica
        vec3 u = ((TR + MR * 2.0 + BR) - (TL + ML * 2.0 + BL)) / 4.0; // horizontal
    
    
       float E = dot(u, u); // u * u
       float F = dot(u, v); // u * v
       float G = dot(v, v); // v * v
    
       float r = sqrt((E-G)*(E-G) + 4.0*F*F);
       float lambda1 = (E+G+r) * 0.5;
    
       vec2  tangent = vec2(E-lambda1, F); // tangent (gradient rotated 90)
    
       gl_FragColor = length(tangent) > 0.0 ? encode(normalize(tangent), 1.0) : encode(vec2(0.0,1.0), 1.0);
    }
"""
}
