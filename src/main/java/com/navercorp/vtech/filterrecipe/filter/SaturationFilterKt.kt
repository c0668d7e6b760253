/*
 * Adds a chainable extension that wraps an image in a SaturationFilter.
 */
@file:JvmName("SaturationFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image



fun Image.saturation(saturation: Float): Image {
    return SaturationFilter(this, saturation)
}
