/*
 * Lets a scalar on the left combine with a Vec2, using the scalar for both components. Each
 * operation has three forms: an operator that allocates a new Vec2, an overload that writes into a
 * caller-supplied res, and an infix *Assign form that writes into b and returns it. Number
 * overloads convert the receiver with floatOf first.
 */
package vec2.ops

import glm_.vec2.Vec2
import numbers.floatOf

/**
 * The scalar takes the left-operand position for both components, so 2f / Vec2(4, 8) gives (0.5,
 * 0.25).
 */
operator fun Float.div(b: Vec2): Vec2 = Vec2.div(Vec2(), this, this, b)

fun Float.div(b: Vec2, res: Vec2): Vec2 = Vec2.div(res, this, this, b)

operator fun Number.div(b: Vec2): Vec2 = Vec2.div(Vec2(), floatOf(this), floatOf(this), b)

fun Number.div(b: Vec2, res: Vec2): Vec2 = Vec2.div(res, floatOf(this), floatOf(this), b)

/**
 * Overwrites b with the result and returns that same instance, so every reference to b sees the
 * change.
 */
infix fun Float.divAssign(b: Vec2): Vec2 = Vec2.div(b, this, this, b)

infix fun Number.divAssign(b: Vec2): Vec2 = Vec2.div(b, floatOf(this), floatOf(this), b)

/**
 * Order matters here as with div: 2f - Vec2(3, 5) gives (-1, -3).
 */
operator fun Float.minus(b: Vec2): Vec2 = Vec2.minus(Vec2(), this, this, b)

fun Float.minus(b: Vec2, res: Vec2): Vec2 = Vec2.minus(res, this, this, b)

operator fun Number.minus(b: Vec2): Vec2 = Vec2.minus(Vec2(), floatOf(this), floatOf(this), b)

fun Number.minus(b: Vec2, res: Vec2): Vec2 = Vec2.minus(res, floatOf(this), floatOf(this), b)

infix fun Float.minusAssign(b: Vec2): Vec2 = Vec2.minus(b, this, this, b)

infix fun Number.minusAssign(b: Vec2): Vec2 = Vec2.minus(b, floatOf(this), floatOf(this), b)

/**
 * Addition commutes, so b is passed first and the scalar second, unlike div, minus and rem.
 */
operator fun Float.plus(b: Vec2): Vec2 = Vec2.plus(Vec2(), b, this, this)

fun Float.plus(b: Vec2, res: Vec2): Vec2 = Vec2.plus(res, b, this, this)

operator fun Number.plus(b: Vec2): Vec2 = Vec2.plus(Vec2(), b, floatOf(this), floatOf(this))

fun Number.plus(b: Vec2, res: Vec2): Vec2 = Vec2.plus(res, b, floatOf(this), floatOf(this))

infix fun Float.plusAssign(b: Vec2): Vec2 = Vec2.plus(b, b, this, this)

infix fun Number.plusAssign(b: Vec2): Vec2 = Vec2.plus(b, b, floatOf(this), floatOf(this))

/**
 * Uses the same scalar-first operand order as div.
 */
operator fun Float.rem(b: Vec2): Vec2 = Vec2.rem(Vec2(), this, this, b)

fun Float.rem(b: Vec2, res: Vec2): Vec2 = Vec2.rem(res, this, this, b)

operator fun Number.rem(b: Vec2): Vec2 = Vec2.rem(Vec2(), floatOf(this), floatOf(this), b)

fun Number.rem(b: Vec2, res: Vec2): Vec2 = Vec2.rem(res, floatOf(this), floatOf(this), b)

infix fun Float.remAssign(b: Vec2): Vec2 = Vec2.rem(b, this, this, b)

infix fun Number.remAssign(b: Vec2): Vec2 = Vec2.rem(b, floatOf(this), floatOf(this), b)

operator fun Float.times(b: Vec2): Vec2 = Vec2.times(Vec2(), b, this, this)

fun Float.times(b: Vec2, res: Vec2): Vec2 = Vec2.times(res, b, this, this)

operator fun Number.times(b: Vec2): Vec2 = Vec2.times(Vec2(), b, floatOf(this), floatOf(this))

fun Number.times(b: Vec2, res: Vec2): Vec2 = Vec2.times(res, b, floatOf(this), floatOf(this))

/**
 * Scales b in place and returns it.
 */
infix fun Float.timesAssign(b: Vec2): Vec2 = Vec2.times(b, b, this, this)

infix fun Number.timesAssign(b: Vec2): Vec2 = Vec2.times(b, b, floatOf(this), floatOf(this))
