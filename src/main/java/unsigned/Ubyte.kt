package unsigned

import java.math.BigInteger
import kotlin.experimental.and
import kotlin.experimental.inv
import unsignedops.compareUnsignedTo
import unsignedops.divUnsigned
import unsignedops.parseUnsignedInt
import unsignedops.remUnsigned
import unsignedops.toUnsignedInt
import unsignedops.toUnsignedLong

/**
 * Ubyte represents the integer type with values from 0 to 255.
 * The unsigned 8-type (Ubyte) be provided as an additional interface for the signed byte (Byte) type.
 * Ubyte is an alias for an unsigned integer type of 8 bits.
 * ubyte type is written as [Ubyte].
 */
@Suppress("EXPERIMENTAL_FEATURE_WARNING")
class Ubyte(
    /** The raw byte value. */
    private var data: Byte
) : Number(), Comparable<Ubyte> {

    ////////////////////////////
    /// companion object ///
    ///////////////////////////

    /** Ubyte companion Object. */
    companion object {
        /** min value. */
        const val MIN_VALUE = 0

        /** max value. */
        const val MAX_VALUE = 255

        /** Create a zero value Ubyte. */
        val ZERO: Ubyte = Ubyte(0.toByte())

        /** Create a max value Ubyte. */
        val MAX: Ubyte = Ubyte(255)

        /**
         * toInt() truncates 2.9 to 2 and 4294967296L to 0, so both pass, while 256 and -1 fail.
         * The constructors never call this, so out-of-range input wraps instead of failing.
         */
        fun isValid(v: Number) = v.toInt() in MIN_VALUE..MAX_VALUE
    }

    /** Create a Ubyte object with the given any number value. */
    constructor(number: Number) : this(number.toByte())

    /** Create a Ubyte object with the given [string] value; '_' and '\'' separators are ignored. */
    @JvmOverloads
    constructor(string: String, base: Int = 10) :
            this(string.filter { it != '_' && it != '\'' }.parseUnsignedInt(base).toByte())

    ///////////////////////
    /// public method ///
    /////////////////////

    /** Operator modulo (positive). */
    @JvmName("rem_byte")
    operator fun rem(b: Byte) = Ubyte(toInt() % b.toUnsignedInt())

    /** Operator modulo (unsigned). */
    @JvmName("rem_int")
    operator fun rem(b: Int) = Ubyte(toInt() remUnsigned b)

    /** Operator modulo (positive). */
    @JvmName("rem_ubyte")
    operator fun rem(b: Ubyte) = Ubyte(toInt() % b.toInt())

    /** get a byte data. */
    fun getData(): Byte = data

    /** set a byte data. */
    fun setData(value: Byte) {
        // equals and hashCode read data, so changing it alters an instance already held in a hash
        // set or used as a map key.
        data = value
    }

    /** operator shift left. */
    @JvmName("shl_byte")
    infix fun shl(b: Byte) = Ubyte(toInt() shl b.toUnsignedInt())

    /** operator shift left. */
    @JvmName("shl_int")
    infix fun shl(b: Int) = Ubyte(toInt() shl b)

    /** operator shift left. */
    @JvmName("shl_ubyte")
    infix fun shl(b: Ubyte) = Ubyte(toInt() shl b.toInt())

    /** operator shift right. */
    @JvmName("shr_byte")
    infix fun shr(b: Byte) = Ubyte(toInt() ushr b.toUnsignedInt())

    /** operator shift right. */
    @JvmName("shr_int")
    infix fun shr(b: Int) = Ubyte(toInt() ushr b)

    /** operator shift right. */
    @JvmName("shr_ubyte")
    infix fun shr(b: Ubyte) = Ubyte(toInt() ushr b.toInt())

    /** operator multiply. */
    @JvmName("times_byte")
    operator fun times(b: Byte) = Ubyte(toInt() * b.toUnsignedInt())

    /** operator multiply. */
    @JvmName("times_int")
    operator fun times(b: Int) = Ubyte(toInt() * b)

    /** operator multiply. */
    @JvmName("times_ubyte")
    operator fun times(b: Ubyte): Ubyte {
        // Every operator that builds from an Int keeps only the low 8 bits: 16 * 16 = 256 stores
        // 0, 3 - 5 = -2 stores 254, and 200 shl 1 = 400 stores 144. Dividing or taking a remainder
        // by a zero Byte or Ubyte throws ArithmeticException.
        return Ubyte(toInt() * b.toInt())
    }

    /** Returns the value of the big integer object for this. */
    fun toBigInteger(): BigInteger = BigInteger.valueOf(this.toLong())

    /** Returns the value of the character object for this
     * (a Unicode character of the ASCII code number). */
    override fun toChar(): Char = toInt().toChar()

    /** Returns the value of the double object for this. */
    override fun toDouble(): Double = toInt().toDouble()

    /** Returns the value of the float object for this. */
    override fun toFloat(): Float = toInt().toFloat()

    /** Returns the value of the integer object for this. */
    override fun toInt(): Int = data.toUnsignedInt()

    /** Returns the value of the long object for this. */
    override fun toLong(): Long = data.toUnsignedLong()

    /** Returns the value of the short object for this. */
    override fun toShort(): Short = data.toUnsignedInt().toShort()

    /** Returns the value of the byte object for this. */
    override fun toByte(): Byte = data

    /**
     * Returns a string representation of decimal.
     * To convert a specific number system or a range by use a [n].
     */
    fun toString(n: Int) = toInt().toString(n)

    /**
     * Returns a format string representation of ubyte for this.
     * The "%d" is replaced by the ubyte value.
     */
    fun format(format: String): String =
        java.lang.String.format(format, toInt())

    /** Returns this value. */
    fun toUByte(): Ubyte {
        // Returns the same instance, not a copy, so setData on the result changes this value too.
        return this
    }

    /** Returns this value as a [Uint]. */
    fun toUInt(): Uint {
        // Passes the unsigned value in 0..255, so a stored byte of -1 arrives as 255.
        return Uint(toInt())
    }

    /** Returns this value as a [Ulong]. */
    fun toULong(): Ulong {
        // As with toUInt, the argument is never negative.
        return Ulong(toInt())
    }

    /** Returns this value as a [Ushort]. */
    fun toUShort(): Ushort {
        // The argument is also in 0..255, so a stored byte of -128 arrives as 128.
        return Ushort(toInt())
    }

    /** operator logical. */
    @JvmName("xor_byte")
    infix fun xor(b: Byte) = Ubyte(toInt() xor b.toUnsignedInt())

    /** operator logical. */
    @JvmName("xor_int")
    infix fun xor(b: Int) = Ubyte(toInt() xor b)

    /** operator logical. */
    @JvmName("xor_ubyte")
    infix fun xor(b: Ubyte) = Ubyte(toInt() xor b.toInt())

    /** operator logical. */
    @JvmName("and_byte")
    infix fun and(b: Byte) = Ubyte(data and b)

    /** operator logical. */
    @JvmName("and_int")
    infix fun and(b: Int) = Ubyte(toInt() and b)

    /** operator logical. */
    @JvmName("and_ubyte")
    infix fun and(b: Ubyte) = Ubyte(data and b.data)

    /** Indicates whether some other object is "equal to" this [other] one. */
    override fun equals(other: Any?): Boolean {
        // Raw bytes are compared, which matches hashCode. A Ubyte never equals an Int or a Byte,
        // so equals between Ubyte(255) and 255 is false.
        return if (other is Ubyte) data == other.data else false
    }

    /** Compares this value with the specified other value for order. */
    fun compareUnsigned(other: Byte) = toInt() compareUnsignedTo other.toUnsignedInt()

    /** Compares this value with the specified other value for order. */
    fun compareUnsigned(other: Int) = toInt() compareUnsignedTo other

    /** Compares this value with the specified other value for order. */
    override fun compareTo(other: Ubyte): Int = toInt() compareUnsignedTo other.toInt()

    /** Returns a hash code value for the specified value. */
    override fun hashCode(): Int = data.hashCode()

    /** operator decremnet. */
    operator fun dec(): Ubyte = Ubyte(data.dec())

    /** operator divide. */
    @JvmName("div_byte")
    operator fun div(b: Byte) = Ubyte(toInt() / b.toUnsignedInt())

    /** operator divide (unsigned). */
    @JvmName("div_int")
    operator fun div(b: Int) = Ubyte(toInt() divUnsigned b)

    /** operator divide. */
    @JvmName("div_ubyte")
    operator fun div(b: Ubyte) = Ubyte(toInt() / b.toInt())

    /** operator increment. */
    operator fun inc(): Ubyte = Ubyte(data.inc())

    /** bitwise inversion. */
    fun inv() = Ubyte(data.inv())

    /** operator minus. */
    @JvmName("minus_byte")
    operator fun minus(b: Byte) = Ubyte(toInt() - b.toUnsignedInt())

    /** operator minus. */
    @JvmName("minus_int")
    operator fun minus(b: Int) = Ubyte(toInt() - b)

    /** operator minus. */
    @JvmName("minus_ubyte")
    operator fun minus(b: Ubyte) = Ubyte(toInt() - b.toInt())

    /** operator or. */
    @JvmName("or_byte")
    infix fun or(b: Byte) = Ubyte(toInt() or b.toUnsignedInt())

    /** operator or. */
    @JvmName("or_int")
    infix fun or(b: Int) = Ubyte(toInt() or b)

    /** operator or. */
    @JvmName("or_ubyte")
    infix fun or(b: Ubyte) = Ubyte(toInt() or b.toInt())

    /** operator plus. */
    @JvmName("plus_byte")
    operator fun plus(b: Byte) = Ubyte(toInt() + b.toUnsignedInt())

    /** operator plus. */
    @JvmName("plus_int")
    operator fun plus(b: Int) = Ubyte(toInt() + b)

    /** operator plus. */
    @JvmName("plus_ubyte")
    operator fun plus(b: Ubyte) = Ubyte(toInt() + b.toInt())

    /** Returns a string representation of the object. */
    override fun toString(): String = toInt().toString()
}
