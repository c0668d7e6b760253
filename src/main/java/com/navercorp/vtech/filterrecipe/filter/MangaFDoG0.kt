/*
 * Final manga compositing step. It carries an edge image, the original image, a line-pattern image
 * and an opacity, which its renderer binds as three textures and one uniform.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.ThreeInputFilter
import com.navercorp.vtech.filterrecipe.core.ThreeInputFilterRenderer

internal class MangaFDoG0(input: Image, originalInput: Image, lineImage: Image, val opacity: Float) : ThreeInputFilter(input, originalInput, lineImage) {
    override fun toRenderer(): ThreeInputFilterRenderer<MangaFDoG0> = MangaFDoG0Renderer(this)
}
