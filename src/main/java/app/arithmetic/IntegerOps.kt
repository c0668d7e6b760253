/*
 * Gives byte-width arithmetic, shift and bitwise operations on BigInt holders, each storing its
 * result in res and returning res for chaining. Arithmetic widens both operands to Int, computes
 * in Int and hands the Int result to IntConverter.toByte. Shifts, powers and combines pass the
 * operand, narrowed with toByte, to the matching IntConverter call. And, or, xor and not narrow,
 * widen, operate and narrow again inline. Every right-hand side is computed before the store, so
 * res may be the same object as a or b.
 */
package app.arithmetic

import app.math.IntConverter
import app.value.BigInt

/** Byte operations that store their result in [res] and return it. */
interface IntegerOps {
    fun shiftLeft(res: BigInt, a: BigInt, b: Int): BigInt {
        res.a = IntConverter.shiftLeft(a.a.toByte(), b)
        return res
    }
    fun bitwiseAnd(res: BigInt, a: BigInt, b: Byte): BigInt {
        // The operand is narrowed to a Byte, sign-extended back to Int for the operation, and then
        // cut to its low eight bits. With a byte of -128 and b of 15, the Int values 0xFFFFFF80
        // and 0x0F give 0.
        res.a = (a.a.toByte().toInt() and b.toInt()).toByte()
        return res
    }
    fun shiftRight(res: BigInt, a: BigInt, b: Int): BigInt {
        res.a = IntConverter.shiftRight(a.a.toByte(), b)
        return res
    }
    /**
     * Integer division truncates toward zero, so -7 over 2 gives -3 before conversion. It throws
     * ArithmeticException when the BigInt divisor reads as zero.
     */
    fun divideFromByte(res: BigInt, a: Byte, b: BigInt): BigInt {
        res.a = IntConverter.toByte(a / b.a.toInt())
        return res
    }
    fun divideFromInt(res: BigInt, a: Int, b: BigInt): BigInt {
        res.a = IntConverter.toByte(a / b.a.toInt())
        return res
    }
    fun divideByByte(res: BigInt, a: BigInt, b: Byte): BigInt {
        res.a = IntConverter.toByte(a.a.toInt() / b)
        return res
    }
    fun divideByInt(res: BigInt, a: BigInt, b: Int): BigInt {
        res.a = IntConverter.toByte(a.a.toInt() / b)
        return res
    }
    fun bitwiseNot(res: BigInt, a: BigInt): BigInt {
        // Inverting the sign-extended Int and then narrowing gives the byte complement, so 5
        // becomes -6.
        res.a = a.a.toByte().toInt().inv().toByte()
        return res
    }
    fun subtractFromByte(res: BigInt, a: Byte, b: BigInt): BigInt {
        res.a = IntConverter.toByte(a - b.a.toInt())
        return res
    }
    fun subtractFromInt(res: BigInt, a: Int, b: BigInt): BigInt {
        res.a = IntConverter.toByte(a - b.a.toInt())
        return res
    }
    fun subtractByte(res: BigInt, a: BigInt, b: Byte): BigInt {
        res.a = IntConverter.toByte(a.a.toInt() - b)
        return res
    }
    fun subtractInt(res: BigInt, a: BigInt, b: Int): BigInt {
        res.a = IntConverter.toByte(a.a.toInt() - b)
        return res
    }
    fun bitwiseOr(res: BigInt, a: BigInt, b: Byte): BigInt {
        res.a = (a.a.toByte().toInt() or b.toInt()).toByte()
        return res
    }
    fun shiftRightUnsigned(res: BigInt, a: BigInt, b: Int): BigInt {
        res.a = IntConverter.shiftRightUnsigned(a.a.toByte(), b)
        return res
    }
    fun addByte(res: BigInt, a: BigInt, b: Byte): BigInt {
        // Adding in Int means that 100 plus 50 gives 150, with no byte wraparound, before the sum
        // reaches IntConverter.toByte.
        res.a = IntConverter.toByte(a.a.toInt() + b)
        return res
    }
    fun addInt(res: BigInt, a: BigInt, b: Int): BigInt {
        res.a = IntConverter.toByte(a.a.toInt() + b)
        return res
    }
    /**
     * The Int remainder takes the sign of the dividend, so -7 with 3 gives -1. A zero divisor
     * throws ArithmeticException.
     */
    fun remainderFromByte(res: BigInt, a: Byte, b: BigInt): BigInt {
        res.a = IntConverter.toByte(a % b.a.toInt())
        return res
    }
    fun remainderFromInt(res: BigInt, a: Int, b: BigInt): BigInt {
        res.a = IntConverter.toByte(a % b.a.toInt())
        return res
    }
    fun remainderByte(res: BigInt, a: BigInt, b: Byte): BigInt {
        res.a = IntConverter.toByte(a.a.toInt() % b)
        return res
    }
    fun remainderInt(res: BigInt, a: BigInt, b: Int): BigInt {
        res.a = IntConverter.toByte(a.a.toInt() % b)
        return res
    }
    fun powerByByte(res: BigInt, a: BigInt, b: Byte): BigInt {
        res.a = IntConverter.powerByte(a.a.toByte(), b)
        return res
    }
    fun powerByInt(res: BigInt, a: BigInt, b: Int): BigInt {
        res.a = IntConverter.powerInt(a.a.toByte(), b)
        return res
    }
    fun combineByte(res: BigInt, a: BigInt, b: Byte): BigInt {
        res.a = IntConverter.combineByte(a.a.toByte(), b)
        return res
    }
    fun combineInt(res: BigInt, a: BigInt, b: Int): BigInt {
        res.a = IntConverter.combineInt(a.a.toByte(), b)
        return res
    }
    fun multiplyByte(res: BigInt, a: BigInt, b: Byte): BigInt {
        res.a = IntConverter.toByte(a.a.toInt() * b)
        return res
    }
    fun multiplyInt(res: BigInt, a: BigInt, b: Int): BigInt {
        res.a = IntConverter.toByte(a.a.toInt() * b)
        return res
    }
    fun bitwiseXor(res: BigInt, a: BigInt, b: Byte): BigInt {
        res.a = (a.a.toByte().toInt() xor b.toInt()).toByte()
        return res
    }
}
