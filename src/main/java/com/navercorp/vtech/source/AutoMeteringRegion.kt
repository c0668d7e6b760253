/*
 * Holds a metering point's center coordinates and radius as plain values.
 */
package com.navercorp.vtech.source

data class AutoMeteringRegion(
    val centerX: Float,
    val centerY: Float,
    val radius: Float
)
