/*
 * Pairs a projection object of any type with an integer projection type.
 */
package com.navercorp.android.selective.live.model.live.overlay.core

data class OverlayProjectionObject<T>(
    val projectionObject: T,
    val projectionType: Int
) {
}
