/*
 * Extension functions let an Int, Long or other Number sit on the left of addition, subtraction,
 * multiplication, division and remainder with a BigNumber, each a single call to a static
 * BigNumber routine whose first argument is the target. Three shapes recur: plain forms pass a
 * freshly allocated BigNumber() as target, Into forms pass the caller's res, and Assign forms pass
 * b itself as both target and operand. Number forms convert the receiver with IntConverter.toLong
 * and then use the Long routines, so no Int-specific routine is reached from them.
 */
package app.arithmetic

import app.bignum.BigNumber
import app.math.IntConverter

/**
 * The same b object goes in as target and as left operand, so the result is written into the
 * caller's b rather than into a new object.
 */
public fun Number.plusAssignNumber(b: BigNumber): BigNumber =
    BigNumber.addLong(b, b, IntConverter.toLong(this))

/**
 * A new BigNumber target is allocated on every call, unlike the Into and Assign forms, which reuse
 * an existing object.
 */
public fun Int.modInt(b: BigNumber): BigNumber = BigNumber.remIntBy(BigNumber(), this, b)

/**
 * The caller-owned res is handed to remByInt as target, so repeated calls can share one buffer
 * instead of allocating.
 */
public fun Int.modIntInto(b: BigNumber, res: BigNumber): BigNumber =
    BigNumber.remByInt(res, b, this)

public fun Long.modLong(b: BigNumber): BigNumber = BigNumber.remLongBy(BigNumber(), this, b)

public fun Long.modLongInto(
    b: BigNumber,
    res: BigNumber
): BigNumber = BigNumber.remByLong(res, b, this)

/**
 * The receiver is narrowed to Long first, so for example an Int 7 passed as Number takes the
 * remLongBy path, not remIntBy.
 */
public fun Number.modNumber(b: BigNumber): BigNumber =
    BigNumber.remLongBy(BigNumber(), IntConverter.toLong(this), b)

public fun Number.modNumberInto(b: BigNumber, res: BigNumber): BigNumber =
    BigNumber.remByLong(res, b, IntConverter.toLong(this))

/**
 * b is passed as target and as the BigNumber operand, so the remainder replaces the value b held
 * before the call.
 */
public fun Int.modAssignInt(b: BigNumber): BigNumber = BigNumber.remIntBy(b, this, b)

public fun Long.modAssignLong(b: BigNumber): BigNumber =
    BigNumber.remLongBy(b, this, b)

public fun Number.modAssignNumber(b: BigNumber): BigNumber =
    BigNumber.remLongBy(b, IntConverter.toLong(this), b)

/**
 * The Int receiver stays an Int and is routed to multiplyInt rather than widened to Long.
 */
public fun Int.timesInt(b: BigNumber): BigNumber = BigNumber.multiplyInt(BigNumber(), b, this)

public fun Int.timesIntInto(
    b: BigNumber,
    res: BigNumber
): BigNumber = BigNumber.multiplyInt(res, b, this)

public fun Long.timesLong(b: BigNumber): BigNumber = BigNumber.multiplyLong(BigNumber(), b, this)

public fun Long.timesLongInto(
    b: BigNumber,
    res: BigNumber
): BigNumber = BigNumber.multiplyLong(res, b, this)

/**
 * Conversion happens before the call, so multiplyLong sees only the Long that IntConverter.toLong
 * returns.
 */
public fun Number.timesNumber(b: BigNumber): BigNumber =
    BigNumber.multiplyLong(BigNumber(), b, IntConverter.toLong(this))

public fun Number.timesNumberInto(b: BigNumber, res: BigNumber): BigNumber =
    BigNumber.multiplyLong(res, b, IntConverter.toLong(this))

/**
 * Target and multiplicand are the same b, making this the in-place counterpart of timesInt.
 */
public fun Int.timesAssignInt(b: BigNumber): BigNumber = BigNumber.multiplyInt(b, b, this)

public fun Long.timesAssignLong(b: BigNumber): BigNumber =
    BigNumber.multiplyLong(b, b, this)

public fun Number.timesAssignNumber(b: BigNumber): BigNumber =
    BigNumber.multiplyLong(b, b, IntConverter.toLong(this))

/**
 * The Int receiver is passed ahead of b to subtractFromInt.
 */
public fun Int.minusInt(b: BigNumber): BigNumber = BigNumber.subtractFromInt(BigNumber(), this, b)

public fun Int.minusIntInto(
    b: BigNumber,
    res: BigNumber
): BigNumber = BigNumber.subtractInt(res, b, this)

public fun Long.minusLong(b: BigNumber): BigNumber = BigNumber.subtractFromLong(BigNumber(), this, b)

public fun Long.minusLongInto(
    b: BigNumber,
    res: BigNumber
): BigNumber = BigNumber.subtractLong(res, b, this)

public fun Number.minusNumber(b: BigNumber): BigNumber =
    BigNumber.subtractFromLong(BigNumber(), IntConverter.toLong(this), b)

public fun Number.minusNumberInto(b: BigNumber, res: BigNumber): BigNumber =
    BigNumber.subtractLong(res, b, IntConverter.toLong(this))

public fun Int.minusAssignInt(b: BigNumber): BigNumber =
    BigNumber.subtractFromInt(b, this, b)

public fun Long.minusAssignLong(b: BigNumber): BigNumber =
    BigNumber.subtractFromLong(b, this, b)

public fun Number.minusAssignNumber(b: BigNumber): BigNumber =
    BigNumber.subtractFromLong(b, IntConverter.toLong(this), b)

/**
 * The Int receiver is passed ahead of b to divideIntBy, and the target is newly allocated.
 */
public fun Int.divInt(b: BigNumber): BigNumber = BigNumber.divideIntBy(BigNumber(), this, b)

public fun Int.divIntInto(
    b: BigNumber,
    res: BigNumber
): BigNumber = BigNumber.divideByInt(res, b, this)

public fun Long.divLong(b: BigNumber): BigNumber = BigNumber.divideLongBy(BigNumber(), this, b)

public fun Long.divLongInto(
    b: BigNumber,
    res: BigNumber
): BigNumber = BigNumber.divideByLong(res, b, this)

public fun Number.divNumber(b: BigNumber): BigNumber =
    BigNumber.divideLongBy(BigNumber(), IntConverter.toLong(this), b)

public fun Number.divNumberInto(b: BigNumber, res: BigNumber): BigNumber =
    BigNumber.divideByLong(res, b, IntConverter.toLong(this))

public fun Int.divAssignInt(b: BigNumber): BigNumber =
    BigNumber.divideIntBy(b, this, b)

public fun Long.divAssignLong(b: BigNumber): BigNumber =
    BigNumber.divideLongBy(b, this, b)

public fun Number.divAssignNumber(b: BigNumber): BigNumber =
    BigNumber.divideLongBy(b, IntConverter.toLong(this), b)

/**
 * The Int receiver is passed after b to addInt, with a new BigNumber as target.
 */
public fun Int.plusInt(b: BigNumber): BigNumber = BigNumber.addInt(BigNumber(), b, this)

public fun Int.plusIntInto(
    b: BigNumber,
    res: BigNumber
): BigNumber = BigNumber.addInt(res, b, this)

public fun Long.plusLong(b: BigNumber): BigNumber = BigNumber.addLong(BigNumber(), b, this)

public fun Long.plusLongInto(
    b: BigNumber,
    res: BigNumber
): BigNumber = BigNumber.addLong(res, b, this)

public fun Number.plusNumber(b: BigNumber): BigNumber =
    BigNumber.addLong(BigNumber(), b, IntConverter.toLong(this))

public fun Number.plusNumberInto(b: BigNumber, res: BigNumber): BigNumber =
    BigNumber.addLong(res, b, IntConverter.toLong(this))

/**
 * Passing b as target and operand makes this the in-place counterpart of plusInt.
 */
public fun Int.plusAssignInt(b: BigNumber): BigNumber = BigNumber.addInt(b, b, this)

/**
 * Same in-place pattern as plusAssignInt, but the Long receiver is routed through addLong.
 */
public fun Long.plusAssignLong(b: BigNumber): BigNumber = BigNumber.addLong(b, b, this)
