/*
 * Builds the GPU pass for FDoG0Encoded. The vertex shader passes coordinates through. The fragment
 * shader samples the first input along the normal to a tangent decoded from the second input,
 * mixes edge-aware and two Gaussian weightings, and thresholds the result to black or white.
 * onProcess supplies each uniform, attribute and sampler the shaders declare, taking the values
 * from the descriptor's size and parameters. The map keys are the GLSL names, so a rename must
 * change both sides.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

import glm_.mat4x4.Mat4

class FDoG0EncodedRenderer(
        override val descriptor: FDoG0Encoded
) : TwoInputFilterRenderer<FDoG0Encoded>() {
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
     * Samples sit at d = s, 2s, 3s on both sides, where s = 1/max(|t.x|,|t.y|); the loop runs i =
     * 0..2 and RADIUS is not read, so t = (1,0) gives d = 1, 2, 3. Each sample first adds a
     * bilateral term, weighted by distance and colour difference, equally to both channels. It
     * then adds a DoG term weighted per channel: at d = 1 with the defaults, that is exp(-1/8) ≈
     * 0.882 for x and exp(-1/36.125) ≈ 0.973 for y. The output is white when color.x >= tau *
     * color.y, else black.
     */
    override val fragmentShader: String
        get() = """
    precision highp float;
    //precision lowp  sampler2D;
    
    varying vec2 vTextureCoord;
    
    uniform lowp sampler2D inputImageTexture; // soa bilateral
    uniform lowp sampler2D inputImageTexture2; // tangent flow map
    
    uniform float texelWidth;
    uniform float texelHeight;
    uniform float blurSize;
    
    uniform float sigma_e;
    uniform float sigma_r;
    uniform float sigma_d;
    uniform float tau;
    
    const int RADIUS = 2;
    
    vec4 encode(in highp vec2 vector, in float scale) { // vec2 -> vec4, compress precision
        vec2 scaled = 0.5 + vector/scale;
        vec2 big    = scaled * 256.0;
        vec2 high   = floor(big) * 0.0039;
        vec2 low    = fract(big);
    
        return vec4(low.x, high.x, low.y, high.y);
    }
    
    vec2 decode(in highp vec4 encoded, in float scale) { // vec4 -> vec2, restore precision
     vec2 scaled = vec2 (encoded.yw * 0.9961 + encoded.xz * 0.0039);
        //encoded     = floor(encoded * 255.0 + 0.5);
        //vec2 scaled = vec2 (encoded.yw * 256.0 + encoded.xz) * 0.000015;
        return (scaled - 0.5) * scale;
    }
    
    void main() {
        /*------------------------------------------------
         pre-calculation
         ------------------------------------------------*/
        float twoSigmaESquared = 2.0 * sigma_e * sigma_e;
        float twoSigmaRSquared = 2.0 * sigma_r * sigma_r;
        float twoSigmaD2 = 2.0 * sigma_d * sigma_d;
        float twoSigmaR2 = 2.0 * sigma_r * sigma_r * 0.0001;
    
        /*------------------------------------------------
         inititial setting
         ------------------------------------------------*/
        vec2  t = decode(texture2D(inputImageTexture2, vTextureCoord), 1.0); // tangent
        vec2  n = vec2(t.y, -t.x) * vec2(texelWidth, texelHeight) * blurSize; // gradient direction
    
        float d = 0.0; // distance
        float s = 1.0 / max(abs(t.x), abs(t.y)); // step
                vec3 c0  = texture2D(inputImageTexture, vTextureCoord).rgb; // weighted sum of colors
    
        vec2 weight = vec2(0.0, 0.0);
        vec2 color  = c0.rr; // weighted sum of colors
        vec2 sum    = vec2(1.0, 1.0); // sum of weights
                float weightSoa = 0.0;
    
        for( int i = 0; i <= 2; i++ ) {
            d += s;
    
            vec3  c1 = texture2D(inputImageTexture, vTextureCoord + d*n).rgb;
            vec3  c2 = texture2D(inputImageTexture, vTextureCoord - d*n).rgb;
    
            /*------------------------------------------------
             Bilateral Filtering
            ------------------------------------------------*/
            float e1 = distance(c0,c1);
            float e2 = distance(c0,c2);
            float weightD = exp( -d*d / twoSigmaD2 );
    
            weightSoa = weightD * exp( -e1*e1 / twoSigmaR2 );
            color += (c1 * weightSoa).rr;
            sum   += vec2(weightSoa, weightSoa);
    
            weightSoa = weightD * exp( -e2*e2 / twoSigmaR2 );
            color += (c2 * weightSoa).rr;
            sum   += vec2(weightSoa, weightSoa);
    
            /*------------------------------------------------
                one-dimensional DoG along gradient direction
            ------------------------------------------------*/
            weight.x = exp( -d*d / twoSigmaESquared );
            weight.y = exp( -d*d / twoSigmaRSquared );
    
            color += weight * vec2(texture2D(inputImageTexture, vTextureCoord + d*n).r + texture2D(inputImageTexture, vTextureCoord - d*n).r);
            sum   += 2.0 * weight;
        }
        color /= sum;
    
        float diff = 100.0 * (color.x - tau * color.y);
        //gl_FragColor = encode(vec2(diff), 4.0);
        gl_FragColor = vec4(vec3(step(0.0,diff)), 1.0);
    }
"""

    /**
     * Texel size is the reciprocal of the descriptor's size, so a 720-wide image gives texelWidth
     * ≈ 0.00139; a zero size gives infinity, since float division does not throw.
     */
    override fun onProcess(): FilterRecipeDSL {
        return FilterRecipeDSL{
            uniformSettings["uMVPMatrix"] = UniformMatrix4f(Mat4.identity())
            uniformSettings["uTexMatrix"] = UniformMatrix4f(Mat4.identity())
            uniformSettings["texelWidth"] = Uniform1f(1.0f / descriptor.width.toFloat())
            uniformSettings["texelHeight"] = Uniform1f(1.0f / descriptor.height.toFloat())
            // These four values are taken from the FDoG0Encoded descriptor.
            uniformSettings["sigma_e"] = Uniform1f(descriptor.sigmaE)
            // sigma_r drives both the wider DoG Gaussian and, times 0.0001, the colour weight. The
            // default 4.25 gives a denominator of about 0.0036, so a colour distance of 0.06
            // already cuts a sample's weight to exp(-1) ≈ 0.37.
            uniformSettings["sigma_r"] = Uniform1f(descriptor.sigmaR)
            uniformSettings["sigma_d"] = Uniform1f(descriptor.sigmaD)
            // At the default 0.99, a pixel stays white while color.x is at least 99% of color.y.
            uniformSettings["tau"] = Uniform1f(descriptor.tau)
            // A blurSize of 0 makes n zero, so every sample reads the centre pixel.
            uniformSettings["blurSize"] = Uniform1f(descriptor.blurSize)
            attributeSettings["aPosition"] = VertexAttribute(buffer = defaultPositionBuffer)
            attributeSettings["aTextureCoord"] = VertexAttribute(buffer = defaultTextureCoordinateBuffer)

            // input1 binds to unit 0 as the filtered image and input2 to unit 1 as the tangent
            // field; if they were swapped, image colours would be decoded as tangents.
            val sampler1 = requestTexture(descriptor.input1)
            val sampler2 = requestTexture(descriptor.input2)
            samplerSettings["inputImageTexture"] = Sampler(0, texture = sampler1.id)
            samplerSettings["inputImageTexture2"] = Sampler(1, texture = sampler2.id)
        }
    }
}
