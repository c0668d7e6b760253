/*
 * Layers a doodle over this image using the given renderer context.
 */
package com.navercorp.vtech.filterrecipe.filter.doodle

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.doodle(rendererContext: DoodleFilterRendererContext): Image {
    return DoodleFilter(this, rendererContext)
}
