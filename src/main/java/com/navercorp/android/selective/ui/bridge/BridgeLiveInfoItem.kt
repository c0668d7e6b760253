/*
 * One live info row with a title resource, trailing text and a red dot that is off by default.
 */
package com.navercorp.android.selective.ui.bridge

data class LiveInfoItem(
    val titleRes: Int,
    val tailString: String,
    val visibilityRedDot: Boolean = false,
)
