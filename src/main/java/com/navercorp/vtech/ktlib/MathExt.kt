/*
 * Angle conversion and normalization, clamping, and PointF vector arithmetic. Most helpers come in
 * Double, Float and Int forms. The Float and Int angle helpers widen to Double and reuse its
 * normalization. The FloatArray helpers treat the array as packed x,y pairs.
 */
package com.navercorp.vtech.ktlib

import android.graphics.PointF

fun toDegrees(angRad: Double): Double =
        Math.toDegrees(angRad)

fun toRadians(angDeg: Double): Double =
        Math.toRadians(angDeg)

/**
 * Adding 360 after the first remainder maps negatives into [0, 360): -90 % 360 = -90, +360 = 270,
 * % 360 = 270.
 */
fun uniformDegrees(angDeg: Double): Double {
    val mod = 360.0
    return (angDeg % mod + mod) % mod
}

fun inverseRotation(angDeg: Double): Double =
        360 - angDeg

/**
 * Normalizes first, so 90 gives 270, while 0 gives 360 rather than 0.
 */
fun cw2ccw(angDeg: Double): Double =
        inverseRotation(uniformDegrees(angDeg))

/**
 * Reversing direction is its own inverse, so this delegates to cw2ccw.
 */
fun ccw2cw(angDeg: Double): Double =
        cw2ccw(angDeg)

/**
 * If minValue exceeds maxValue, maxValue wins.
 */
fun clamp(value: Double, minValue: Double, maxValue: Double): Double =
        Math.min(Math.max(value, minValue), maxValue)

fun uniformDegrees(angDeg: Float): Float =
        uniformDegrees(angDeg.toDouble()).toFloat()

fun inverseRotation(angDeg: Float): Float =
        360 - angDeg

fun cw2ccw(angDeg: Float): Float =
        inverseRotation(uniformDegrees(angDeg))

fun ccw2cw(angDeg: Float): Float =
        cw2ccw(angDeg)

fun uniformDegrees(angDeg: Int): Int =
        uniformDegrees(angDeg.toDouble()).toInt()

fun inverseRotation(angDeg: Int): Int =
        360 - angDeg

fun cw2ccw(angDeg: Int): Int =
        inverseRotation(uniformDegrees(angDeg))

fun ccw2cw(angDeg: Int): Int =
        cw2ccw(angDeg)

fun toDegrees(angRad: Float): Float =
        toDegrees(angRad.toDouble()).toFloat()

fun toRadians(angDeg: Float): Float =
        toRadians(angDeg.toDouble()).toFloat()

fun clamp(value: Float, minValue: Float, maxValue: Float): Float =
        Math.min(Math.max(value, minValue), maxValue)

fun clamp(value: Int, minValue: Int, maxValue: Int): Int =
        Math.min(Math.max(value, minValue), maxValue)

operator fun PointF.minus(that: PointF): PointF =
        PointF(this.x - that.x, this.y - that.y)

operator fun PointF.plus(that: PointF): PointF =
        PointF(this.x + that.x, this.y + that.y)

operator fun PointF.times(scala: Float): PointF =
        PointF(this.x * scala, this.y * scala)

operator fun Float.times(p: PointF): PointF =
        p * this

/**
 * Point index i occupies slots 2i and 2i+1, so index 1 writes x to [2] and y to [3].
 */
fun FloatArray.setPointAt(index: Int, p: PointF) {
    this[index * 2] = p.x
    this[index * 2 + 1] = p.y
}

fun FloatArray.getPointAt(index: Int): PointF {
    return PointF(this[index * 2], this[index * 2 + 1])
}
