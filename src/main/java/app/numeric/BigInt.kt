/*
 * Each companion helper applies one operator to a BigInt's value and an Int or Byte, stores the
 * result in res and returns res so calls can chain. Byte operands widen to Int, and results follow
 * Int arithmetic: Int.MAX_VALUE plus 1 wraps to Int.MIN_VALUE.
 */
package app.numeric

/**
 * A mutable int. The companion operations write into res and return it; a "Left" operand stands left of the
 * operator (x op b), the others right of it (b op x).
 */
class BigInt(@JvmField var value: Int = 0) {
    companion object {
        /**
         * b.value is read before res is written, so res may be the same object as b for an
         * in-place update.
         */
        fun plusByteInto(res: BigInt, b: BigInt, x: Byte): BigInt = res.apply { value = b.value + x }
        fun plusIntRight(res: BigInt, b: BigInt, x: Int): BigInt = res.apply { value = b.value + x }
        fun timesByteRight(res: BigInt, b: BigInt, x: Byte): BigInt = res.apply { value = b.value * x }
        fun timesIntRight(res: BigInt, b: BigInt, x: Int): BigInt = res.apply { value = b.value * x }
        fun minusByteLeft(res: BigInt, x: Byte, b: BigInt): BigInt = res.apply { value = x - b.value }
        fun minusIntLeft(res: BigInt, x: Int, b: BigInt): BigInt = res.apply { value = x - b.value }
        fun minusByteInto(res: BigInt, b: BigInt, x: Byte): BigInt = res.apply { value = b.value - x }
        fun minusIntInto(res: BigInt, b: BigInt, x: Int): BigInt = res.apply { value = b.value - x }
        /**
         * Division truncates toward zero and a zero divisor throws ArithmeticException: x = -7
         * with b.value = 2 stores -3.
         */
        fun divByteLeft(res: BigInt, x: Byte, b: BigInt): BigInt = res.apply { value = x / b.value }
        fun divIntLeft(res: BigInt, x: Int, b: BigInt): BigInt = res.apply { value = x / b.value }
        fun divByteInto(res: BigInt, b: BigInt, x: Byte): BigInt = res.apply { value = b.value / x }
        fun divIntInto(res: BigInt, b: BigInt, x: Int): BigInt = res.apply { value = b.value / x }
        /**
         * The remainder takes the dividend's sign: x = -7 with b.value = 2 stores -1, and b.value
         * of 0 throws.
         */
        fun remByteLeft(res: BigInt, x: Byte, b: BigInt): BigInt = res.apply { value = x % b.value }
        fun remIntLeft(res: BigInt, x: Int, b: BigInt): BigInt = res.apply { value = x % b.value }
        fun remByteInto(res: BigInt, b: BigInt, x: Byte): BigInt = res.apply { value = b.value % x }
        fun remIntInto(res: BigInt, b: BigInt, x: Int): BigInt = res.apply { value = b.value % x }
    }
}
