/*
 * Holds a single nullable short-clip id with no default value.
 */
package com.navercorp.android.selective.live.model.live.shortclip

data class RepresentProductImageResult(
    val shortclipId: Long?
)
