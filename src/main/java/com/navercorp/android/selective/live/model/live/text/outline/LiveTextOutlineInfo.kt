/*
 * A selectable text outline option, identified by a type string.
 */
package com.navercorp.android.selective.live.model.live.text.outline

data class LiveTextOutlineInfo(
    val type: String,
    var isSelected: Boolean = false
)
