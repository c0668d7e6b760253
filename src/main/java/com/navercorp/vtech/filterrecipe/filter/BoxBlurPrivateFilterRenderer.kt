/*
 * Runs one pass of a five-tap box blur along a single axis for BoxBlurPrivateFilter. The vertex
 * shader turns the two offset uniforms into five sample coordinates, and the fragment shader
 * averages the colors found there. onProcess fills those uniforms from the descriptor's direction
 * and blurSize, with a nonzero step on one axis only, so each pass blurs in one direction.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.width

/**
 * Renderer for [BoxBlurPrivateFilter]
 */
internal class BoxBlurPrivateFilterRenderer(override val descriptor: BoxBlurPrivateFilter)
    : OneInputFilterRenderer<BoxBlurPrivateFilter>() {

    /**
     * Each of the five samples is weighted 0.2, so the weights sum to 1 and an area of flat color
     * keeps that color.
     */
    override val fragmentShader: String
        get() = """
    precision highp float;
    
    uniform sampler2D inputImageTexture;
    
    varying vec2 centerTextureCoordinate;
    varying vec2 oneStepLeftTextureCoordinate;
    varying vec2 twoStepsLeftTextureCoordinate;
    varying vec2 oneStepRightTextureCoordinate;
    varying vec2 twoStepsRightTextureCoordinate;
    
    void main()
    {
        lowp vec4 fragmentColor = texture2D(inputImageTexture, centerTextureCoordinate) * 0.2;
        fragmentColor += texture2D(inputImageTexture, oneStepLeftTextureCoordinate) * 0.2;
        fragmentColor += texture2D(inputImageTexture, oneStepRightTextureCoordinate) * 0.2;
        fragmentColor += texture2D(inputImageTexture, twoStepsLeftTextureCoordinate) * 0.2;
        fragmentColor += texture2D(inputImageTexture, twoStepsRightTextureCoordinate) * 0.2;
        
        gl_FragColor = fragmentColor;
    }
"""

    /**
     * Samples sit at 0, ±1.5 and ±3.5 steps from the center, where a step is the offset uniform;
     * with texelWidthOffset 0.002 and texelHeightOffset 0 the taps fall at x offsets of ±0.003 and
     * ±0.007.
     */
    override val vertexShader: String
        get() = """
    attribute vec4 position;
    attribute vec2 inputTextureCoordinate;
    
    uniform float texelWidthOffset; 
    uniform float texelHeightOffset; 
    
    varying vec2 centerTextureCoordinate;
    varying vec2 oneStepLeftTextureCoordinate;
    varying vec2 twoStepsLeftTextureCoordinate;
    varying vec2 oneStepRightTextureCoordinate;
    varying vec2 twoStepsRightTextureCoordinate;
    
    void main()
    {
        gl_Position = position;
        
        vec2 firstOffset = vec2(1.5 * texelWidthOffset, 1.5 * texelHeightOffset);
        vec2 secondOffset = vec2(3.5 * texelWidthOffset, 3.5 * texelHeightOffset);
        
        centerTextureCoordinate = inputTextureCoordinate;
        oneStepLeftTextureCoordinate = inputTextureCoordinate - firstOffset;
        twoStepsLeftTextureCoordinate = inputTextureCoordinate - secondOffset;
        oneStepRightTextureCoordinate = inputTextureCoordinate + firstOffset;
        twoStepsRightTextureCoordinate = inputTextureCoordinate + secondOffset;
    }
"""

    /**
     * Scales blurSize into texture-coordinate units by dividing it by the renderer's width or
     * height; for example, blurSize 2 with width 1000 gives texelWidthOffset 0.002. The other
     * offset is set to 0 so that every tap stays on the same row or column.
     */
    private fun applyBlurSize(direction: BoxBlurPrivateFilter.Direction, blurSize: Float) {
        when (direction) {
            BoxBlurPrivateFilter.Direction.HORIZONTAL -> {
                uniformSettings["texelWidthOffset"] = Uniform1f(blurSize / this.width)
                uniformSettings["texelHeightOffset"] = Uniform1f(0.0f)
            }
            BoxBlurPrivateFilter.Direction.VERTICAL -> {
                uniformSettings["texelWidthOffset"] = Uniform1f(0.0f)
                uniformSettings["texelHeightOffset"] = Uniform1f(blurSize / this.height)
            }
        }
    }

    /**
     * The uniforms are written inside the returned FilterRecipeDSL block, which reads direction
     * and blurSize from the descriptor.
     */
    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {
        applyBlurSize(descriptor.direction, descriptor.blurSize)
    }
}
