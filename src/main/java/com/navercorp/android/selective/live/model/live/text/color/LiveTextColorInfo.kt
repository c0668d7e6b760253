/*
 * A selectable text color option, identified by a type string.
 */
package com.navercorp.android.selective.live.model.live.text.color

data class LiveTextColorInfo(
    val type: String,
    var isSelected: Boolean = false
)
