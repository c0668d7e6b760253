/*
 * Holds a category's id and name, both nullable and null when omitted.
 */
package com.navercorp.android.selective.live.model.live.shortclip

data class ShortClipCategoryResult(
    val id: String? = null,
    val name: String? = null
)
