/*
 * Angle conversion, normalization, direction flipping and clamping in Double, Float and Int
 * overloads. The Float and Int normalizers pass through the Double version. Direction flipping
 * first normalizes to 0..360 and then subtracts from 360.
 */
package com.navercorp.vtech.filterrecipe.util

import kotlin.math.max
import kotlin.math.min

fun toRadians(angDeg: Double) = Math.toRadians(angDeg)
fun toDegrees(angRad: Double) = Math.toDegrees(angRad)

/**
 * Normalizes an angle in degrees to the range 0~360.
 */
fun uniformDegrees(angDeg: Double) = (angDeg % 360 + 360) % 360

/**
 * Does not normalize its input: 30 gives 330, and 0 gives 360.
 */
fun inverseRotation(angDeg: Double) = 360 - angDeg

/**
 * -90 normalizes to 270 and then gives 90; 0 gives 360, not 0.
 */
fun cw2ccw(angDeg: Double) = inverseRotation(uniformDegrees(angDeg))
/**
 * Uses the same formula as cw2ccw because mirroring a rotation direction undoes itself.
 */
fun ccw2cw(angDeg: Double) = cw2ccw(angDeg)

/**
 * If minValue exceeds maxValue, the result is always maxValue because min is applied last.
 */
fun clamp(value: Double, minValue: Double, maxValue: Double): Double {
    return min(max(value, minValue), maxValue)
}

fun toRadians(angDeg: Float) = toRadians(angDeg.toDouble()).toFloat()
fun toDegrees(angRad: Float) = toDegrees(angRad.toDouble()).toFloat()

/**
 * Normalizes an angle in degrees to the range 0~360.
 */
fun uniformDegrees(angDeg: Float) = uniformDegrees(angDeg.toDouble()).toFloat()

fun inverseRotation(angDeg: Float) = 360 - angDeg

fun cw2ccw(angDeg: Float) = inverseRotation(uniformDegrees(angDeg))
fun ccw2cw(angDeg: Float) = cw2ccw(angDeg)

fun clamp(value: Float, minValue: Float, maxValue: Float) = min(max(value, minValue), maxValue)
/**
 * The modulo is done in Double and converted back: -450 gives -90, then 270.
 */
fun uniformDegrees(angDeg: Int) = uniformDegrees(angDeg.toDouble()).toInt()

fun inverseRotation(angDeg: Int) = 360 - angDeg

fun cw2ccw(angDeg: Int) = inverseRotation(uniformDegrees(angDeg))
fun ccw2cw(angDeg: Int) = cw2ccw(angDeg)

fun clamp(value: Int, minValue: Int, maxValue: Int) = min(max(value, minValue), maxValue)
