/*
 * Chainable way to apply ColorSeparationFilter to an image.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.colorSeparation(radius: Float, angle: Float): Image {
    return ColorSeparationFilter(this, radius, angle)
}
