/*
 * Describes a sparkle pass with two inputs: a position mask and a sprite image. It draws at width
 * by height, with sprites up to maxSparkleSize pixels, and shares rendererContext state across
 * renderers built by toRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.core.Filter
import com.navercorp.vtech.filterrecipe.core.FilterRenderer
import com.navercorp.vtech.filterrecipe.core.Image

class SparkleImageCreateFilter(
    val sparklePositionImage: Image,
    val sparkleImage: Image,
    override val width: Int,
    override val height: Int,
    val maxSparkleSize: Float = 100f,
    val rendererContext: SparkleImageCreateFilterRendererContext,
) : Filter(sparklePositionImage, sparkleImage) {
    override fun toRenderer(): FilterRenderer<SparkleImageCreateFilter> {
        return SparkleImageCreateFilterRenderer(this)
    }
}
