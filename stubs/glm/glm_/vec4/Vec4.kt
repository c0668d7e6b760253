/*
 * Stand-in for the glm_ math library's Vec4 (kotlin-graphics glm), which the registry doesn't serve: only the members
 * the project calls, doing the same math.
 */
package glm_.vec4

import glm_.vec2.Vec2
import glm_.vec3.Vec3

/** A four-component float vector; a matrix column is one, written through by set. */
class Vec4(var x: Float, var y: Float, var z: Float, var w: Float) {

    constructor() : this(0f, 0f, 0f, 0f)

    constructor(x: Number, y: Number, z: Number, w: Number) : this(x.toFloat(), y.toFloat(), z.toFloat(), w.toFloat())

    constructor(v: Vec2, z: Number, w: Number) : this(v.x, v.y, z.toFloat(), w.toFloat())

    constructor(v: Vec3, w: Number) : this(v.x, v.y, v.z, w.toFloat())

    operator fun get(index: Int): Float = when (index) {
        0 -> x
        1 -> y
        2 -> z
        3 -> w
        else -> throw IndexOutOfBoundsException()
    }

    operator fun set(index: Int, value: Float) = when (index) {
        0 -> x = value
        1 -> y = value
        2 -> z = value
        3 -> w = value
        else -> throw IndexOutOfBoundsException()
    }

    operator fun plus(b: Vec4) = Vec4(x + b.x, y + b.y, z + b.z, w + b.w)

    operator fun times(b: Float) = Vec4(x * b, y * b, z * b, w * b)

    override fun equals(other: Any?) = other is Vec4 && x == other.x && y == other.y && z == other.z && w == other.w

    override fun hashCode() = 31 * (31 * (31 * x.hashCode() + y.hashCode()) + z.hashCode()) + w.hashCode()

    override fun toString() = "($x, $y, $z, $w)"
}
