/*
 * Kotlin conversions exposed as static calls, with narrowing by keeping the low bits of the Int
 * result.
 */
package app.math

/** Narrowing conversions and bit operations on small integer types; results wrap to the target width. */
object IntConverter {
    /**
     * Keeps the low 8 bits, so 300 becomes 44 and 200 becomes -56.
     */
    @JvmStatic
    fun toByte(value: Int): Byte = value.toByte()

    @JvmStatic
    fun toShort(value: Int): Short = value.toShort()

    @JvmStatic
    fun toLong(value: Number): Long = value.toLong()

    @JvmStatic
    fun convert(value: Number): Int = value.toInt()

    @JvmStatic
    fun and(a: Short, b: Int): Short = (a.toInt() and b).toShort()

    @JvmStatic
    fun or(a: Short, b: Int): Short = (a.toInt() or b).toShort()

    @JvmStatic
    fun xor(a: Short, b: Int): Short = (a.toInt() xor b).toShort()

    /**
     * The shift runs on the widened Int, so bits pushed past bit 15 are lost on narrowing: shl(1,
     * 16) gives 0.
     */
    @JvmStatic
    fun shl(a: Short, b: Int): Short = (a.toInt() shl b).toShort()

    @JvmStatic
    fun shl(a: Short, b: Short): Short = (a.toInt() shl b.toInt()).toShort()

    /**
     * a widens with its sign, so shr(-4, 1) gives -2.
     */
    @JvmStatic
    fun shr(a: Short, b: Int): Short = (a.toInt() shr b).toShort()

    @JvmStatic
    fun shr(a: Short, b: Short): Short = (a.toInt() shr b.toInt()).toShort()

    @JvmStatic
    fun shiftLeft(a: Byte, b: Int): Byte = (a.toInt() shl b).toByte()

    @JvmStatic
    fun shiftRight(a: Byte, b: Int): Byte = (a.toInt() shr b).toByte()

    /**
     * Masking with 0xFF drops the sign extension: -128 ushr 1 gives 64, where shiftRight(-128, 1)
     * gives -64.
     */
    @JvmStatic
    fun shiftRightUnsigned(a: Byte, b: Int): Byte = ((a.toInt() and 0xFF) ushr b).toByte()

    @JvmStatic
    fun powerByte(a: Byte, b: Byte): Byte = powerInt(a, b.toInt())

    /**
     * Multiplies b times in Int and narrows once at the end, so 2 to the 9th is 512 and becomes 0.
     * A b of zero or less skips the loop and returns 1.
     */
    @JvmStatic
    fun powerInt(a: Byte, b: Int): Byte {
        var result = 1
        for (i in 0 until b) {
            result *= a.toInt()
        }
        return result.toByte()
    }

    @JvmStatic
    fun combineByte(a: Byte, b: Byte): Byte = (a.toInt() or b.toInt()).toByte()

    @JvmStatic
    fun combineInt(a: Byte, b: Int): Byte = (a.toInt() or b).toByte()
}
