/*
 * Holds nullable template text settings: size, sub-text size ratio, sort, leading and two kerning
 * values.
 */
package com.navercorp.android.selective.live.model.live.effect

data class TemplateBaseInfo(
    val textSize: Float?,
    val subTextSizeRatio: Float?,
    val sort: String?,
    val mainTextLeading: Float?,
    val subTextLeading: Float?,
    val kerning1: Float?,
    val kerning2: Float?,
)
