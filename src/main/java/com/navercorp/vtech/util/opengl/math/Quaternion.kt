package com.navercorp.vtech.util.opengl.math

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A mutable rotation quaternion (x, y, z the vector part, w the scalar part). Euler angles are
 * yaw about Y, pitch about X and roll about Z, applied as yaw * pitch * roll.
 */
class Quaternion @JvmOverloads constructor(
    @JvmField var x: Float = 0f,
    @JvmField var y: Float = 0f,
    @JvmField var z: Float = 0f,
    @JvmField var w: Float = 1f
) {
    /**
     * The rotation by angle (radians) about axis.
     */
    constructor(axis: Vector3, angle: Float) : this() {
        val length = axis.length()
        val s = sin(angle * 0.5f) / length
        x = axis.x * s
        y = axis.y * s
        z = axis.z * s
        w = cos(angle * 0.5f)
    }

    /**
     * this = this * q, so a point is rotated by q first, then by the former this.
     */
    fun multiply(q: Quaternion) {
        val nx = w * q.x + x * q.w + y * q.z - z * q.y
        val ny = w * q.y - x * q.z + y * q.w + z * q.x
        val nz = w * q.z + x * q.y - y * q.x + z * q.w
        val nw = w * q.w - x * q.x - y * q.y - z * q.z
        x = nx
        y = ny
        z = nz
        w = nw
    }

    /**
     * dst = this rotating point; dst may be point.
     */
    fun rotatePoint(point: Vector3, dst: Vector3) {
        // t = 2 (q x v); v' = v + w t + q x t
        val tx = 2f * (y * point.z - z * point.y)
        val ty = 2f * (z * point.x - x * point.z)
        val tz = 2f * (x * point.y - y * point.x)
        val rx = point.x + w * tx + (y * tz - z * ty)
        val ry = point.y + w * ty + (z * tx - x * tz)
        val rz = point.z + w * tz + (x * ty - y * tx)
        dst.x = rx
        dst.y = ry
        dst.z = rz
    }

    /**
     * Writes the yaw, pitch and roll (radians) of this rotation at the given offsets.
     */
    fun computeEuler(
        yaw: FloatArray, yawOffset: Int,
        pitch: FloatArray, pitchOffset: Int,
        roll: FloatArray, rollOffset: Int
    ) {
        val n = sqrt(x * x + y * y + z * z + w * w)
        val qx = x / n
        val qy = y / n
        val qz = z / n
        val qw = w / n
        pitch[pitchOffset] = asin((2f * (qw * qx - qy * qz)).coerceIn(-1f, 1f))
        yaw[yawOffset] = atan2(2f * (qw * qy + qx * qz), 1f - 2f * (qx * qx + qy * qy))
        roll[rollOffset] = atan2(2f * (qw * qz + qx * qy), 1f - 2f * (qx * qx + qz * qz))
    }

    companion object {
        /**
         * dst = the rotation by yaw (about Y), then pitch (about X), then roll (about Z), in the
         * order yaw * pitch * roll.
         */
        @JvmStatic
        fun createFromEuler(yaw: Float, pitch: Float, roll: Float, dst: Quaternion) {
            val cy = cos(yaw * 0.5f)
            val sy = sin(yaw * 0.5f)
            val cp = cos(pitch * 0.5f)
            val sp = sin(pitch * 0.5f)
            val cr = cos(roll * 0.5f)
            val sr = sin(roll * 0.5f)
            dst.x = cy * sp * cr + sy * cp * sr
            dst.y = sy * cp * cr - cy * sp * sr
            dst.z = cy * cp * sr - sy * sp * cr
            dst.w = cy * cp * cr + sy * sp * sr
        }
    }
}
