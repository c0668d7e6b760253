/*
 * Stand-in for the unsigned integer types of the glm_ library's family (kotlin-graphics kotlin-unsigned), which the
 * registry doesn't serve; the project holds Ubyte, and these are the members its Ubyte calls.
 */
package unsigned

/** An unsigned 32-bit integer. */
class Uint(private var data: Int) : Number() {

    constructor(number: Number) : this(number.toInt())

    override fun toByte(): Byte = data.toByte()

    override fun toDouble(): Double = toLong().toDouble()

    override fun toFloat(): Float = toLong().toFloat()

    override fun toInt(): Int = data

    override fun toLong(): Long = Integer.toUnsignedLong(data)

    override fun toShort(): Short = data.toShort()

    override fun equals(other: Any?) = other is Uint && data == other.data

    override fun hashCode() = data.hashCode()

    override fun toString(): String = Integer.toUnsignedString(data)
}

/** An unsigned 64-bit integer. */
class Ulong(private var data: Long) : Number() {

    constructor(number: Number) : this(number.toLong())

    override fun toByte(): Byte = data.toByte()

    override fun toDouble(): Double = java.lang.Double.parseDouble(toString())

    override fun toFloat(): Float = toDouble().toFloat()

    override fun toInt(): Int = data.toInt()

    override fun toLong(): Long = data

    override fun toShort(): Short = data.toShort()

    override fun equals(other: Any?) = other is Ulong && data == other.data

    override fun hashCode() = data.hashCode()

    override fun toString(): String = java.lang.Long.toUnsignedString(data)
}

/** An unsigned 16-bit integer. */
class Ushort(private var data: Short) : Number() {

    constructor(number: Number) : this(number.toShort())

    override fun toByte(): Byte = data.toByte()

    override fun toDouble(): Double = toInt().toDouble()

    override fun toFloat(): Float = toInt().toFloat()

    override fun toInt(): Int = java.lang.Short.toUnsignedInt(data)

    override fun toLong(): Long = java.lang.Short.toUnsignedLong(data)

    override fun toShort(): Short = data

    override fun equals(other: Any?) = other is Ushort && data == other.data

    override fun hashCode() = data.hashCode()

    override fun toString(): String = toInt().toString()
}
