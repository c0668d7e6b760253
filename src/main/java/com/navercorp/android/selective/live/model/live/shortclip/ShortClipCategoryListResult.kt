/*
 * Automatic and manual category lists, each nullable and defaulting to null.
 */
package com.navercorp.android.selective.live.model.live.shortclip

data class ShortClipCategoryListResult(
    val autoCategoryList: List<ShortClipCategoryResult>? = null,
    val manualCategoryList: List<ShortClipCategoryResult>? = null
)
