/*
 * Lets a Byte, Int or other Number stand on the left of an arithmetic operation with a BigInt by
 * forwarding each call to a static BigInt helper whose first argument receives the result. Each
 * operation comes in up to three forms. The operator and *New forms pass a fresh BigInt(), the
 * *Into forms pass the caller's res, and the *Assign forms pass b itself. Number receivers are
 * first turned into an Int by IntConverter.convert and then use the same Int helpers. Kotlin picks
 * the Byte and Int overloads ahead of the Number ones when the receiver's static type matches.
 */
package app.arithmetic

import app.math.IntConverter
import app.numeric.BigInt

/**
 * The destination here is a new BigInt, a separate object from b.
 */
infix operator fun Byte.plus(b: BigInt): BigInt = BigInt.plusByteInto(BigInt(), b, this)

// The *Assign functions write the result into b and return it.
infix fun Byte.timesAssign(b: BigInt): BigInt = BigInt.timesByteRight(b, b, this)

fun Byte.plusInto(
  b: BigInt,
  res: BigInt
): BigInt = BigInt.plusByteInto(res, b, this)

infix fun Byte.plusAssign(b: BigInt): BigInt = BigInt.plusByteInto(b, b, this)

infix operator fun Int.plus(b: BigInt): BigInt = BigInt.plusIntRight(BigInt(), b, this)

infix fun Int.timesAssign(b: BigInt): BigInt = BigInt.timesIntRight(b, b, this)

infix fun Int.plusAssign(b: BigInt): BigInt = BigInt.plusIntRight(b, b, this)

/**
 * A Long receiver such as 5L resolves here, is converted by IntConverter.convert and is then added
 * through plusIntRight, while a plain Int 5 resolves to Int.plus above.
 */
infix operator fun Number.plus(b: BigInt): BigInt = BigInt.plusIntRight(BigInt(), b, IntConverter.convert(this))

infix fun Number.plusAssign(b: BigInt): BigInt = BigInt.plusIntRight(b, b, IntConverter.convert(this))

infix fun Number.timesAssign(b: BigInt): BigInt = BigInt.timesIntRight(b, b, IntConverter.convert(this))

/**
 * Remainder is not commutative, so the *Left helpers take the receiver before b: 7 % x passes 7
 * first and x second to remIntLeft.
 */
infix operator fun Number.rem(b: BigInt): BigInt = BigInt.remIntLeft(BigInt(), IntConverter.convert(this), b)

/**
 * Unlike the operator and *Assign forms, this passes b ahead of the converted receiver; every
 * *Into helper for rem, div and minus uses that (res, b, value) order.
 */
fun Number.remInto(
  b: BigInt,
  res: BigInt
): BigInt = BigInt.remIntInto(res, b, IntConverter.convert(this))

/**
 * b is passed both as the destination and as the right-hand operand, so the helper receives the
 * same object twice.
 */
infix fun Number.remAssign(b: BigInt): BigInt = BigInt.remIntLeft(b, IntConverter.convert(this), b)

infix fun Number.divAssign(b: BigInt): BigInt = BigInt.divIntLeft(b, IntConverter.convert(this), b)

infix fun Number.minusAssign(b: BigInt): BigInt = BigInt.minusIntLeft(b, IntConverter.convert(this), b)

fun Int.plusInto(
  b: BigInt,
  res: BigInt
): BigInt = BigInt.plusIntRight(res, b, this)

fun Byte.remNew(b: BigInt): BigInt = BigInt.remByteLeft(BigInt(), this, b)

fun Byte.remInto(
  b: BigInt,
  res: BigInt
): BigInt = BigInt.remByteInto(res, b, this)

fun Byte.timesNew(b: BigInt): BigInt = BigInt.timesByteRight(BigInt(), b, this)

infix fun Byte.remAssign(b: BigInt): BigInt = BigInt.remByteLeft(b, this, b)

infix operator fun Int.rem(b: BigInt): BigInt = BigInt.remIntLeft(BigInt(), this, b)

fun Int.remInto(
  b: BigInt,
  res: BigInt
): BigInt = BigInt.remIntInto(res, b, this)

infix fun Int.remAssign(b: BigInt): BigInt = BigInt.remIntLeft(b, this, b)

fun Byte.divNew(b: BigInt): BigInt = BigInt.divByteLeft(BigInt(), this, b)

fun Byte.divInto(
  b: BigInt,
  res: BigInt
): BigInt = BigInt.divByteInto(res, b, this)

infix fun Byte.divAssign(b: BigInt): BigInt = BigInt.divByteLeft(b, this, b)

fun Byte.minusInto(
  b: BigInt,
  res: BigInt
): BigInt = BigInt.minusByteInto(res, b, this)

infix fun Byte.minusAssign(b: BigInt): BigInt = BigInt.minusByteLeft(b, this, b)

infix fun Int.minusAssign(b: BigInt): BigInt = BigInt.minusIntLeft(b, this, b)

infix operator fun Byte.minus(b: BigInt): BigInt = BigInt.minusByteLeft(BigInt(), this, b)

infix operator fun Int.minus(b: BigInt): BigInt = BigInt.minusIntLeft(BigInt(), this, b)

infix operator fun Number.minus(b: BigInt): BigInt = BigInt.minusIntLeft(BigInt(), IntConverter.convert(this), b)

fun Number.minusInto(
  b: BigInt,
  res: BigInt
): BigInt = BigInt.minusIntInto(res, b, IntConverter.convert(this))

fun Byte.timesInto(
  b: BigInt,
  res: BigInt
): BigInt = BigInt.timesByteRight(res, b, this)

fun Int.timesNew(b: BigInt): BigInt = BigInt.timesIntRight(BigInt(), b, this)

/**
 * Int and Byte have no own times operator in this file, so 3 * x with an Int or Byte on the left
 * also resolves here and goes through IntConverter.convert.
 */
infix operator fun Number.times(b: BigInt): BigInt = BigInt.timesIntRight(BigInt(), b, IntConverter.convert(this))

fun Number.timesInto(
  b: BigInt,
  res: BigInt
): BigInt = BigInt.timesIntRight(res, b, IntConverter.convert(this))

fun Number.plusInto(
  b: BigInt,
  res: BigInt
): BigInt = BigInt.plusIntRight(res, b, IntConverter.convert(this))

fun Int.divNew(b: BigInt): BigInt = BigInt.divIntLeft(BigInt(), this, b)

infix fun Int.divAssign(b: BigInt): BigInt = BigInt.divIntLeft(b, this, b)

infix operator fun Number.div(b: BigInt): BigInt = BigInt.divIntLeft(BigInt(), IntConverter.convert(this), b)

fun Number.divInto(
  b: BigInt,
  res: BigInt
): BigInt = BigInt.divIntInto(res, b, IntConverter.convert(this))

fun Int.divInto(
  b: BigInt,
  res: BigInt
): BigInt = BigInt.divIntInto(res, b, this)

fun Int.minusInto(
  b: BigInt,
  res: BigInt
): BigInt = BigInt.minusIntInto(res, b, this)

fun Int.timesInto(
  b: BigInt,
  res: BigInt
): BigInt = BigInt.timesIntRight(res, b, this)
