/*
 * Two-input descriptor that pairs the processed image with the blend image and adds an opacity.
 * toRenderer yields VfxScaleFilterRendererPrivate, which binds input1 and input2 as the shader's
 * two textures.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilter
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

internal class VfxScaleFilterPrivate(input: Image, blendImage: Image, val opacity: Float)
  : TwoInputFilter(input, blendImage) {

  override fun toRenderer(): TwoInputFilterRenderer<VfxScaleFilterPrivate> = VfxScaleFilterRendererPrivate(this)
}
