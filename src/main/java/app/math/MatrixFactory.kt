package app.math

import glm_.glm
import glm_.mat4x4.Mat4
import glm_.vec2.Vec2
import glm_.vec3.Vec3

/** Math constants and helpers that the easing and matrix code reads; the matrix functions are glm's. */
object MatrixFactory {
    /** The factory itself, for callers that reach it as MatrixFactory.instance or .viewMatrices. */
    @JvmStatic
    val instance: MatrixFactory get() = this

    @JvmStatic
    val viewMatrices: MatrixFactory get() = this

    fun ortho(left: Number, right: Number, bottom: Number, top: Number, zNear: Number, zFar: Number): Mat4 =
        glm.ortho(left.toFloat(), right.toFloat(), bottom.toFloat(), top.toFloat(), zNear.toFloat(), zFar.toFloat())

    fun perspective(fovy: Float, aspect: Float, zNear: Float, zFar: Float): Mat4 = glm.perspective(fovy, aspect, zNear, zFar)

    fun lookAt(eye: Vec3, center: Vec3, up: Vec3): Mat4 = glm.lookAt(eye, center, up)

    /** Rotation by yaw (around y), pitch (around x) and roll (around z), in radians. */
    fun rotate(yaw: Float, pitch: Float, roll: Float): Mat4 = glm.yawPitchRoll(yaw, pitch, roll)

    /** Rotation Rz(z) * Ry(y) * Rx(x), angles in radians. */
    fun eulerAngles(z: Float, y: Float, x: Float): Mat4 = Mat4().rotateZ(z).rotateY(y).rotateX(x)

    fun distance(a: Vec2, b: Vec2): Float = glm.distance(a, b)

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
