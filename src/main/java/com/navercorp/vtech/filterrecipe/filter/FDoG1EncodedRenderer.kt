/*
 * Builds the GPU pass for FDoG1Encoded. The fragment shader decodes a signed value from the first
 * input and averages it with one neighbour on each side along a tangent decoded from the second
 * input. It then maps that average to a grey edge level. onProcess binds the uniforms, the vertex
 * buffers and both textures, reading sigmaR and phi through the private getters below.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

import glm_.mat4x4.Mat4

class FDoG1EncodedRenderer(
        override val descriptor: FDoG1Encoded
) : TwoInputFilterRenderer<FDoG1Encoded>() {
    /**
     * With the identity matrices set in onProcess, positions and texture coordinates pass through
     * unchanged.
     */
    override val vertexShader: String
        get() =  """
    uniform mat4 uMVPMatrix;
    uniform mat4 uTexMatrix;
    attribute vec4 aPosition;
    attribute vec4 aTextureCoord;
    varying vec2 vTextureCoord;
    
    void main()
    {
        gl_Position = uMVPMatrix * aPosition;
        vTextureCoord = (uTexMatrix * aTextureCoord).xy;
    }
"""

    /**
     * Input values come from decode with scale 4, that is (packed - 0.5) * 4. s is measured along
     * the larger tangent axis: for p.x = 0.5 and t.x = 1 it is |(0.5 - 0.5 - 1)/1| = 1. Each
     * neighbour is weighted s*exp(-s*s/(2*sigma_m*sigma_m)) and the centre 1. A positive average
     * gives 1.0, otherwise 2*smoothstep(-2, 2, color*phi). For example, color -0.5 with phi 2
     * gives 2*0.156 = 0.3125, and color 0 gives exactly 1.0, so the output is continuous at zero.
     */
    override val fragmentShader: String
        get() = """
    precision highp float;
    //precision lowp  sampler2D;
    
    varying vec2 vTextureCoord;
    
    uniform lowp sampler2D inputImageTexture; // original
    uniform lowp sampler2D inputImageTexture2   ; // tangent flow map
    
    uniform float texelWidth;
    uniform float texelHeight;
    uniform float blurSize;
    
    uniform float sigma_m;
    uniform float phi;
    
    const int RADIUS = 2;
    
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
    
    void main () {
       /*------------------------------------------------
        pre-calculation
        ------------------------------------------------*/
       float twoSigmaMSquared = 2.0 * sigma_m * sigma_m;
       vec2  u = vec2(texelWidth, texelHeight) * blurSize; // unit
    
       /*------------------------------------------------
        inititial setting
        ------------------------------------------------*/
       float weight = 0.0;
       float color  = decode(texture2D(inputImageTexture, vTextureCoord), 4.0).r;
       float sum    = 1.0;
    
       vec2  p = vTextureCoord; // position
       vec2  t = decode(texture2D(inputImageTexture2, p), 1.0); // tangent
       float s = abs(t.x) > abs(t.y) ? abs((fract(p.x)-0.5-sign(t.x))/t.x) : abs((fract(p.y)-0.5-sign(t.y))/t.y); // step
       vec2 p1 = p;
    
       /*------------------------------------------------
        first pass, + direction
        ------------------------------------------------*/
       p += s * (t * u);
    
       weight = s * exp(-s*s / twoSigmaMSquared);
       color += weight * decode(texture2D(inputImageTexture, p), 4.0).r;
       sum   += weight;
    
       /*------------------------------------------------
        first pass, - direction
        ------------------------------------------------*/
       p1 -= s * (t * u);
    
       weight = s * exp(-s*s / twoSigmaMSquared);
       color += weight * decode(texture2D(inputImageTexture, p1), 4.0).r;
       sum   += weight;
    
       color /= sum;
    
       float edge = color > 0.0 ? 1.0 : 2.0 * smoothstep(-2.0, 2.0, color * phi);
       gl_FragColor = vec4(vec3(edge), 1.0);
    }
"""
    /**
     * The descriptor's sigmaR, sent as sigma_m. With the default 3 the shader's denominator is
     * 2*3*3 = 18, so a step s = 1 weighs 1 * exp(-1/18) ≈ 0.946.
     */
    private val sigmaM : Float get() = descriptor.sigmaR
    /**
     * Forwards the descriptor's phi unchanged to the phi uniform.
     */
    private val phi : Float get() = descriptor.phi

    /**
     * The texel size is the reciprocal of the descriptor's width and height, so a 720-wide image
     * gives ≈ 0.00139 per step unit before blurSize.
     */
    override fun onProcess(): FilterRecipeDSL {
        return FilterRecipeDSL{
            uniformSettings["uMVPMatrix"] = UniformMatrix4f(Mat4.identity())
            uniformSettings["uTexMatrix"] = UniformMatrix4f(Mat4.identity())
            uniformSettings["texelWidth"] = Uniform1f(1.0f / descriptor.width.toFloat())
            uniformSettings["texelHeight"] = Uniform1f(1.0f / descriptor.height.toFloat())
            uniformSettings["sigma_m"] = Uniform1f(sigmaM)
            // phi steepens the ramp for non-positive averages: the output reaches 0 at color <=
            // -2/phi, so doubling phi halves that threshold.
            uniformSettings["phi"] = Uniform1f(phi)

            // With blurSize 0 both neighbours read the centre texel, so the weighted average
            // equals the decoded centre value.
            uniformSettings["blurSize"] = Uniform1f(descriptor.blurSize)
            attributeSettings["aPosition"] = VertexAttribute(buffer = defaultPositionBuffer)
            attributeSettings["aTextureCoord"] = VertexAttribute(buffer = defaultTextureCoordinateBuffer)

            // input1 is decoded as the scale-4 value on unit 0, and input2 as the tangent field on
            // unit 1.
            val sampler1 = requestTexture(descriptor.input1)
            val sampler2 = requestTexture(descriptor.input2)
            samplerSettings["inputImageTexture"] = Sampler(0, texture = sampler1.id)
            samplerSettings["inputImageTexture2"] = Sampler(1, texture = sampler2.id)
        }
    }
}
