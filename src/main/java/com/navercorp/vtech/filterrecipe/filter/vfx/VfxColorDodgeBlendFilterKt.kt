/*
 * Extension that pairs the receiver with a blend image in a color-dodge blend filter.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.vfxColorDodgeBlend(blendImage: Image) = VfxColorDodgeBlendFilter(this, blendImage)
