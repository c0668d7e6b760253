/*
 * Conversions between the math vector types, Android PointF and 4x4 float matrices. The matrix
 * products pad a 2D or 3D vector to four components, multiply it with Matrix.multiplyMV, and then
 * drop the extra components of the result.
 */
@file:JvmName("MathExtKt")

package com.navercorp.vtech.util.opengl.math

import android.graphics.PointF
import android.opengl.Matrix

fun FloatArray.multiply(v: Vector2, point: Boolean = true): Vector2 {
    // w is 1 for points so the matrix's translation applies, and 0 for directions so it does not;
    // the result's w is never divided out.
    val tempV4 = floatArrayOf(v.x, v.y, 0f, if(point) 1f else 0f)
    val resultV4 = FloatArray(4)
    Matrix.multiplyMV(resultV4, 0, this, 0, tempV4, 0)
    return Vector2(resultV4[0], resultV4[1])
}

fun FloatArray.multiply(v: Vector3, point: Boolean = true): Vector3 {
    val tempV4 = floatArrayOf(v.x, v.y, v.z, if(point) 1f else 0f)
    val resultV4 = FloatArray(4)
    Matrix.multiplyMV(resultV4, 0, this, 0, tempV4, 0)
    return Vector3(resultV4[0], resultV4[1], resultV4[2])
}

fun Quaternion.rotatePoint(v: Vector2): Vector2 {
    // z of zero keeps the point in the XY plane, and the rotated z is discarded.
    val temp = Vector3(v.x, v.y, 0F)
    val result = Vector3()
    rotatePoint(temp, result)
    return Vector2(result.x, result.y)
}

fun Vector2.toPointF(): PointF {
    return PointF(x, y)
}

fun PointF.toVector2(): Vector2 {
    return Vector2(x, y)
}
