/*
 * Binds the scale shader's inputs. The zoom matrices and weights are companion constants built
 * once, while opacity is read from the descriptor on each onProcess call. The first input goes to
 * texture unit 0 and the blend image to unit 1, matching the shader's two samplers.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1f
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform3f
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

import glm_.mat4x4.Mat4
import glm_.vec3.Vec3

internal class VfxScaleFilterRendererPrivate(override val descriptor: VfxScaleFilterPrivate) : TwoInputFilterRenderer<VfxScaleFilterPrivate>() {
  override val vertexShader = VfxScaleFilterShader.VERTEX
  override val fragmentShader = VfxScaleFilterShader.FRAGMENT

  companion object {
    // zoom factors of the two scaled copies of the source image
    private const val SCALE_FACTOR_FIRST  = 1.2f
    private const val SCALE_FACTOR_SECOND = 1.5f

    // weight factors
    private const val WEIGHT_FACTOR_FIRST  = 0.3f
    private const val WEIGHT_FACTOR_SECOND = 0.15f
    /**
     * The weights sum to 1: 1 - 0.3 - 0.15 = 0.55 for the unscaled pixel. An even colour therefore
     * comes out of the mix unchanged before clamping.
     */
    private val WEIGHT_FACTOR = Vec3(1.0f - WEIGHT_FACTOR_FIRST - WEIGHT_FACTOR_SECOND, WEIGHT_FACTOR_FIRST, WEIGHT_FACTOR_SECOND)

    // transform matrix
    private val FIRST_SCALE_MATRIX  =
        Mat4().translate(0.5f, 0.5f, 0f).scale(1f / SCALE_FACTOR_FIRST, 1f / SCALE_FACTOR_FIRST, 1f ).translate(-0.5f, -0.5f, 0f)

    /**
     * Each matrix maps a coordinate p to 0.5 + (p - 0.5) / factor, which zooms about the centre.
     * For factor 1.5, p = 0 becomes about 0.167 and p = 1 about 0.833, so the copy shows the
     * middle two thirds enlarged. Without the surrounding translates the zoom would pivot on
     * corner (0, 0).
     */
    private val SECOND_SCALE_MATRIX =
        Mat4().translate(0.5f, 0.5f, 0f).scale(1f / SCALE_FACTOR_SECOND, 1f / SCALE_FACTOR_SECOND, 1f ).translate(-0.5f, -0.5f, 0f)
  }

  /**
   * The uniform and sampler keys must match the names declared in VfxScaleFilterShader, or the
   * values will not reach the shader.
   */
  override fun onProcess()= FilterRecipeDSL {
    uniformSettings["scaleMatrix1"] = UniformMatrix4f(FIRST_SCALE_MATRIX)
    uniformSettings["scaleMatrix2"] = UniformMatrix4f(SECOND_SCALE_MATRIX)
    uniformSettings["weightFactor"] = Uniform3f(WEIGHT_FACTOR)
    uniformSettings["opacity"] = Uniform1f(descriptor.opacity)

    attributeSettings["position"] = VertexAttribute(buffer = defaultPositionBuffer)
    attributeSettings["inputTextureCoordinate"] = VertexAttribute(buffer = defaultTextureCoordinateBuffer)
    val texture1 = requestTexture(descriptor.input1)
    val texture2 = requestTexture(descriptor.input2)
    // Indices 0 and 1 give each texture its own unit. inputImageTexture receives the first input
    // and inputImageTexture2 the blend image, the order the fragment shader expects.
    samplerSettings["inputImageTexture"] = Sampler(index = 0, texture = texture1.id)
    samplerSettings["inputImageTexture2"] = Sampler(index = 1, texture = texture2.id)
  }
}
