/*
 * A Long holder with static arithmetic that stores into a caller-supplied result instead of
 * allocating one. Each operation reads b.value, computes with plain Long rules and writes into
 * res, so res may be b itself. All results wrap on overflow rather than throw.
 */
package app.bignum

/**
 * A mutable long. The companion operations write into res and return it; "From"/"...By" take the plain
 * operand left of the operator (x op b), the others right of it (b op x).
 */
class BigNumber(@JvmField var value: Long = 0L) {
    companion object {
        /**
         * The right side is computed before assignment, so addInt(n, n, 1) increments n. Int
         * operands are widened to Long first.
         */
        fun addInt(res: BigNumber, b: BigNumber, x: Int): BigNumber = res.apply { value = b.value + x }
        fun addLong(res: BigNumber, b: BigNumber, x: Long): BigNumber = res.apply { value = b.value + x }
        /**
         * Overflow wraps: multiplyLong with a value of Long.MAX_VALUE and x = 2 stores -2.
         */
        fun multiplyInt(res: BigNumber, b: BigNumber, x: Int): BigNumber = res.apply { value = b.value * x }
        fun multiplyLong(res: BigNumber, b: BigNumber, x: Long): BigNumber = res.apply { value = b.value * x }
        fun subtractInt(res: BigNumber, b: BigNumber, x: Int): BigNumber = res.apply { value = b.value - x }
        fun subtractLong(res: BigNumber, b: BigNumber, x: Long): BigNumber = res.apply { value = b.value - x }
        /**
         * Operand order is reversed here: subtractFromInt(res, 10, b) with b.value 3 stores 7.
         */
        fun subtractFromInt(res: BigNumber, x: Int, b: BigNumber): BigNumber = res.apply { value = x - b.value }
        fun subtractFromLong(res: BigNumber, x: Long, b: BigNumber): BigNumber = res.apply { value = x - b.value }
        /**
         * Division truncates toward zero: b.value -7 and x = 2 gives -3. A zero divisor throws
         * ArithmeticException.
         */
        fun divideByInt(res: BigNumber, b: BigNumber, x: Int): BigNumber = res.apply { value = b.value / x }
        fun divideByLong(res: BigNumber, b: BigNumber, x: Long): BigNumber = res.apply { value = b.value / x }
        fun divideIntBy(res: BigNumber, x: Int, b: BigNumber): BigNumber = res.apply { value = x / b.value }
        fun divideLongBy(res: BigNumber, x: Long, b: BigNumber): BigNumber = res.apply { value = x / b.value }
        /**
         * The remainder takes the sign of the dividend: -7 % 2 gives -1, while 7 % -2 gives 1.
         */
        fun remByInt(res: BigNumber, b: BigNumber, x: Int): BigNumber = res.apply { value = b.value % x }
        fun remByLong(res: BigNumber, b: BigNumber, x: Long): BigNumber = res.apply { value = b.value % x }
        fun remIntBy(res: BigNumber, x: Int, b: BigNumber): BigNumber = res.apply { value = x % b.value }
        fun remLongBy(res: BigNumber, x: Long, b: BigNumber): BigNumber = res.apply { value = x % b.value }
    }
}
