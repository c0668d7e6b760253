/*
 * Builds a separable Gaussian blur as a horizontal one-dimensional pass followed by a vertical
 * one, each rendered by shaders generated here from sigma. calculateBlurRadius chooses how many
 * texels to sample on either side of the centre. The two generators compute the same normalized
 * weights, so the vertex shader's varyings and the fragment shader's reads line up index for
 * index. Neighbouring pairs of taps are merged into one sample at a weighted offset, which relies
 * on linear texture filtering to blend the two texels.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import android.graphics.PointF
import androidx.annotation.NonNull
import java.util.Locale
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 가우시안 필터
 */
class GaussianBlurFilter(val input: Image, private val sigma: Double) : CompositeFilter {
    /**
     * The vertical pass takes the horizontal pass as its input, so the output is blurred in both
     * directions; both passes use the same sigma.
     */
    override fun outputImage(): Image {
        val hFilter = Gaussian1dBlurFilter(
            input = input,
            direction = Gaussian1dBlurFilter.Direction.HORIZONTAL,
            sigma = sigma
        )
        val vFilter = Gaussian1dBlurFilter(
            input = hFilter,
            direction = Gaussian1dBlurFilter.Direction.VERTICAL,
            sigma = sigma
        )
        return vFilter
    }
}

/**
 * The radius is where the Gaussian density falls to 1/256, rounded up to an even number. For sigma
 * 2: sqrt(8π) ≈ 5.013, ln(5.013/256) ≈ -3.933, sqrt(8 × 3.933) ≈ 5.61, floor gives 5, then 5 + 1 =
 * 6.
 */
internal fun calculateBlurRadius(sigma: Double): Int = floor(sqrt(-2.0 * sigma.pow(2.0) * ln(sqrt(2.0 * Math.PI * sigma.pow(2.0)) * 1.0/256.0))).toInt().let {
    it + it % 2
}

/**
 * Size of one texel in texture coordinates, divided by screenDPI, which is 1.
 */
internal fun calculateTexelSize(frameWidth: Int, frameHeight: Int): PointF {
    return PointF(1.0f / frameWidth / screenDPI, 1.0f / frameHeight / screenDPI)
}

private const val screenDPI = 1.0f

@NonNull
fun @receiver:NonNull Image.gaussianBlur(sigma: Double): Image =
        GaussianBlurFilter(this, sigma).outputImage()


internal fun generateGaussianBlurVertexShader(blurRadius: Int, sigma: Double): String {
    if (blurRadius < 1) {
        return ""
    }

    // The slot at index blurRadius + 1 is never filled and stays 0.0, so for an odd radius the
    // last pair reads a zero second weight.
    val standardGaussianWeights = DoubleArray(blurRadius + 2)

    var sumOfWeights : Double = 0.0
    // The centre tap is counted once and every other tap twice because the shader samples it on
    // both sides; dividing by this sum makes all applied weights total 1.
    for (i in 0 .. blurRadius) {
        standardGaussianWeights[i] = (1.0 / sqrt(2.0 * Math.PI * sigma.pow(2.0))) * exp(-(i.toDouble().pow(2.0)) / (2.0 * sigma.pow(2.0)))

        if (i == 0) {
            sumOfWeights += standardGaussianWeights[i]
        } else {
            sumOfWeights += 2 * standardGaussianWeights[i]
        }
    }

    for (i in 0 .. blurRadius) {
        standardGaussianWeights[i] = standardGaussianWeights[i] / sumOfWeights
    }

    // Each sample covers two taps, and the count is capped at 7 offsets, so at most 15 varyings
    // are declared; radius 6 gives 3 offsets and 7 varyings.
    val numberOfOptimizedOffsets = min(blurRadius / 2 + (blurRadius % 2), 7)
    val optimizedGaussianOffsets = DoubleArray(numberOfOptimizedOffsets)

    for (i in 0 .. numberOfOptimizedOffsets - 1) {
        val firstWeight = standardGaussianWeights[i * 2 + 1]
        val secondWeight = standardGaussianWeights[i * 2 + 2]
        val optimizedWeight = firstWeight + secondWeight

        // Weighted mean of the two tap positions. For sigma 2, the first pair at 1 and 2 texels,
        // with unnormalized weights 0.8825 and 0.6065, gives (0.8825 + 1.213) / 1.489 ≈ 1.41
        // texels.
        optimizedGaussianOffsets[i] = (firstWeight * (i * 2 + 1) + secondWeight * (i * 2 + 2)) / optimizedWeight
    }

    val shaderString = StringBuilder()

    shaderString.append("""
            attribute vec4 position;
            attribute vec4 inputTextureCoordinate;
            uniform float texelWidthOffset;
            uniform float texelHeightOffset;
            """.trimIndent()
    )

    for (i in 0 until (numberOfOptimizedOffsets * 2 + 1)) {
        shaderString.append(String.format(Locale.US, """
            
            varying vec2 blurCoordinates%d;""".trimIndent(), i
        ))
    }

    shaderString.append("""
            
            void main(){
            	gl_Position = position;
            	vec2 singleStepOffset = vec2(texelWidthOffset,texelHeightOffset);
            	blurCoordinates0 = inputTextureCoordinate.xy;
            """.trimIndent()
    )

    // Varying 0 is the centre; odd indices step forward and even indices step back by the same
    // offset.
    for (i in 0 until numberOfOptimizedOffsets) {
        shaderString.append(String.format(Locale.US, """
            
            	blurCoordinates%d = inputTextureCoordinate.xy + singleStepOffset * %f;
            	blurCoordinates%d = inputTextureCoordinate.xy - singleStepOffset * %f;""".trimIndent(),
                (i * 2 + 1), optimizedGaussianOffsets[i], (i * 2 + 2), optimizedGaussianOffsets[i]
        ))
    }
    shaderString.append("""
            
            }
            
            """.trimIndent()
    )
    return shaderString.toString()
}

internal fun generateGaussianBlurFragmentShader(blurRadius: Int, sigma: Double): String {
    if (blurRadius < 1) {
        return ""
    }

    // Recomputes the weights with the same formula as the vertex shader generator, so the two
    // functions must change together.
    val standardGaussianWeights = DoubleArray(blurRadius + 2)
    var sumOfWeights = 0.0
    for (i in 0..blurRadius) {
        standardGaussianWeights[i] = (1.0 / sqrt(2.0 * Math.PI * sigma.pow(2.0))) * exp(-(i.toDouble().pow(2.0)) / (2.0 * sigma.pow(2.0)))

        if (i == 0)
            sumOfWeights += standardGaussianWeights[i]
        else
            sumOfWeights += 2 * standardGaussianWeights[i]
    }

    for (i in 0..blurRadius) {
        standardGaussianWeights[i] = standardGaussianWeights[i] / sumOfWeights
    }

    val trueNumberOfOptimizedOffsets = blurRadius / 2 + (blurRadius % 2)
    val numberOfOptimizedOffsets = min(trueNumberOfOptimizedOffsets, 7)

    val shaderString = StringBuilder()

    shaderString.append("""
            uniform sampler2D inputImageTexture;
            uniform highp float texelWidthOffset;
            uniform highp float texelHeightOffset;
            
            """.trimIndent())

    for (i in 0 until numberOfOptimizedOffsets * 2 + 1) {
        shaderString.append(String.format(Locale.US, "varying highp vec2 blurCoordinates%d;\n", i))
    }

    shaderString.append("""
            void main(){
            	lowp vec4 sum = vec4(0.0);
            
            """.trimIndent())
    shaderString.append(String.format(Locale.US, "\tsum += texture2D(inputImageTexture, blurCoordinates0) * %f;\n", standardGaussianWeights[0]))
    // Each merged sample gets the pair's combined weight, and it is applied on both sides of the
    // centre.
    for (i in 0 until numberOfOptimizedOffsets) {
        var firstWeight = standardGaussianWeights[i * 2 + 1]
        var secondWeight = standardGaussianWeights[i * 2 + 2]
        val optimizedWeight = firstWeight + secondWeight

        shaderString.append(String.format(Locale.US, "\tsum += texture2D(inputImageTexture, blurCoordinates%d) * %f;\n", i * 2 + 1, optimizedWeight))
        shaderString.append(String.format(Locale.US, "\tsum += texture2D(inputImageTexture, blurCoordinates%d) * %f;\n", i * 2 + 2, optimizedWeight))
    }

    // Offsets beyond the varying limit are computed from blurCoordinates0 in the fragment shader
    if (trueNumberOfOptimizedOffsets > numberOfOptimizedOffsets) {
        // Radius 20 gives 10 true offsets: 7 come through varyings and the remaining 3 are sampled
        // here.
        shaderString.append("\thighp vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n")
        for (i in numberOfOptimizedOffsets until trueNumberOfOptimizedOffsets) {
            val firstWeight = standardGaussianWeights[i * 2 + 1]
            val secondWeight = standardGaussianWeights[i * 2 + 2]
            val optimizedWeight = firstWeight + secondWeight
            val optimizedOffset = (firstWeight * (i * 2 + 1.0) + secondWeight * (i * 2 + 2.0)) / optimizedWeight

            shaderString.append(String.format(Locale.US, "\tsum += texture2D(inputImageTexture, blurCoordinates0 + singleStepOffset * %f) * %f;\n", optimizedOffset, optimizedWeight))
            shaderString.append(String.format(Locale.US, "\tsum += texture2D(inputImageTexture, blurCoordinates0 - singleStepOffset * %f) * %f;\n", optimizedOffset, optimizedWeight))
        }
    }

    shaderString.append("""
            	gl_FragColor = sum;
            }
            
            """.trimIndent())
    return shaderString.toString()
}
