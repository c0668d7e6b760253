/*
 * Gives Double arithmetic in which one operand is a plain Double and the other is read from a
 * DoubleBox. The result is written into res, and res is returned so calls can chain. Each
 * right-hand side is fully evaluated before the store, so res may be the same box as an operand.
 */
package app.arithmetic

import app.value.DoubleBox

/** Double operations that store their result in [res] and return it. */
interface DoubleOps {
    /**
     * Division by zero does not throw: 1.0 over a zero box gives Infinity, and 0.0 over zero gives
     * NaN.
     */
    fun divideFromDouble(res: DoubleBox, a: Double, b: DoubleBox): DoubleBox {
        res.a = a / b.a.toDouble()
        return res
    }
    fun divideByDouble(res: DoubleBox, a: DoubleBox, b: Double): DoubleBox {
        res.a = a.a.toDouble() / b
        return res
    }
    fun subtractFromDouble(res: DoubleBox, a: Double, b: DoubleBox): DoubleBox {
        res.a = a - b.a.toDouble()
        return res
    }
    fun subtractDouble(res: DoubleBox, a: DoubleBox, b: Double): DoubleBox {
        res.a = a.a.toDouble() - b
        return res
    }
    fun addDouble(res: DoubleBox, a: DoubleBox, b: Double): DoubleBox {
        res.a = a.a.toDouble() + b
        return res
    }
    /**
     * The remainder keeps the sign of the dividend, so -7.0 with 3.0 gives -1.0, and a zero
     * divisor gives NaN.
     */
    fun remainderFromDouble(res: DoubleBox, a: Double, b: DoubleBox): DoubleBox {
        res.a = a % b.a.toDouble()
        return res
    }
    fun remainderDouble(res: DoubleBox, a: DoubleBox, b: Double): DoubleBox {
        res.a = a.a.toDouble() % b
        return res
    }
    fun multiplyDouble(res: DoubleBox, a: DoubleBox, b: Double): DoubleBox {
        res.a = a.a.toDouble() * b
        return res
    }
}
