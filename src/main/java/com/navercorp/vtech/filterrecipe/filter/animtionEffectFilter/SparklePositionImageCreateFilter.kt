/*
 * Describes a filter step that takes an edge-detected image, a white-noise image and an HSV image.
 * The order of the constructor arguments fixes which texture slot each image fills in the renderer
 * it creates.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.ThreeInputFilter
import com.navercorp.vtech.filterrecipe.core.ThreeInputFilterRenderer

class SparklePositionImageCreateFilter(
    edgeDetectedImage: Image,
    whiteNoiseImage: Image,
    hsvImage: Image) : ThreeInputFilter(
    edgeDetectedImage,
    whiteNoiseImage,
    hsvImage
) {
    /**
     * Each call builds a new renderer bound to this descriptor.
     */
    override fun toRenderer(): ThreeInputFilterRenderer<SparklePositionImageCreateFilter> =
        SparklePositionImageCreateFilterRenderer(this)
}
