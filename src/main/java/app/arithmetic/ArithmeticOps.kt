/*
 * Provides default implementations of operations that combine a ValueBox with a Short or Int
 * operand. Arithmetic widens both operands to Int, computes, and hands the Int result to
 * IntConverter.toShort. Bitwise operations with a Short operand use the kotlin.experimental Short
 * operators directly, while those with an Int operand, and all shifts, delegate to IntConverter.
 * No state is held, and each call reads its operands before writing res, so res may be the same
 * box as an operand.
 */
package app.arithmetic

import app.math.IntConverter
import kotlin.experimental.and
import kotlin.experimental.inv
import kotlin.experimental.or
import kotlin.experimental.xor
import values.ValueBox

/** Short arithmetic on ValueBox operands; every operation stores its result in res and returns res. */
interface ArithmeticOps {
    /**
     * Short xor Short yields a Short via kotlin.experimental, so no conversion step is needed.
     */
    fun xor(res: ValueBox, a: ValueBox, b: Short): ValueBox {
        res.value = (a.value.toShort() xor b)
        return res
    }

    /**
     * The Int operand is not narrowed here; mixing the widths is left to IntConverter.and.
     */
    fun and(res: ValueBox, a: ValueBox, b: Int): ValueBox {
        res.value = IntConverter.and(a.value.toShort(), b)
        return res
    }

    fun and(res: ValueBox, a: ValueBox, b: Short): ValueBox {
        res.value = (a.value.toShort() and b)
        return res
    }

    /**
     * Int division truncates toward zero, so 7 / -2 gives -3; a zero divisor throws
     * ArithmeticException before res is written.
     */
    fun div(res: ValueBox, a: Int, b: ValueBox): ValueBox {
        res.value = IntConverter.toShort(a / b.value.toInt())
        return res
    }

    fun div(res: ValueBox, a: ValueBox, b: Int): ValueBox {
        res.value = IntConverter.toShort(a.value.toInt() / b)
        return res
    }

    fun div(res: ValueBox, a: ValueBox, b: Short): ValueBox {
        res.value = IntConverter.toShort(a.value.toInt() / b)
        return res
    }

    /**
     * Short divided by Int already yields an Int in Kotlin, so the quotient still goes through
     * IntConverter.toShort.
     */
    fun div(res: ValueBox, a: Short, b: ValueBox): ValueBox {
        res.value = IntConverter.toShort(a / b.value.toInt())
        return res
    }

    fun inv(res: ValueBox, a: ValueBox): ValueBox {
        res.value = a.value.toShort().inv()
        return res
    }

    /**
     * Subtraction runs in Int, so for example -30000 - 10000 gives -40000 before
     * IntConverter.toShort sees it.
     */
    fun minus(res: ValueBox, a: Int, b: ValueBox): ValueBox {
        res.value = IntConverter.toShort(a - b.value.toInt())
        return res
    }

    fun minus(res: ValueBox, a: ValueBox, b: Int): ValueBox {
        res.value = IntConverter.toShort(a.value.toInt() - b)
        return res
    }

    fun minus(res: ValueBox, a: ValueBox, b: Short): ValueBox {
        res.value = IntConverter.toShort(a.value.toInt() - b)
        return res
    }

    fun minus(res: ValueBox, a: Short, b: ValueBox): ValueBox {
        res.value = IntConverter.toShort(a - b.value.toInt())
        return res
    }

    fun or(res: ValueBox, a: ValueBox, b: Int): ValueBox {
        res.value = IntConverter.or(a.value.toShort(), b)
        return res
    }

    fun or(res: ValueBox, a: ValueBox, b: Short): ValueBox {
        res.value = (a.value.toShort() or b)
        return res
    }

    /**
     * For example, 30000 + 10000 is 40000 in Int; fitting that back into a Short is left to
     * IntConverter.toShort.
     */
    fun plus(res: ValueBox, a: ValueBox, b: Int): ValueBox {
        res.value = IntConverter.toShort(a.value.toInt() + b)
        return res
    }

    fun plus(res: ValueBox, a: ValueBox, b: Short): ValueBox {
        res.value = IntConverter.toShort(a.value.toInt() + b)
        return res
    }

    /**
     * Kotlin remainder takes the sign of the dividend: -7 % 3 gives -1 and 7 % -3 gives 1; a zero
     * divisor throws ArithmeticException.
     */
    fun rem(res: ValueBox, a: Int, b: ValueBox): ValueBox {
        res.value = IntConverter.toShort(a % b.value.toInt())
        return res
    }

    fun rem(res: ValueBox, a: ValueBox, b: Int): ValueBox {
        res.value = IntConverter.toShort(a.value.toInt() % b)
        return res
    }

    fun rem(res: ValueBox, a: ValueBox, b: Short): ValueBox {
        res.value = IntConverter.toShort(a.value.toInt() % b)
        return res
    }

    fun rem(res: ValueBox, a: Short, b: ValueBox): ValueBox {
        res.value = IntConverter.toShort(a % b.value.toInt())
        return res
    }

    fun xor(res: ValueBox, a: ValueBox, b: Int): ValueBox {
        res.value = IntConverter.xor(a.value.toShort(), b)
        return res
    }

    /**
     * The shift count is passed on unchanged; any range handling belongs to IntConverter.shl.
     */
    fun shl(res: ValueBox, a: ValueBox, b: Short): ValueBox {
        res.value = IntConverter.shl(a.value.toShort(), b)
        return res
    }

    fun shl(res: ValueBox, a: ValueBox, b: Int): ValueBox {
        res.value = IntConverter.shl(a.value.toShort(), b)
        return res
    }

    fun shr(res: ValueBox, a: ValueBox, b: Short): ValueBox {
        res.value = IntConverter.shr(a.value.toShort(), b)
        return res
    }

    fun times(res: ValueBox, a: ValueBox, b: Int): ValueBox {
        res.value = IntConverter.toShort(a.value.toInt() * b)
        return res
    }

    /**
     * Two Short-range values multiply to at most 32768 * 32768 = 2^30, which fits in Int before
     * conversion.
     */
    fun times(res: ValueBox, a: ValueBox, b: Short): ValueBox {
        res.value = IntConverter.toShort(a.value.toInt() * b)
        return res
    }

    /**
     * This is the Int-count variant of the Short-count shr above, and it also leaves count
     * handling to IntConverter.shr.
     */
    fun shr(res: ValueBox, a: ValueBox, b: Int): ValueBox {
        res.value = IntConverter.shr(a.value.toShort(), b)
        return res
    }
}
