/*
 * Holds optional text, font and motion thumbnail URL values for one language variant.
 */
package com.navercorp.android.selective.live.model.live.effect

data class TemplateCountryInfo(
    val textInfo1: String?,
    val textInfo2: String?,
    val andFontInfo: String?,
    val andMotionThumbnailUrl: String?
)
