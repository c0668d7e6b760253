/*
 * Renders one axis of a separable-style bilateral blur as a fragment shader. The weights come from
 * two parts. The spatial part is a Gaussian table built once on the CPU and uploaded as a uniform
 * array. The range part is computed per texel in the shader from each neighbour's colour
 * difference to the centre pixel. onProcess supplies the axis, range sigma, image size and table
 * each time the filter runs.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1fv
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1i

import kotlin.math.exp

internal class LightWeightBilateralFilterInternalRenderer(override val descriptor: LightWeightBilateralFilterInternal) : OneInputFilterRenderer<LightWeightBilateralFilterInternal>() {

    // Symmetric 1-D Gaussian weights, mirrored around the centre tap
    private val gaussianSpatialKernelBuffer: FloatArray by lazy {
        // The table is built lazily on first access and then reused by this renderer instance. The
        // shader reads spatialKernel[0] through [4], so the buffer must hold at least five values.
        FloatArray(GAUSSIAN_MASK_SIZE).apply {
            // Integer division gives the centre index. For example, a size of 5 gives mean 2, so
            // the loop writes indices 2, 3 and 4 and mirrors them into 2, 1 and 0.
            val mean = (GAUSSIAN_MASK_SIZE - 1) / 2
            for (i in 0..mean) {
                this[mean + i] = normPdf(i.toFloat(), SPATIAL_SIGMA).toFloat()
                this[mean - i] = this[mean + i]
            }
        }
    }

    // Normal probability density; 0.39894 is about 1 / sqrt(2 * PI)
    private fun normPdf(x: Float, sigma: Float) = 0.39894 * exp(-0.5 * x * x / (sigma * sigma)) / sigma

    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {
        // In the shader, a positive value steps one texel along y and any other value steps along
        // x.
        uniformSettings["direction"] = Uniform1i(descriptor.direction.value)
        uniformSettings["rangeSigma"] = Uniform1f(RANGE_SIGMA)
        // Width and height turn the one-texel step into texture-coordinate units, e.g. a width of
        // 1000 gives a step of 0.001.
        uniformSettings["width"] = Uniform1i(descriptor.width)
        uniformSettings["height"] = Uniform1i(descriptor.height)
        uniformSettings["spatialKernel"] = Uniform1fv(value = gaussianSpatialKernelBuffer, count = GAUSSIAN_MASK_SIZE)
    }
    /**
     * Each tap's weight is its range Gaussian of the colour difference times a constant times its
     * spatial weight. The weighted sum is divided by the total weight Z. The centre tap compares
     * the pixel with itself, so its range term is at its peak and keeps Z positive. Alpha is
     * written as 1.0.
     */
    override val fragmentShader: String get() =
            """
    #define MSIZE 5
    precision mediump float;
    precision mediump int;
    
    uniform int direction;
    uniform float rangeSigma;
    uniform float spatialKernel[MSIZE];
    uniform int width;
    uniform int height;
    varying vec2 textureCoordinate;
    uniform sampler2D inputImageTexture;
    
    float normpdf3(in vec3 v, in float sigma)
    {
       return 0.39894*exp(-0.5*dot(v,v)/(sigma*sigma))/sigma;
    }
    
    void main() {
        vec2 sketchSize = vec2(width, height);
        vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;
        
        //declare stuff
        vec3 final_colour = vec3(0.0);
        
        //create the 1-D kernel
        float Z = 0.0;
        vec3 cc;
        float factor;
        //상수 bZ : Gaussian Function에서 Sigma가 Range Sigma이면서 x값이 0인 값
        float bZ = 0.25066426;
        //read out the texels
        vec2 offset = direction > 0 ? vec2(0.0, 1.0 / sketchSize.y) : vec2(1.0 / sketchSize.x, 0.0);
        
        
        //Loop Unrolling   
        cc = texture2D(inputImageTexture, textureCoordinate + float(-2) * offset).rgb;
        factor = normpdf3(cc-c, rangeSigma)*bZ*spatialKernel[0];
        Z += factor;
        final_colour += factor*cc;
        
        cc = texture2D(inputImageTexture, textureCoordinate + float(-1) * offset).rgb;
        factor = normpdf3(cc-c, rangeSigma)*bZ*spatialKernel[1];
        Z += factor;
        final_colour += factor*cc;
        
        cc = texture2D(inputImageTexture, textureCoordinate + float(0) * offset).rgb;
        factor = normpdf3(cc-c, rangeSigma)*bZ*spatialKernel[2];
        Z += factor;
        final_colour += factor*cc;
        
        cc = texture2D(inputImageTexture, textureCoordinate + float(1) * offset).rgb;
        factor = normpdf3(cc-c, rangeSigma)*bZ*spatialKernel[3];
        Z += factor;
        final_colour += factor*cc;
        
        cc = texture2D(inputImageTexture, textureCoordinate + float(2) * offset).rgb;
        factor = normpdf3(cc-c, rangeSigma)*bZ*spatialKernel[4];
        Z += factor;
        final_colour += factor*cc;
        
        gl_FragColor = vec4(final_colour/Z, 1.0);
    }
"""
}
