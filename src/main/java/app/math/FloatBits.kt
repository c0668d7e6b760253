package app.math

/** The IEEE 754 bit pattern of a float and back. */
object FloatBits {
    fun toBits(value: Float): Int = java.lang.Float.floatToRawIntBits(value)

    fun fromBits(bits: Int): Float = java.lang.Float.intBitsToFloat(bits)
}
