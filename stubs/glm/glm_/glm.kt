/*
 * Stand-in for the glm_ math library's glm object (kotlin-graphics glm), which the registry doesn't serve: the
 * constants and the camera, projection and rotation matrices the project calls, right-handed with depth in -1..1
 * as OpenGL takes it (glm's defaults).
 */
package glm_

import glm_.mat4x4.Mat4
import glm_.vec2.Vec2
import glm_.vec3.Vec3
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.math.tan

object glm {

    const val PIf = Math.PI.toFloat()

    const val HALF_PIf = (Math.PI / 2).toFloat()

    /** The smallest float step above 1, below which two lengths count as equal. */
    const val epsilonF = 1.1920929e-7f

    /** Maps the box left..right, bottom..top, -zNear..-zFar to clip space. */
    fun ortho(left: Float, right: Float, bottom: Float, top: Float, zNear: Float, zFar: Float): Mat4 {
        val res = Mat4()
        res[0, 0] = 2f / (right - left)
        res[1, 1] = 2f / (top - bottom)
        res[2, 2] = -2f / (zFar - zNear)
        res[3, 0] = -(right + left) / (right - left)
        res[3, 1] = -(top + bottom) / (top - bottom)
        res[3, 2] = -(zFar + zNear) / (zFar - zNear)
        return res
    }

    /** A perspective projection with the vertical field of view fovy in radians. */
    fun perspective(fovy: Float, aspect: Float, zNear: Float, zFar: Float): Mat4 {
        val tanHalfFovy = tan(fovy / 2f)
        val res = Mat4(0f)
        res[0, 0] = 1f / (aspect * tanHalfFovy)
        res[1, 1] = 1f / tanHalfFovy
        res[2, 2] = -(zFar + zNear) / (zFar - zNear)
        res[2, 3] = -1f
        res[3, 2] = -(2f * zFar * zNear) / (zFar - zNear)
        return res
    }

    /** The view matrix of a camera at eye looking at center, with up as the rough up direction. */
    fun lookAt(eye: Vec3, center: Vec3, up: Vec3): Mat4 {
        val f = (center - eye).normalize()
        val s = (f cross up).normalize()
        val u = s cross f
        val res = Mat4()
        res[0, 0] = s.x
        res[1, 0] = s.y
        res[2, 0] = s.z
        res[0, 1] = u.x
        res[1, 1] = u.y
        res[2, 1] = u.z
        res[0, 2] = -f.x
        res[1, 2] = -f.y
        res[2, 2] = -f.z
        res[3, 0] = -(s dot eye)
        res[3, 1] = -(u dot eye)
        res[3, 2] = f dot eye
        return res
    }

    /** The rotation by yaw about y, then pitch about x, then roll about z (glm's yawPitchRoll, eulerAngleYXZ). */
    fun yawPitchRoll(yaw: Float, pitch: Float, roll: Float): Mat4 {
        val ch = cos(yaw)
        val sh = sin(yaw)
        val cp = cos(pitch)
        val sp = sin(pitch)
        val cb = cos(roll)
        val sb = sin(roll)
        return Mat4(
                ch * cb + sh * sp * sb, sb * cp, -sh * cb + ch * sp * sb, 0f,
                -ch * sb + sh * sp * cb, cb * cp, sb * sh + ch * sp * cb, 0f,
                sh * cp, -sp, ch * cp, 0f,
                0f, 0f, 0f, 1f)
    }

    fun distance(a: Vec2, b: Vec2): Float = hypot(a.x - b.x, a.y - b.y)

    // glm's common functions (GLSL's abs/sign/floor/ceil/fract/min/max/clamp/mix/step/smoothstep/isnan/isinf/fma),
    // for the scalar types the project calls them with.

    fun sign(a: Double): Double = Math.signum(a)

    fun sign(a: Float): Float = Math.signum(a)

    fun sign(a: Byte): Byte = Integer.signum(a.toInt()).toByte()

    fun sign(a: Short): Short = Integer.signum(a.toInt()).toShort()

    fun ceil(a: Double): Double = kotlin.math.ceil(a)

    fun ceil(a: Float): Float = kotlin.math.ceil(a)

    fun floor(a: Double): Double = kotlin.math.floor(a)

    fun floor(a: Float): Float = kotlin.math.floor(a)

    /** x - floor(x). */
    fun fract(a: Double): Double = a - kotlin.math.floor(a)

    fun fract(a: Float): Float = a - kotlin.math.floor(a)

    fun isInf(a: Double): Boolean = a.isInfinite()

    fun isInf(a: Float): Boolean = a.isInfinite()

    fun isNan(a: Double): Boolean = a.isNaN()

    fun isNan(a: Float): Boolean = a.isNaN()

    fun max(a: Byte, b: Byte): Byte = if (a >= b) a else b

    fun max(a: Double, b: Double): Double = Math.max(a, b)

    fun max(a: Float, b: Float): Float = Math.max(a, b)

    fun max(a: Int, b: Int): Int = Math.max(a, b)

    fun max(a: Long, b: Long): Long = Math.max(a, b)

    fun max(a: Short, b: Short): Short = if (a >= b) a else b

    fun min(a: Byte, b: Byte): Byte = if (a <= b) a else b

    fun min(a: Double, b: Double): Double = Math.min(a, b)

    fun min(a: Float, b: Float): Float = Math.min(a, b)

    fun min(a: Int, b: Int): Int = Math.min(a, b)

    fun min(a: Long, b: Long): Long = Math.min(a, b)

    fun min(a: Short, b: Short): Short = if (a <= b) a else b

    /** The linear blend x * (1 - a) + y * a. */
    fun mix(x: Double, y: Double, a: Double): Double = x * (1.0 - a) + y * a

    fun mix(x: Float, y: Float, a: Float): Float = x * (1f - a) + y * a

    /** y where a is true, else x. */
    fun mix(x: Double, y: Double, a: Boolean): Double = if (a) y else x

    fun mix(x: Float, y: Float, a: Boolean): Float = if (a) y else x

    /** min(max(x, minVal), maxVal). */
    fun clamp(x: Byte, minVal: Byte, maxVal: Byte): Byte = min(max(x, minVal), maxVal)

    fun clamp(x: Char, minVal: Char, maxVal: Char): Char = if (x < minVal) minVal else if (x > maxVal) maxVal else x

    fun clamp(x: Double, minVal: Double, maxVal: Double): Double = min(max(x, minVal), maxVal)

    fun clamp(x: Float, minVal: Float, maxVal: Float): Float = min(max(x, minVal), maxVal)

    fun clamp(x: Int, minVal: Int, maxVal: Int): Int = min(max(x, minVal), maxVal)

    fun clamp(x: Long, minVal: Long, maxVal: Long): Long = min(max(x, minVal), maxVal)

    fun clamp(x: Short, minVal: Short, maxVal: Short): Short = min(max(x, minVal), maxVal)

    /** a * b + c. */
    fun fma(a: Double, b: Double, c: Double): Double = a * b + c

    fun fma(a: Float, b: Float, c: Float): Float = a * b + c

    /** 0 below edge, else 1. */
    fun step(edge: Double, x: Double): Double = if (x < edge) 0.0 else 1.0

    fun step(edge: Float, x: Float): Float = if (x < edge) 0f else 1f

    /** The Hermite curve from 0 at edge0 to 1 at edge1. */
    fun smoothstep(edge0: Double, edge1: Double, x: Double): Double {
        val t = clamp((x - edge0) / (edge1 - edge0), 0.0, 1.0)
        return t * t * (3.0 - 2.0 * t)
    }

    fun smoothstep(edge0: Float, edge1: Float, x: Float): Float {
        val t = clamp((x - edge0) / (edge1 - edge0), 0f, 1f)
        return t * t * (3f - 2f * t)
    }
}
