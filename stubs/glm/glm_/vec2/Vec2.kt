/*
 * Stand-in for the glm_ math library's Vec2 (kotlin-graphics glm), which the registry doesn't serve: only the members
 * the project calls, doing the same math.
 */
package glm_.vec2

/** A two-component float vector. */
class Vec2(var x: Float, var y: Float) {

    constructor() : this(0f, 0f)

    constructor(x: Number, y: Number) : this(x.toFloat(), y.toFloat())

    operator fun plus(b: Vec2) = plus(Vec2(), this, b.x, b.y)

    operator fun plus(b: Float) = plus(Vec2(), this, b, b)

    operator fun plusAssign(b: Vec2) {
        plus(this, this, b.x, b.y)
    }

    operator fun minus(b: Vec2) = minus(Vec2(), this, b.x, b.y)

    operator fun minus(b: Float) = minus(Vec2(), this, b, b)

    operator fun times(b: Vec2) = times(Vec2(), this, b.x, b.y)

    operator fun times(b: Float) = times(Vec2(), this, b, b)

    operator fun div(b: Vec2) = div(Vec2(), this, b.x, b.y)

    operator fun div(b: Float) = div(Vec2(), this, b, b)

    override fun equals(other: Any?) = other is Vec2 && x == other.x && y == other.y

    override fun hashCode() = 31 * x.hashCode() + y.hashCode()

    override fun toString() = "($x, $y)"

    /** The operators behind Vec2's own and the scalar-first ones: each writes into res and returns it. */
    companion object {
        fun plus(res: Vec2, a: Vec2, bX: Float, bY: Float): Vec2 {
            res.x = a.x + bX
            res.y = a.y + bY
            return res
        }

        fun minus(res: Vec2, a: Vec2, bX: Float, bY: Float): Vec2 {
            res.x = a.x - bX
            res.y = a.y - bY
            return res
        }

        fun minus(res: Vec2, aX: Float, aY: Float, b: Vec2): Vec2 {
            res.x = aX - b.x
            res.y = aY - b.y
            return res
        }

        fun times(res: Vec2, a: Vec2, bX: Float, bY: Float): Vec2 {
            res.x = a.x * bX
            res.y = a.y * bY
            return res
        }

        fun div(res: Vec2, a: Vec2, bX: Float, bY: Float): Vec2 {
            res.x = a.x / bX
            res.y = a.y / bY
            return res
        }

        fun div(res: Vec2, aX: Float, aY: Float, b: Vec2): Vec2 {
            res.x = aX / b.x
            res.y = aY / b.y
            return res
        }

        fun rem(res: Vec2, a: Vec2, bX: Float, bY: Float): Vec2 {
            res.x = a.x % bX
            res.y = a.y % bY
            return res
        }

        fun rem(res: Vec2, aX: Float, aY: Float, b: Vec2): Vec2 {
            res.x = aX % b.x
            res.y = aY % b.y
            return res
        }
    }
}
