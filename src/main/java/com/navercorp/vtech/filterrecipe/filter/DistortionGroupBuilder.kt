/*
 * Builds a distortion group from DSL settings. Strength defaults to 1.0, a strength of zero or
 * less is rejected, an empty item list is rejected, and duplicate item names collapse into one
 * because items become a set.
 */
package com.navercorp.vtech.filterrecipe.filter

@BeautyInfoDsl
class DistortionGroupBuilder {
    var strength: Float? = null
    var items: Array<String> = arrayOf()

    fun build(): BeautyInfo.BeautyDistortionInfo.Group {
        val strength = strength ?: 1.0f

        require(strength > 0) { "strength MUST be greater than zero" }
        require(items.isNotEmpty()) { "items MUST have at least one element" }

        return BeautyInfo.BeautyDistortionInfo.Group(strength, items.toSet())
    }
}
