/*
 * Stand-in for the glm_ math library's Vec3 (kotlin-graphics glm), which the registry doesn't serve: only the members
 * the project calls, doing the same math.
 */
package glm_.vec3

import glm_.vec2.Vec2
import kotlin.math.sqrt

/** A three-component float vector. */
class Vec3(var x: Float, var y: Float, var z: Float) {

    constructor() : this(0f, 0f, 0f)

    constructor(x: Number, y: Number, z: Number) : this(x.toFloat(), y.toFloat(), z.toFloat())

    constructor(v: Vec2, z: Number) : this(v.x, v.y, z.toFloat())

    operator fun get(index: Int): Float = when (index) {
        0 -> x
        1 -> y
        2 -> z
        else -> throw IndexOutOfBoundsException()
    }

    operator fun plus(b: Vec3) = Vec3(x + b.x, y + b.y, z + b.z)

    operator fun minus(b: Vec3) = Vec3(x - b.x, y - b.y, z - b.z)

    operator fun times(b: Float) = Vec3(x * b, y * b, z * b)

    operator fun div(b: Float) = Vec3(x / b, y / b, z / b)

    infix fun dot(b: Vec3) = x * b.x + y * b.y + z * b.z

    infix fun cross(b: Vec3) = Vec3(y * b.z - z * b.y, z * b.x - x * b.z, x * b.y - y * b.x)

    fun length() = sqrt(dot(this))

    fun normalize() = this / length()

    override fun equals(other: Any?) = other is Vec3 && x == other.x && y == other.y && z == other.z

    override fun hashCode() = 31 * (31 * x.hashCode() + y.hashCode()) + z.hashCode()

    override fun toString() = "($x, $y, $z)"
}
