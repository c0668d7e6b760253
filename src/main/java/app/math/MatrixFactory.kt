package app.math

/** Math constants and helpers that the easing and matrix code reads. */
object MatrixFactory {
    const val PI: Float = Math.PI.toFloat()
    const val HALF_PI: Float = (Math.PI * 0.5).toFloat()
    const val epsilon: Float = 1.1920929E-7f

    @JvmField
    val floatMath: FloatMath = FloatMath()

    @JvmField
    val bits: Bits = Bits()

    class FloatMath {
        fun pow(base: Float, exponent: Float): Float = Math.pow(base.toDouble(), exponent.toDouble()).toFloat()
    }

    class Bits {
        fun bitCount(value: Int): Int = Integer.bitCount(value)
    }
}
