package com.navercorp.vtech.util.opengl.math

import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * A mutable 3D vector; the operations that make a vector write it into a destination given by the
 * caller.
 */
data class Vector3 @JvmOverloads constructor(
    @JvmField var x: Float = 0f,
    @JvmField var y: Float = 0f,
    @JvmField var z: Float = 0f
) {
    /**
     * From the first three values of array.
     */
    constructor(array: FloatArray) : this(array[0], array[1], array[2])

    fun dot(v: Vector3): Float = x * v.x + y * v.y + z * v.z

    fun length(): Float = sqrt(dot(this))

    /** The distance between this point and v. */
    fun distance(v: Vector3): Float =
        sqrt((x - v.x) * (x - v.x) + (y - v.y) * (y - v.y) + (z - v.z) * (z - v.z))

    companion object {
        @JvmStatic
        fun unitX() = Vector3(1f, 0f, 0f)

        @JvmStatic
        fun unitY() = Vector3(0f, 1f, 0f)

        @JvmStatic
        fun unitZ() = Vector3(0f, 0f, 1f)

        /**
         * dst = a x b; dst may be a or b.
         */
        @JvmStatic
        fun cross(a: Vector3, b: Vector3, dst: Vector3) {
            val x = a.y * b.z - a.z * b.y
            val y = a.z * b.x - a.x * b.z
            val z = a.x * b.y - a.y * b.x
            dst.x = x
            dst.y = y
            dst.z = z
        }

        /**
         * The angle between a and b in radians, in [0, PI].
         */
        @JvmStatic
        fun angle(a: Vector3, b: Vector3): Float {
            val c = Vector3()
            cross(a, b, c)
            return atan2(c.length(), a.dot(b))
        }
    }
}
