/*
 * Holds the chroma-key settings for one input image as mutable properties, so they can change
 * after construction, with red as the default key color; toRenderer passes the filter itself to
 * ChromaKeyFilterRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

class ChromaKeyFilter(
    image: Image,
    var keyColor: Int = 0xFFFF0000.toInt(), // Red
    var opacity: Int = 100,
    var contrast: Float = 0f,
    var brightness: Float = 0f,
    var gamma: Float = 0f,
    var similarity: Int = 50,
    var smoothness: Int = 25,
    var spill: Int = 100
) :
    OneInputFilter(image) {

    override fun toRenderer(): OneInputFilterRenderer<ChromaKeyFilter> {
        return ChromaKeyFilterRenderer(this)
    }
}
